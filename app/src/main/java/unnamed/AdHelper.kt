/*
 * Helpers for in-house ads: the image to show and the click report.
 */
package unnamed

object AdHelper {
    /** The first image of [picUrlList], or [picUrl] when the list has none. */
    fun resolveImageUrl(picUrlList: List<String>?, picUrl: String?): String? =
        picUrlList?.firstOrNull { it.isNotEmpty() } ?: picUrl

    fun reportClick(statAdId: String?) =
        AnalyticsTracker.trackAdEvent("广告点击", statAdId, null, null, null)
}
