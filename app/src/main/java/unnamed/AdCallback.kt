/*
 * The ad worker's listener with every callback optional: a page overrides the ones it acts on.
 * AdWorkerListener is the same listener under the name the rewarded-ad page uses.
 */
package unnamed

import com.polestar.core.adcore.core.IAdListener
import com.polestar.core.adcore.core.bean.ErrorInfo

typealias AdWorkerListener = AdCallback

interface AdCallback : IAdListener {
    override fun onAdLoaded() {}

    override fun onAdFailed(msg: String?) {}

    override fun onAdShowed() {}

    override fun onAdShowFailed() {}

    override fun onAdShowFailed(errorInfo: ErrorInfo?) {}

    override fun onAdClosed() {}

    override fun onVideoFinish() {}

    override fun onRewardFinish() {}

    override fun onSkippedVideo() {}
}
