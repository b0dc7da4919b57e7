/*
 * Glide request options with a placeholder, for the substitute pages' image grids. oq2 is the
 * obfuscated name the show pages use for it, J its placeholderOf and h its transform.
 */
package unnamed

import android.graphics.Bitmap
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.RequestOptions

typealias oq2 = ImageRequestOptions

class ImageRequestOptions : RequestOptions() {
    fun h(transformation: Transformation<Bitmap>): RequestOptions = transform(transformation)

    companion object {
        fun placeholderOf(placeholder: Int) = ImageRequestOptions().apply { placeholder(placeholder) }

        fun J(placeholder: Int) = placeholderOf(placeholder)
    }
}
