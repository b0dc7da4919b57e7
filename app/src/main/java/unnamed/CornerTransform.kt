/*
 * A Glide transformation that center-crops to the target size and rounds the chosen corners by a
 * radius in px; setCorners picks them (all four by default).
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Draws a rounded copy of a center-cropped bitmap by filling a round rect with a shader of the
 * crop, then filling square patches over each corner that is switched off. The four corner flags
 * feed the disk cache key, equals and hashCode as well as the drawing, so instances that differ
 * only in corners are treated as different transformations. RoundedCornersTransform is a second
 * name for the same class.
 */
typealias RoundedCornersTransform = CornerTransform

/**
 * radius serves as both the x and y radius, so rounded corners are circular arcs; with radius 0
 * the round rect is a plain rectangle.
 */
class CornerTransform(context: Context, private val radius: Int) : BitmapTransformation() {
    private var topLeft = true
    private var topRight = true
    private var bottomLeft = true
    private var bottomRight = true

    fun setCorners(topLeft: Boolean, topRight: Boolean, bottomLeft: Boolean, bottomRight: Boolean) {
        this.topLeft = topLeft
        this.topRight = topRight
        this.bottomLeft = bottomLeft
        this.bottomRight = bottomRight
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        // The result has the crop's size and has alpha, so the pixels outside the rounded shape
        // stay transparent.
        val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // A CLAMP shader at the canvas origin maps the source one to one, so every shape painted
        // with this paint copies the matching source pixels.
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val canvas = Canvas(result)
        val w = source.width.toFloat()
        val h = source.height.toFloat()
        val r = radius.toFloat()
        canvas.drawRoundRect(RectF(0f, 0f, w, h), r, r, paint)
        // Corners left square are painted over the rounding.
        if (!topLeft) canvas.drawRect(0f, 0f, r, r, paint)
        // Each patch is an r by r square in its corner; for a 200x100 crop with radius 16 and
        // topRight off, x 184 to 200 and y 0 to 16 are filled from the source, squaring that
        // corner again.
        if (!topRight) canvas.drawRect(w - r, 0f, w, r, paint)
        if (!bottomLeft) canvas.drawRect(0f, h - r, r, h, paint)
        if (!bottomRight) canvas.drawRect(w - r, h - r, w, h, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Every field that changes the output is in the key, so a cached bitmap drawn for one
        // radius or corner set is not served for another.
        messageDigest.update("CornerTransform$radius$topLeft$topRight$bottomLeft$bottomRight".toByteArray())
    }

    /**
     * Compares the same fields that make up hashCode's string, so equal instances always hash
     * alike.
     */
    override fun equals(other: Any?) = other is CornerTransform && other.radius == radius &&
        other.topLeft == topLeft && other.topRight == topRight && other.bottomLeft == bottomLeft &&
        other.bottomRight == bottomRight

    override fun hashCode() = "CornerTransform$radius$topLeft$topRight$bottomLeft$bottomRight".hashCode()
}
