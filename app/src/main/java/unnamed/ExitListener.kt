/*
 * Hears how a retention popup ends: the user gave up (onCancel), and the popup closed (onDismiss).
 */
package unnamed

interface ExitListener {
    fun onCancel()
    fun onDismiss()
}
