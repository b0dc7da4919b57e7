/*
 * Display options of Universal Image Loader for the ad styles' images: cached in memory and on disk.
 */
package unnamed

import com.nostra13.universalimageloader.core.DisplayImageOptions

object ImageOptions {
    @JvmStatic
    fun getDefaultOptions(): DisplayImageOptions =
        DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build()
}
