/*
 * An ad's content as the ad SDK hands it to a banner style; the multi-image style reads its images.
 */
package unnamed

open class AdData<T>(private val imageUrls: List<String>? = null) {
    fun getImageUrls(): List<String>? = imageUrls
}
