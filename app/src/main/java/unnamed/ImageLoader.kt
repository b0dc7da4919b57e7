/*
 * Loads images into ImageViews through Glide: urls, file paths, Files and resource ids, with
 * placeholders, rounded corners, circle crops and bordered circles, and the cover of a template.
 * It also decodes local images to Bitmaps synchronously for the editors, keeping them in a small
 * cache that the editors clear when they close.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.LruCache
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.quaronia.finevideo.R
import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

object ImageLoader {
    /** Ring colour of a VIP user's avatar. */
    private val VIP_RING_COLOR = Color.parseColor("#FFC93C")

    /** Decoded bitmaps by path and size, up to an eighth of the heap. */
    private val bitmapCache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 8).toInt()) {
        override fun sizeOf(key: String, value: Bitmap) = value.byteCount
    }

    fun with(activity: Activity): RequestManager = Glide.with(activity)

    /** Loads [model] as it is, with [placeholder] (also shown on error) when given. */
    fun load(context: Context, model: Any?, view: ImageView, placeholder: Int? = null) {
        val options = if (placeholder != null) RequestOptions.placeholderOf(placeholder).error(placeholder) else RequestOptions()
        Glide.with(context).load(model).apply(options).into(view)
    }

    /** Center-cropped, all corners rounded by [radius] px. */
    fun load(context: Context, model: Any?, view: ImageView, radius: Int, margin: Int, placeholder: Int = 0) =
        loadRoundedImage(context, model, view, radius, margin, placeholder, placeholder)

    fun loadImage(context: Context, model: Any?, view: ImageView, circle: Boolean = false) {
        val options = if (circle) RequestOptions.circleCropTransform() else RequestOptions()
        Glide.with(context).load(model).apply(options).into(view)
    }

    fun loadImage(context: Context, model: Any?, view: ImageView, radius: Int) =
        loadRoundedImage(context, model, view, radius, 0)

    fun loadImage(context: Context, model: Any?, view: ImageView, placeholder: Int, error: Int) {
        Glide.with(context).load(model).apply(RequestOptions.placeholderOf(placeholder).error(error)).into(view)
    }

    fun loadImage(context: Context, model: Any?, view: ImageView, radius: Int, margin: Int,
                  cornerType: RoundedCornersTransformation.CornerType) =
        loadRoundedImage(context, model, view, radius, margin, cornerType = cornerType)

    /**
     * Center-cropped with the [cornerType] corners rounded by [radius] px; [listener] hears of the
     * result (return false from it to let the view show the image or error drawable).
     */
    fun loadRoundedImage(context: Context, model: Any?, view: ImageView, radius: Int, margin: Int,
                         placeholder: Int = 0, error: Int = 0,
                         cornerType: RoundedCornersTransformation.CornerType = RoundedCornersTransformation.CornerType.ALL,
                         listener: RequestListener<Drawable>? = null) {
        var options = RequestOptions()
            .transform(MultiTransformation(CenterCrop(), RoundedCornersTransformation(radius, margin, cornerType)))
        if (placeholder != 0) options = options.placeholder(placeholder)
        if (error != 0) options = options.error(error)
        Glide.with(context).load(model).apply(options).listener(listener).into(view)
    }

    fun loadRoundedImage(context: Context, model: Any?, view: ImageView, placeholder: Int, radius: Int, margin: Int,
                         cornerType: RoundedCornersTransformation.CornerType) =
        loadRoundedImage(context, model, view, radius, margin, placeholder, placeholder, cornerType)

    /** Circle crop ringed by [borderWidth] dp of [borderColor]. */
    fun loadCircleBorder(context: Context, model: Any?, view: ImageView, borderWidth: Float, borderColor: Int) {
        val border = (borderWidth * context.resources.displayMetrics.density + 0.5f).toInt()
        Glide.with(context).load(model)
            .apply(RequestOptions.bitmapTransform(CropCircleWithBorderTransformation(border, borderColor)))
            .into(view)
    }

    fun loadDefaultAvatar(context: Context, view: ImageView) {
        Glide.with(context).load(R.mipmap.ic_mine_default_avatar).apply(RequestOptions.circleCropTransform()).into(view)
    }

    /** A user's head: the default avatar while loading or when [url] fails; a VIP gets a ring. */
    fun loadAvatar(context: Context, url: String?, view: ImageView, circle: Boolean, vip: Boolean) {
        val options = when {
            circle && vip -> RequestOptions.bitmapTransform(CropCircleWithBorderTransformation(
                (2 * context.resources.displayMetrics.density).toInt(), VIP_RING_COLOR))
            circle -> RequestOptions.circleCropTransform()
            else -> RequestOptions()
        }
        Glide.with(context).load(url)
            .apply(options.placeholder(R.mipmap.ic_mine_default_avatar).error(R.mipmap.ic_mine_default_avatar))
            .into(view)
    }

    /** A template's cover: the animated [gifUrl] for type 1 when it has one, else the still [coverUrl]. */
    fun loadCover(context: Context, type: Int, coverUrl: String?, gifUrl: String?, view: ImageView) {
        if (type == 1 && !gifUrl.isNullOrEmpty()) {
            Glide.with(context).asGif().load(gifUrl).into(view)
        } else {
            Glide.with(context).load(coverUrl).into(view)
        }
    }

    /** The image at [path] at full size, or null when it can't be decoded. */
    fun decodeBitmap(path: String): Bitmap? = decode(path, 0, 0)

    /** The image at [path] scaled to exactly [width] x [height], or null when it can't be decoded. */
    fun decodeBitmap(path: String, width: Int, height: Int): Bitmap? = decode(path, width, height)

    fun clearCache() = bitmapCache.evictAll()

    private fun decode(path: String, width: Int, height: Int): Bitmap? {
        val key = "$path@${width}x$height"
        bitmapCache.get(key)?.let { if (!it.isRecycled) return it }
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        if (width > 0 && height > 0) {
            while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) sample *= 2
        }
        var bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return null
        if (width > 0 && height > 0 && (bitmap.width != width || bitmap.height != height)) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)
        }
        bitmapCache.put(key, bitmap)
        return bitmap
    }
}
