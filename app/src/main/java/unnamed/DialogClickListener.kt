/*
 * Hears a two-button popup's answer: onConfirm or onCancel. It is an ExitListener too, so a
 * retention popup can take it; such a popup's closing (onDismiss) asks nothing of it.
 */
package unnamed

interface DialogClickListener : ExitListener {
    fun onConfirm()
    override fun onCancel()
    override fun onDismiss() {}
}
