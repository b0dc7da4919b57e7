/*
 * Hears the privacy dialog: which choice was made (0 dismissed, 1 agreed, 2 refused) and, once,
 * that the user agreed.
 */
package unnamed

interface PrivacyDialogListener {
    fun onSelected(event: Int)

    fun onAgreed()
}
