/*
 * The app's event tracker for pages, popups, clicks, templates, payments and ads. It keeps the
 * template the user is working on (trackInfo), which list and detail pages set and later pages
 * read, and sends every event through the SensorsData SDK: the description the caller gives goes
 * under the event's own key, the template's fields under the nice_app_template_* keys. While the
 * SDK is not initialised its shared instance drops the events, so no caller ever waits on it.
 */
package unnamed

import com.quaronia.finevideo.module.videoeffect.VideoEffectTrackInfo
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * Every public method ends in send, so events differ only in the SensorsData event key, the
 * description and the extras added; the page name and template fields come from state and
 * arguments, not from the event kind.
 */
object AnalyticsTracker {
    /** The template of the current flow; null until a list or detail page sets one. */
    var trackInfo: VideoEffectTrackInfo? = null

    /** The page named last by setPage, sent with every event as the page name when none is given. */
    private var page: String? = null

    /**
     * Gives the same value as reading trackInfo directly: whatever a list or detail page set last,
     * or null.
     */
    fun currentTrackInfo(): VideoEffectTrackInfo? = trackInfo

    /**
     * Nothing here clears the page, so events from a screen that never calls setPage still carry
     * the name set before it.
     */
    fun setPage(page: String) {
        this.page = page
    }

    // ---- clicks ----

    fun trackClick(page: String, button: String? = null, tag: String? = null, source: String? = null,
                   info: VideoEffectTrackInfo? = null) =
        send(NiceEventKeys.appClickCy, page, info, NiceEventKeys.popupButton to button,
            NiceEventKeys.selectMaterialSource to tag, NiceEventKeys.popupSource to source)

    /**
     * isUseCoupon is a non-null Boolean, so it is always sent, false included, while null strings
     * are left out by send.
     */
    fun trackClick(page: String, button: String?, isUseCoupon: Boolean, payType: String?, source: String?,
                   info: VideoEffectTrackInfo?) =
        send(NiceEventKeys.appClickCy, page, info, NiceEventKeys.popupButton to button,
            NiceEventKeys.isUserCoupon to isUseCoupon, NiceEventKeys.payType to payType,
            NiceEventKeys.popupSource to source)

    /**
     * Despite its name this sends a material event: with a VideoEffectTrackInfo second argument,
     * trackEvent resolves to the template overload with no extra, not to a click overload.
     */
    fun trackClick(event: String, info: VideoEffectTrackInfo) = trackEvent(event, info)

    /**
     * This method, trackButtonClick, trackSwitch and the five-argument trackEvent forward to
     * trackClick unchanged, so they all send the same click event.
     */
    fun track(page: String, button: String?, tag: String?, source: String?, info: VideoEffectTrackInfo?) =
        trackClick(page, button, tag, source, info)

    fun trackButtonClick(page: String, button: String?, tag: String?, source: String?, info: VideoEffectTrackInfo?) =
        trackClick(page, button, tag, source, info)

    fun trackSwitch(page: String, button: String?, tag: String?, source: String?, info: VideoEffectTrackInfo?) =
        trackClick(page, button, tag, source, info)

    fun trackEvent(page: String, button: String?, tag: String?, source: String?, info: VideoEffectTrackInfo?) =
        trackClick(page, button, tag, source, info)

    /**
     * A String second argument picks this click overload and a VideoEffectTrackInfo picks the
     * material one; e.g. trackEvent("a", "b") sends a click with button "b" and no template
     * fields.
     */
    fun trackEvent(page: String, button: String? = null, source: String? = null) =
        trackClick(page, button, null, source)

    fun trackClickFromSource(popup: String, button: String?, tag: String?, source: String?) =
        trackClick(popup, button, tag, source)

    fun trackPopupClick(popup: String, button: String?, source: String?) = trackClick(popup, button, null, source)

    fun trackPopupButtonClick(popup: String, button: String?) = trackClick(popup, button)

    /**
     * Material popup clicks send the popup title instead of a source, and never the template
     * fields.
     */
    fun trackMaterialPopupClick(popup: String, button: String?, tag: String?, title: String?) =
        send(NiceEventKeys.appClickCy, popup, null, NiceEventKeys.popupButton to button,
            NiceEventKeys.selectMaterialSource to tag, NiceEventKeys.popupTitle to title)

    // ---- pages and popups shown ----

    fun trackPageShow(page: String, source: String? = null, info: VideoEffectTrackInfo? = null) =
        send(NiceEventKeys.mustangShowEvent, page, info, NiceEventKeys.popupSource to source)

    /**
     * trackPageView, trackPage, trackPopupShow, trackShow, trackVipPopupShow, trackPaywall,
     * trackPopupExpose and the three-argument trackExpose all end in trackPageShow, so pages and
     * popups share one show event, told apart only by the description.
     */
    fun trackPageView(page: String, source: String? = null, info: VideoEffectTrackInfo? = null) =
        trackPageShow(page, source, info)

    /**
     * The referrer page is sent as the popup source.
     */
    fun trackPage(pageName: String, referrerPage: String?) = trackPageShow(pageName, referrerPage)

    fun trackExpose(page: String, source: String?, info: VideoEffectTrackInfo? = null) =
        trackPageShow(page, source, info)

    /**
     * This overload builds its own show event so it can carry a button and a tag; it never sends
     * template fields.
     */
    fun trackExpose(page: String, button: String?, tag: String?, source: String?) =
        send(NiceEventKeys.mustangShowEvent, page, null, NiceEventKeys.popupButton to button,
            NiceEventKeys.selectMaterialSource to tag, NiceEventKeys.popupSource to source)

    fun trackPopupShow(popup: String, source: String?, info: VideoEffectTrackInfo? = null) =
        trackPageShow(popup, source, info)

    fun trackShow(popup: String, source: String?, info: VideoEffectTrackInfo? = null) =
        trackPageShow(popup, source, info)

    fun trackVipPopupShow(popup: String, source: String?, info: VideoEffectTrackInfo?) =
        trackPageShow(popup, source, info)

    fun trackPaywall(popup: String, source: String?, info: VideoEffectTrackInfo?) = trackPageShow(popup, source, info)

    fun trackPopupExpose(popup: String) = trackPageShow(popup)

    fun trackMaterialPopupShow(popup: String, title: String, tag: String?) =
        send(NiceEventKeys.mustangShowEvent, popup, null, NiceEventKeys.popupTitle to title,
            NiceEventKeys.selectMaterialSource to tag)

    // ---- template (material) events ----

    fun trackEvent(event: String, info: VideoEffectTrackInfo, extra: String? = null) =
        send(NiceEventKeys.materialEvent, event, info, NiceEventKeys.failReason to extra)

    /**
     * Unlike the trackEvent overload above, info may be null here, and then only the description,
     * page name and failure reason are sent.
     */
    fun track(event: String, info: VideoEffectTrackInfo? = null, extra: String? = null) =
        send(NiceEventKeys.materialEvent, event, info, NiceEventKeys.failReason to extra)

    /**
     * trackEffect, trackEffectEvent, trackResult, trackResultEvent, trackPageEvent and report all
     * forward to the material trackEvent, and the extra or failure reason lands under the
     * failReason key.
     */
    fun trackEffect(event: String, info: VideoEffectTrackInfo, extra: String? = null) = trackEvent(event, info, extra)

    fun trackEffectEvent(event: String, info: VideoEffectTrackInfo, extra: String?) = trackEvent(event, info, extra)

    fun trackResult(event: String, info: VideoEffectTrackInfo, failReason: String?) = trackEvent(event, info, failReason)

    fun trackResultEvent(event: String, info: VideoEffectTrackInfo, failReason: String?) =
        trackEvent(event, info, failReason)

    fun trackPageEvent(event: String, info: VideoEffectTrackInfo, extra: String? = null) = trackEvent(event, info, extra)

    fun report(pageContext: String, trackInfo: VideoEffectTrackInfo) = trackEvent(pageContext, trackInfo)

    fun trackItemClick(programTrackInfo: VideoEffectTrackInfo) = trackEvent("猜你喜欢素材点击", programTrackInfo)

    /**
     * The status goes out twice, as the description and under the activityStatus key; an empty
     * failure reason becomes null and is left out.
     */
    fun trackActivityStatus(activityStatus: String, info: VideoEffectTrackInfo, failReason: String?) =
        send(NiceEventKeys.materialEvent, activityStatus, info, NiceEventKeys.activityStatus to activityStatus,
            NiceEventKeys.failReason to failReason?.ifEmpty { null })

    /**
     * The platform is sent under the shareIndex key.
     */
    fun trackShare(shareSource: String, programTrackInfo: VideoEffectTrackInfo, platform: String) =
        send(NiceEventKeys.materialEvent, shareSource, programTrackInfo, NiceEventKeys.shareIndex to platform)

    fun trackVideoShare(event: String, info: VideoEffectTrackInfo, media: String) = trackShare(event, info, media)

    /**
     * Despite its name this sends the share event, not a click.
     */
    fun trackVideoEffectClick(event: String, info: VideoEffectTrackInfo, media: String) = trackShare(event, info, media)

    // ---- payments ----

    fun trackPurchase(price: Any?, payType: String?, source: String?, sourceType: String?,
                      info: VideoEffectTrackInfo?, goods: String?) =
        send(NiceEventKeys.paymentEvent, "发起支付", info, NiceEventKeys.orderPrice to price,
            NiceEventKeys.payType to payType, NiceEventKeys.orderSource to source,
            NiceEventKeys.orderSourceType to sourceType, NiceEventKeys.orderType to goods)

    /**
     * trackPurchaseClick and recordOrder forward to trackPurchase, so they send the payment event
     * with its fixed description rather than one the caller chooses.
     */
    fun trackPurchaseClick(price: Any?, payType: String?, source: String?, sourceType: String?,
                           info: VideoEffectTrackInfo?, goods: String?) =
        trackPurchase(price, payType, source, sourceType, info, goods)

    fun recordOrder(price: Any?, payType: String?, source: String?, sourceType: String?,
                    info: VideoEffectTrackInfo?, goods: String?) =
        trackPurchase(price, payType, source, sourceType, info, goods)

    /**
     * Unlike trackPurchase, the caller names the payment event here and may add the paid type and
     * a failure reason; a null price is left out.
     */
    fun trackOrderResult(event: String, price: Any?, payType: String?, source: String?, sourceType: String?,
                         paidType: String?, info: VideoEffectTrackInfo?, failReason: String?) =
        send(NiceEventKeys.paymentEvent, event, info, NiceEventKeys.orderPrice to price,
            NiceEventKeys.payType to payType, NiceEventKeys.orderSource to source,
            NiceEventKeys.orderSourceType to sourceType, NiceEventKeys.paidType to paidType,
            NiceEventKeys.failReason to failReason)

    fun trackOrder(event: String, price: Any?, payType: String?, source: String?, sourceType: String?,
                   paidType: String?, info: VideoEffectTrackInfo?, failReason: String?) =
        trackOrderResult(event, price, payType, source, sourceType, paidType, info, failReason)

    // ---- app state and ads ----

    fun trackAdEvent(event: String, placementId: String?, materialId: String?, slotId: String?, failReason: String?) =
        send(NiceEventKeys.coreEvent, event, null, NiceEventKeys.adposId to slotId,
            NiceEventKeys.appTemplateId to placementId, NiceEventKeys.appTemplate to materialId,
            NiceEventKeys.failReason to failReason)

    /**
     * Core events without extras carry only the description and the page name.
     */
    fun trackUninstallEvent(event: String) = send(NiceEventKeys.coreEvent, event, null)

    fun trackAttribution(result: String) = send(NiceEventKeys.coreEvent, result, null)

    fun trackPrivacyDismiss() = send(NiceEventKeys.coreEvent, "隐私弹窗关闭", null)

    fun trackPrivacyChoice(agree: Boolean) = send(NiceEventKeys.coreEvent, if (agree) "隐私弹窗同意" else "隐私弹窗拒绝", null)

    fun trackLoginFailed(message: String?) =
        send(NiceEventKeys.coreEvent, "登录失败", null, NiceEventKeys.failReason to message)

    /**
     * Builds the event: the description under the event's own key, the page name, the template's
     * fields when given, then the non-null extras. A failure inside the SDK is swallowed, so the
     * caller's flow goes on.
     */
    private fun send(event: String, description: String, info: VideoEffectTrackInfo?, vararg extras: Pair<String, Any?>) {
        // The try covers building the properties too, so an exception from JSONObject.put, such as
        // a JSONException for a NaN price, is caught as well, and the event is then not sent.
        try {
            val properties = JSONObject()
            // The event key doubles as the property name of the description; e.g.
            // trackPopupExpose("x") puts "x" under NiceEventKeys.mustangShowEvent and tracks that
            // same name as the event.
            properties.put(event, description)
            // The page name comes only from setPage; the page argument of the click and show
            // methods becomes the description.
            page?.let { properties.put(NiceEventKeys.pageName, it) }
            // The template fields are put as given; org.json's put with a null value removes the
            // key, so a null field is left out.
            if (info != null) {
                properties.put(NiceEventKeys.templateLockType, info.lockType)
                properties.put(NiceEventKeys.appTemplateType, info.templateType)
                properties.put(NiceEventKeys.appTemplateCategory, info.templateCategory)
                properties.put(NiceEventKeys.appTemplateName, info.templateName)
                properties.put(NiceEventKeys.appTemplate, info.template)
                properties.put(NiceEventKeys.appTemplateId, info.templateId)
            }
            // Extras are put after the template fields, so an extra sharing a key with one would
            // replace it; null extras are skipped, so an absent button or source is not sent at
            // all.
            for ((key, value) in extras) {
                if (value != null) properties.put(key, value)
            }
            SensorsDataAPI.sharedInstance().track(event, properties)
        } catch (e: Exception) {
            // The failure only reaches the stack trace; the caller gets no signal.
            e.printStackTrace()
        }
    }
}
