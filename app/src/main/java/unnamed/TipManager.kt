/*
 * Floating tips over the activity on top, which may be another page such as a full-screen ad: a
 * view, or a short text at the right edge, shown under a tag and removed again by that tag. A tag
 * shown again replaces its earlier tip.
 */
package unnamed

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils

object TipManager {
    private val tips = HashMap<String, View>()

    fun showView(tag: String, view: View, layoutParams: ViewGroup.LayoutParams) {
        remove(tag)
        val content = ActivityUtils.getTopActivity()?.findViewById<ViewGroup>(android.R.id.content) ?: return
        content.addView(view, layoutParams)
        tips[tag] = view
    }

    fun showTip(text: String, tag: String) {
        val activity = ActivityUtils.getTopActivity() ?: return
        val view = TextView(activity).apply {
            this.text = text
            setTextColor(Color.WHITE)
            setBackgroundColor(0x99000000.toInt())
            setPadding(24, 12, 24, 12)
        }
        showView(tag, view, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
    }

    fun remove(tag: String) {
        tips.remove(tag)?.let { (it.parent as? ViewGroup)?.removeView(it) }
    }
}
