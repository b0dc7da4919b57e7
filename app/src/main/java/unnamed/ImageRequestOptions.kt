/*
 * Glide request options with a placeholder, for the substitute pages' image grids.
 */
package unnamed

import com.bumptech.glide.request.RequestOptions

class ImageRequestOptions : RequestOptions() {
    companion object {
        fun placeholderOf(placeholder: Int) = ImageRequestOptions().apply { placeholder(placeholder) }
    }
}
