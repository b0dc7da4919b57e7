/*
 * A native ad handed in by the ad SDK: its texts and images, and bindAdView, which lets the SDK
 * register the ad's view for exposure and clicks. The SDK stand-in fills no native ads.
 */
package unnamed

import android.view.View
import android.view.ViewGroup

abstract class NativeAd<T> {
    abstract val title: String?
    abstract val desc: String?
    abstract val picUrl: String?
    abstract val picUrlList: List<String>

    abstract fun bindAdView(container: ViewGroup, adView: View)
}
