/*
 * Keys of the event properties AppEventTracker sends, in the app_ snake-case form of its literal
 * keys (app_material_time, app_redpoint_type).
 */
package unnamed

object PropertyKeys {
    /**
     * Editing a string renames that property in every event that sends it, so values recorded
     * before and after the edit land under two names.
     */
    fun title() = "app_title"

    /**
     * The short part of the name stays as it is in the key: ckModule() gives "app_ck_module".
     */
    fun ckModule() = "app_ck_module"

    fun contentId() = "app_content_id"

    fun tabName() = "app_tab_name"

    fun groupName() = "app_group_name"

    fun tabIndex() = "app_tab_index"

    fun templateType() = "app_template_type"

    fun categoryName() = "app_category_name"

    fun pageSource() = "app_page_source"

    fun templateId() = "app_template_id"

    fun templateName() = "app_template_name"

    /**
     * Plural names keep their form: picNums() gives "app_pic_nums", and the text and video counts
     * below do the same.
     */
    fun picNums() = "app_pic_nums"

    fun textNums() = "app_text_nums"

    fun videoNums() = "app_video_nums"

    fun alignEditCount() = "app_align_edit_count"

    fun colorEditCount() = "app_color_edit_count"

    fun fontEditCount() = "app_font_edit_count"

    fun templateLockType() = "app_template_lock_type"

    fun templateIndex() = "app_template_index"

    fun templateSource() = "app_template_source"

    /**
     * Names starting with "is" keep it in the key: isTemplateMulti() gives
     * "app_is_template_multi", not "app_template_multi".
     */
    fun isTemplateMulti() = "app_is_template_multi"

    fun isUseMulti() = "app_is_use_multi"

    fun isUserPreview() = "app_is_user_preview"

    /**
     * Only the key is fixed here; the unit of the time sent under it is left to the caller.
     */
    fun previewTime() = "app_preview_time"

    fun changePagerTime() = "app_change_pager_time"

    fun groupId() = "app_group_id"

    fun isTemplateSlide() = "app_is_template_slide"

    fun makeResult() = "app_make_result"

    fun makeTime() = "app_make_time"

    fun tryType() = "app_try_type"

    fun effectId() = "app_effect_id"

    fun effectType() = "app_effect_type"

    fun isSuccess() = "app_is_success"

    fun categoryId() = "app_category_id"

    fun videoCategoryId() = "app_video_category_id"

    fun shareFrom() = "app_share_from"

    fun isDefaultShare() = "app_is_default_share"

    fun isLogin() = "app_is_login"

    fun watermark() = "app_watermark"

    fun materialCount() = "app_material_count"

    fun activityName() = "app_activity_name"

    fun contentPosition() = "app_content_position"

    fun buttonName() = "app_button_name"

    fun shareOrderId() = "app_share_order_id"

    fun inviteSource() = "app_invite_source"

    fun channelId() = "app_channel_id"

    fun isMultiEffect() = "app_is_multi_effect"

    fun isEffectVip() = "app_is_effect_vip"

    fun vipPopupName() = "app_vip_popup_name"

    fun vipPopupFrom() = "app_vip_popup_from"

    fun isFirstExport() = "app_is_first_export"

    fun exportQuality() = "app_export_quality"

    fun loginType() = "app_login_type"

    fun accountVipType() = "app_account_vip_type"

    fun isFirstLogin() = "app_is_first_login"

    fun vipName() = "app_vip_name"

    fun elementName() = "app_element_name"

    /**
     * Every capital starts a new word: currentTotalCoin becomes current_total_coin after the
     * prefix.
     */
    fun currentTotalCoin() = "app_current_total_coin"

    fun redPacketSource() = "app_red_packet_source"

    fun activityLevel() = "app_activity_level"

    fun cameraOrigin() = "app_camera_origin"

    fun cameraMode() = "app_camera_mode"

    fun userState() = "app_user_state"

    fun pushTitle() = "app_push_title"

    fun pushLabel() = "app_push_label"

    fun pushSource() = "app_push_source"

    fun vipType() = "app_vip_type"

    fun isRecommended() = "app_is_recommended"

    fun contentTag() = "app_content_tag"

    fun contentSource() = "app_content_source"

    fun contentIndex() = "app_content_index"

    /**
     * No two members return the same string, so each property has exactly one getter; a new key
     * should be checked against the whole list.
     */
    fun amount() = "app_amount"

    fun paySource() = "app_pay_source"

    fun payment() = "app_payment"

    fun vipActivity() = "app_vip_activity"

    fun goodsName() = "app_goods_name"

    fun goodsId() = "app_goods_id"

    fun popupType() = "app_popup_type"

    fun popupSource() = "app_popup_source"

    fun isPopupChecked() = "app_is_popup_checked"

    fun popupStatus() = "app_popup_status"

    fun bannerName() = "app_banner_name"

    fun bannerIndex() = "app_banner_index"

    fun bannerType() = "app_banner_type"

    fun bannerUrl() = "app_banner_url"

    fun bannerSource() = "app_banner_source"

    fun secondTitle() = "app_second_title"

    /**
     * bannerId() and bannerIndex() are separate keys, so an id and a position sent in one event do
     * not overwrite each other.
     */
    fun bannerId() = "app_banner_id"

    fun multipleLinks() = "app_multiple_links"

    fun bannerAddress() = "app_banner_address"

    fun notificationEnabled() = "app_notification_enabled"

    fun pushState() = "app_push_state"

    /**
     * A key added below should keep the same "app_" snake-case form as the rest.
     */
    fun stayDuration() = "app_stay_duration"
}
