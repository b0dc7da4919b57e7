/*
 * Where a recommended item that is a link (not a template) leads: its redirect address.
 */
package unnamed

import com.quaronia.finevideo.mvp.model.bean.VideoItem

object VideoRouter {
    @JvmStatic
    fun buildUrl(item: VideoItem): String = item.redirectUrl ?: ""
}
