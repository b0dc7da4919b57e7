/*
 * Shows short toasts from text or a string resource.
 */
package unnamed

import android.content.Context
import android.widget.Toast

/**
 * Each overload ends in the text version. That version skips a null context and null or empty text
 * without a message, and shows the toast through the application context when there is one.
 */
object ToastUtils2 {

    @JvmStatic
    fun showToast(text: CharSequence?, context: Context?) {
        if (context == null || text.isNullOrEmpty()) return
        Toast.makeText(context.applicationContext ?: context, text, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showToast(resId: Int, context: Context?) {
        if (context != null) showToast(context.getString(resId), context)
    }

    @JvmStatic
    fun show(text: CharSequence?, context: Context?) = showToast(text, context)

    @JvmStatic
    fun showToastRes(resId: Int, context: Context?) = showToast(resId, context)
}
