/*
 * Shows and hides the soft keyboard for a text field, and tells whether it covers the activity.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    private fun manager(context: Context) =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    @JvmStatic
    fun showSoftInput(context: Context, view: View?) {
        if (view == null) return
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        manager(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun hideSoftInput(context: Context, view: View?) {
        if (view != null) manager(context).hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun showKeyboard(context: Context, view: View?) = showSoftInput(context, view)

    @JvmStatic
    fun hideKeyboard(context: Context, view: View?) = hideSoftInput(context, view)

    /** True when the visible part of the window is short of the screen by a keyboard's height. */
    @JvmStatic
    fun isSoftInputShown(activity: Activity): Boolean {
        val root = activity.window.decorView
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        return root.rootView.height - visible.bottom > root.rootView.height / 5
    }

    @JvmStatic
    fun isKeyboardShowing(activity: Activity): Boolean = isSoftInputShown(activity)
}
