/*
 * Watches the SDK's events for the app's first $AppStart: once it has been sent, the first-start
 * flag that AppEventTracker.addFirstAppStartListener checks is cleared and the listener removes
 * itself, so later starts register none.
 */
package unnamed

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.listener.SAEventListener
import org.json.JSONObject

class FirstAppStartListener : SAEventListener {
    override fun trackEvent(jsonObject: JSONObject?) {
        if (jsonObject?.optString("event") != "\$AppStart") return
        PreferenceStore.putBoolean("key_is_first_track_app_start", false)
        SensorsDataAPI.sharedInstance().removeEventListener(this)
    }

    override fun login() {}

    override fun logout() {}

    override fun identify() {}

    override fun resetAnonymousId() {}
}
