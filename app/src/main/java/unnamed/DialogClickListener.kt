/*
 * Hears a two-button popup's answer: onConfirm or onCancel. It is an ExitListener too, so a
 * retention popup can take it; such a popup tells its confirm only through its closing
 * (onDismiss), which reaches onConfirm.
 */
package unnamed

interface DialogClickListener : ExitListener {
    fun onConfirm()
    override fun onCancel()
    override fun onDismiss() = onConfirm()
}
