/*
 * The centre tip shown while a rewarded ad plays (layout_ad_center_tip) and where it sits: in the
 * middle of the page, as wide as its text.
 */
package unnamed

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.quaronia.finevideo.R

object TipViewFactory {
    fun layoutParams(context: Context): FrameLayout.LayoutParams =
        FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)

    fun view(inflater: LayoutInflater): View = inflater.inflate(R.layout.layout_ad_center_tip, null, false)
}
