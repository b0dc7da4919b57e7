/*
 * Remembers whether the user accepted the privacy policy; the answer is kept across launches.
 */
package unnamed

class PolicyManager private constructor() {

    fun isPolicyAccepted(): Boolean = PreferenceStore.getBoolean(acceptedKey) && !PreferenceStore.getBoolean(askAgainKey)

    /** Records the acceptance; askAgain keeps the dialog coming at the next launch. */
    fun setPolicyAccepted(askAgain: Boolean) {
        PreferenceStore.putBoolean(acceptedKey, true)
        PreferenceStore.putBoolean(askAgainKey, askAgain)
    }

    companion object {
        private const val acceptedKey = "KEY_PRIVACY_POLICY_ACCEPTED"
        private const val askAgainKey = "KEY_PRIVACY_POLICY_ASK_AGAIN"
        private val instance = PolicyManager()

        @JvmStatic
        fun getInstance(): PolicyManager = instance
    }
}
