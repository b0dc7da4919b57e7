/*
 * Reports to analytics that the user gave consent to the privacy policy.
 */
package unnamed

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

object PrivacyConsentTracker {

    private const val consentGrantedEvent = "PrivacyConsentGranted"

    @JvmStatic
    fun trackConsentGranted() {
        SensorsDataAPI.sharedInstance().track(consentGrantedEvent)
    }
}
