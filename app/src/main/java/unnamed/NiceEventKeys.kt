/*
 * Shared string constants used as keys for event parameters, so every call site spells each key
 * the same way. Most values are the property name in snake case with a nice_ prefix. Each doc
 * comment gives the parameter's meaning in Chinese. The object holds no state and no logic; it
 * only supplies these fixed strings.
 */
package unnamed

/**
 * Each key is a const val, so the compiler copies the string into every call site. Changing a
 * value changes the key that every reader sees. Callers compiled separately keep the old string
 * until they are rebuilt.
 */
object NiceEventKeys {
    /**
     * 是否是付费素材
     */
    const val isPaidMaterial = "nice_is_paid_material"

    /**
     * 应用模板id
     */
    const val appTemplateId = "nice_app_template_id"

    /**
     * 弹窗标题
     */
    const val popupTitle = "nice_popup_title"

    /**
     * 订单来源
     */
    const val orderSource = "nice_order_source"

    /**
     * 应用模板分类
     */
    const val appTemplateCategory = "nice_app_template_category"

    /**
     * toast名称
     */
    const val toastName = "nice_toast_name"

    /**
     * 弹窗的按钮
     */
    const val popupButton = "nice_popup_button"

    /**
     * 页面名称
     */
    const val pageName = "nice_page_name"

    /**
     * 开始事件
     */
    const val startEvent = "nice_start_event"

    /**
     * 订单来源类型
     */
    const val orderSourceType = "nice_order_source_type"

    /**
     * 失败原因
     */
    const val failReason = "nice_fail_reason"

    /**
     * 年龄
     */
    const val age = "nice_age"


    /**
     * 弹窗调起来源
     */
    const val popupSource = "nice_popup_source"

    /**
     * 订单价格
     */
    const val orderPrice = "nice_order_price"

    /**
     * This value runs get and limit together as getlimit rather than get_limit. Any search or
     * mapping keyed on the string must use it exactly as written.
     */
    const val isFirstGetLimit = "nice_is_first_getlimit"

    /**
     * 广告位id
     */
    const val adposId = "nice_adpos_id"

    /**
     * 性别
     */
    const val sex = "nice_sex"

    /**
     * pushEvent
     */
    const val pushEvent = "nice_push_event"

    /**
     * mustang显示事件
     */
    const val mustangShowEvent = "nice_mustang_show_event"

    /**
     * 分享的index
     */
    const val shareIndex = "nice_share_index"

    /**
     * 付费类型
     */
    const val paidType = "nice_paid_type"

    /**
     * 签到类型
     */
    const val signType = "nice_sign_type"

    /**
     * 人脸的个数
     */
    const val faceCount = "nice_face_count"

    /**
     * payEvent
     */
    const val paymentEvent = "nice_payment_event"

    /**
     * This is another key without a doc comment. Its value joins appclick into one word, so match
     * it exactly as written and do not derive it from the property name.
     */
    const val appClickCy = "nice_appclick_cy"

    /**
     * 活动状态
     */
    const val activityStatus = "nice_activity_status"

    /**
     * 是否使用优惠券
     */
    const val isUserCoupon = "nice_is_user_coupon"

    /**
     * 是否第一次签到
     */
    const val isFirstSign = "nice_is_first_sign"

    /**
     * 订单类型
     */
    const val orderType = "nice_order_type"

    /**
     * 是否安装微信
     */
    const val isInstallWechat = "nice_is_install_wechat"

    /**
     * 支付类型
     */
    const val payType = "nice_pay_type"

    /**
     * 模板锁类型
     */
    const val templateLockType = "nice_template_lock_type"

    /**
     * 是否安装支付宝
     */
    const val isInstallAlipay = "nice_is_install_Alipay"

    /**
     * 应用模板
     */
    const val appTemplate = "nice_app_template"

    /**
     * 打开时间
     */
    const val openTime = "nice_open_time"

    /**
     * 素材显示事件
     */
    const val materialShow = "nice_material_show"

    /**
     * 在哪个地方选中的素材
     */
    const val selectMaterialSource = "nice_select_material_source"

    /**
     * 核心事件
     */
    const val coreEvent = "nice_core_event"

    /**
     * materialEvent
     */
    const val materialEvent = "nice_material_event"

    /**
     * push标题
     */
    const val pushTitle = "nice_push_title"

    /**
     * push时间
     */
    const val pushTime = "nice_push_time"

    /**
     * 应用模板类型
     */
    const val appTemplateType = "nice_app_template_type"

    /**
     * 是否双人
     */
    const val isDoublePeople = "nice_is_double_people"

    /**
     * 应用模板名称
     */
    const val appTemplateName = "nice_app_template_name"
}
