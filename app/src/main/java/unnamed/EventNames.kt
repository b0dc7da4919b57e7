/*
 * Names of the events AppEventTracker sends, in the SDK's App* form of its literal events
 * (AppClick, AppRedpointClick).
 */
package unnamed

/**
 * Returns each event name from a function rather than a constant; each call yields the same fixed
 * literal, built from the App prefix and the function's name with its first letter capitalised.
 * All 43 literals are distinct, so no two functions report the same event. Changing a literal here
 * changes the event name that the tracking side receives, and data under the old and new names is
 * then counted separately.
 */
object EventNames {
    fun tabExpose() = "AppTabExpose"

    fun pageEvent() = "AppPageEvent"

    fun templateUse() = "AppTemplateUse"

    fun pushSwitch() = "AppPushSwitch"

    fun templateClick() = "AppTemplateClick"

    fun templateUseResult() = "AppTemplateUseResult"

    fun makeResult() = "AppMakeResult"

    fun fontSelect() = "AppFontSelect"

    fun adClick() = "AppAdClick"

    fun adShow() = "AppAdShow"

    fun adPreview() = "AppAdPreview"

    fun templateTry() = "AppTemplateTry"

    fun templateMute() = "AppTemplateMute"

    fun cameraCapture() = "AppCameraCapture"

    fun albumMaterialSave() = "AppAlbumMaterialSave"

    fun templateResult() = "AppTemplateResult"

    fun bannerShow() = "AppBannerShow"

    fun fontEdit() = "AppFontEdit"

    fun exportDialog() = "AppExportDialog"

    fun loginSuccess() = "AppLoginSuccess"

    fun taskStatus() = "AppTaskStatus"

    fun mineClick() = "AppMineClick"

    fun redPacket() = "AppRedPacket"

    fun vipBanner() = "AppVipBanner"

    fun vipPopupShow() = "AppVipPopupShow"

    fun cameraOpen() = "AppCameraOpen"

    fun templateSelect() = "AppTemplateSelect"

    fun pushPermissionResult() = "AppPushPermissionResult"

    fun pushClick() = "AppPushClick"

    fun templateContentEvent() = "AppTemplateContentEvent"

    fun elementShow() = "AppElementShow"

    fun adResult() = "AppAdResult"

    fun bannerButtonClick() = "AppBannerButtonClick"

    fun templateUnlockShow() = "AppTemplateUnlockShow"

    fun payment() = "AppPayment"

    fun popupEvent() = "AppPopupEvent"

    fun redPacketReceive() = "AppRedPacketReceive"

    /**
     * AppAdBannerClick and AppAdBannerShow are separate names from AppBannerShow and
     * AppBannerButtonClick above; each is counted as its own event.
     */
    fun adBannerClick() = "AppAdBannerClick"

    fun adBannerShow() = "AppAdBannerShow"

    fun notificationStatus() = "AppNotificationStatus"

    fun pageExit() = "AppPageExit"

    fun templateDownload() = "AppTemplateDownload"

    fun templateExposure() = "AppTemplateExposure"
}
