/*
 * The app's side of sign-in and the privacy consent: the consent dialog and its answer, whether
 * this is a debuggable build, which server environment (test or production) the app talks to, as
 * chosen in Settings, and the polestar SDK's attribution, payment and WeChat/Alipay authorization.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.Utils
import com.polestar.core.base.beans.ali.IAliCallback
import com.polestar.core.base.beans.wx.IWxCallback
import com.polestar.core.base.services.IAttributionService
import com.polestar.core.base.services.ISupportService
import com.polestar.core.base.services.IUserService
import com.polestar.core.base.services.PolestarServices
import com.polestar.core.base.services.function.FunctionInnerBuy
import com.quaronia.finevideo.R

object LoginHelper {

    @JvmStatic
    fun getContext(): Context = Utils.getApp()

    @JvmStatic
    fun isDebugMode(): Boolean = getContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    /**
     * True when the app talks to the test servers. Settings stores false under isTestMode for
     * "switch to the test environment" and true for "switch to production"; until then debuggable
     * builds use the test servers and others production.
     */
    @JvmStatic
    fun isTestEnv(): Boolean = !PreferenceStore.getBoolean(ChannelConfig.keyTestMode, !isDebugMode())

    /** Opens the polestar SDK's debug page (Mine offers it by a long press in debug builds). */
    fun openDebugPage(activity: Activity) =
        PolestarServices.getService(ISupportService::class.java).launchDebugPage(activity)

    /** Opens the polestar SDK's account-cancellation page (the Settings row). */
    fun startAccountCancellation(activity: Activity) =
        PolestarServices.getService(ISupportService::class.java).launchAccountCancellationPage(activity)

    /**
     * Asks for consent to the privacy policy. When it was given before, the listener hears
     * onAgreed at once; otherwise a dialog asks, and its agree button calls onAgreed, while
     * refusing closes the activity.
     */
    @JvmStatic
    fun showPrivacyDialog(activity: Activity, listener: PrivacyDialogListener) {
        if (PolicyManager.getInstance().isPolicyAccepted()) {
            listener.onAgreed()
            return
        }
        AlertDialog.Builder(activity)
            .setTitle(R.string.privacy_dialog_title)
            .setMessage(R.string.privacy_dialog_message)
            .setCancelable(false)
            .setPositiveButton(R.string.privacy_dialog_agree) { _, _ ->
                listener.onSelected(1)
                listener.onAgreed()
            }
            .setNegativeButton(R.string.privacy_dialog_disagree) { _, _ ->
                listener.onSelected(2)
                activity.finish()
            }
            .setOnCancelListener { listener.onSelected(0) }
            .show()
    }

    /** Records the consent; askAgain brings the dialog back at the next launch. */
    @JvmStatic
    fun setPrivacyAgreed(context: Context, askAgain: Boolean) {
        PolicyManager.getInstance().setPolicyAccepted(askAgain)
    }

    /** Asks the SDK which channel brought the user; the callback gets null when it can't tell. */
    @JvmStatic
    fun attribute(type: Int, callback: (IAttributionService.AttributionResult?) -> Unit) {
        PolestarServices.getService(IAttributionService::class.java).attribute(type) { callback(it) }
    }

    /** The SDK's in-app purchase. */
    @JvmStatic
    fun payService(): FunctionInnerBuy = PolestarServices.getService(FunctionInnerBuy::class.java)

    @JvmStatic
    fun authorizeWx(context: Context, callback: IWxCallback) =
        PolestarServices.getService(IUserService::class.java).authorizeWx(context, callback)

    @JvmStatic
    fun authorizeAli(activity: Activity, callback: IAliCallback) =
        PolestarServices.getService(IUserService::class.java).authorizeAli(activity, callback)

    /** Reports a numbered event with its value to the statistics. */
    @JvmStatic
    fun reportEvent(eventId: Int, value: String) = AnalyticsTracker.trackEvent(eventId.toString(), value)
}
