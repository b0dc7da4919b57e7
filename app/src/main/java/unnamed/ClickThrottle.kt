/*
 * One timestamp shared through the companion makes any two calls less than 500 ms apart, from any
 * caller, count as rapid.
 */
package unnamed

class ClickThrottle {
    companion object ClickGate {
        private val intervalMillis = 500

        /**
         * This starts at 0, so the first call is never rapid.
         */
        private var lastClickTime = 0L

        /** Returns true when called again within [intervalMillis] ms; always records this call's time. */
        fun isRapidClick(): Boolean {
            val currentTime = System.currentTimeMillis()
            val rapid = (currentTime - lastClickTime) < intervalMillis
            lastClickTime = currentTime
            return rapid
        }
    }
}
