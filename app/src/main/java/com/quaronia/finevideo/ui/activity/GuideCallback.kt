/*
 * The hint picture of the template editor's first-run guide: the guide image drawableId, shown
 * beside the highlighted layer at rect.
 */
package com.quaronia.finevideo.ui.activity

import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.app.hubert.guide.model.RelativeGuide

class GuideCallback(private val drawableId: Int, private val rect: RectF) : RelativeGuide() {
    override fun onCreateView(guideLayout: ViewGroup, rect: RectF): View =
        ImageView(guideLayout.context).apply { setImageResource(drawableId) }
}
