/*
 * Starts a newbie guide over an Activity: with(activity) gives the guide builder (NewbieGuide's
 * entry point, from the stand-in in stubs/).
 */
package unnamed

import android.app.Activity
import com.app.hubert.guide.core.Builder

object GuideLauncher {
    fun with(activity: Activity): Builder = Builder(activity)
}
