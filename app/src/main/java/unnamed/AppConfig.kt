/*
 * App-wide switches kept in the preferences: whether screens and dialogs forbid screenshots.
 */
package unnamed

object AppConfig {

    val flagSecure get() = FlagSecure

    object FlagSecure {
        private const val key = "KEY_FLAG_SECURE"

        val isEnabled: Boolean
            get() = PreferenceStore.getBoolean(key)
    }
}
