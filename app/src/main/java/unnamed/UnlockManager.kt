/*
 * Whether the user may save what the product pages make: unlocked for VIP users only.
 */
package unnamed

object UnlockManager {

    class Account private constructor() {

        val isUnlocked: Boolean
            get() = UserManager.isVip()

        companion object {
            private val instance = Account()

            @JvmStatic
            fun getInstance(): Account? = instance
        }
    }
}
