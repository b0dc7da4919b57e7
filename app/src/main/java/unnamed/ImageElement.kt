/*
 * A picture on the sticker canvas, with the edit frame of DecorationElement. Its size comes from
 * the picture's width and height: a remapped picture (a template's sticker, drawn for the whole
 * canvas) is fitted to the canvas; any other (a cut-out portrait) keeps its own size unless that
 * is larger than the canvas, when it is fitted too. Either way it starts in the canvas centre.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.quaronia.finevideo.ui.widget.stickerview.ElementContainerView

class ImageElement(
    context: Context,
    val bitmap: Bitmap,
    private val imageWidth: Int,
    private val imageHeight: Int,
    private val isRemap: Boolean
) : DecorationElement(context, "image") {

    override fun createContentView(context: Context): View = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_XY
        setImageBitmap(bitmap)
    }

    override fun onAttach(parentLayout: ElementContainerView?, isShow: Boolean) {
        if (parentLayout != null && imageWidth > 0 && imageHeight > 0) {
            val fit = minOf(parentLayout.width / imageWidth.toFloat(), parentLayout.height / imageHeight.toFloat())
            val factor = if (isRemap || fit < 1f) fit else 1f
            width = imageWidth * factor
            height = imageHeight * factor
        }
        super.onAttach(parentLayout, isShow)
    }
}
