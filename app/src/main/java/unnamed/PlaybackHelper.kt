/*
 * Watches an activity's window for the soft keyboard: after attach() every layout pass compares
 * the visible frame with the root view, and a change of the hidden height is reported to the
 * EditStateListener set with setListener (none while it is null). release() stops watching.
 */
package unnamed

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

class PlaybackHelper(private val activity: Activity) {
    private var listener: EditStateListener? = null
    private var lastHeight = 0
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { checkKeyboard() }

    fun attach() {
        activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun setListener(listener: EditStateListener?) {
        this.listener = listener
    }

    fun release() {
        listener = null
        activity.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    private fun checkKeyboard() {
        val root = activity.window.decorView
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        val height = (root.height - visible.bottom).coerceAtLeast(0)
        if (height != lastHeight) {
            lastHeight = height
            listener?.onKeyboardChanged(height, visible.height())
        }
    }
}
