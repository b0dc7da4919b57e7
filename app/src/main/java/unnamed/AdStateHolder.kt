/*
 * Keeps a rewarded ad's last state and whether its video was watched to the end without a skip,
 * so that, once the ad is closed, the page can tell whether the reward is earned. A new request
 * (PREPARING) forgets the last video.
 */
package unnamed

import com.quaronia.finevideo.common.ad.AdState

class AdStateHolder {
    private var state: AdState? = null
    private var videoFinished = false
    private var skipped = false

    fun setState(state: AdState) {
        if (state == AdState.PREPARING) {
            videoFinished = false
            skipped = false
        }
        if (state == AdState.VIDEO_FINISHED) videoFinished = true
        this.state = state
    }

    fun setSkipped(skipped: Boolean) {
        this.skipped = skipped
    }

    /** The last state; null before the first request. */
    fun getState(): AdState? = state

    /** True when the video was watched to the end and not skipped: the reward is earned. */
    fun isReady(): Boolean = videoFinished && !skipped

    fun isLoadingInProgress(): Boolean =
        state == AdState.PREPARING || state == AdState.INITIALIZED || state == AdState.LOADING
}
