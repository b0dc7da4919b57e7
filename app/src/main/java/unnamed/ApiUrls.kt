/*
 * Holds the relative endpoint paths the app calls on its backend, plus the hosts they sit under,
 * and picks the production or test host at call time. The path constants are public and carry no
 * host, while the private host strings can only be reached through the getter functions at the
 * end. Agreement and privacy links are built apart from these, from DomainSwitch checks and the
 * caller's channel string. Nothing is cached, so every getter reads the current environment flag
 * each time it runs.
 */
package unnamed

object ApiUrls {

    // ========== 默认域名（正式环境）==========
    private const val prodBaseUrl = "https://app.example"

    // ========== 测试环境域名 ==========
    private const val testBaseUrl = "https://test.app.example"

    // ========== OSS 地址 ==========
    private const val ossUrl = "https://app.example/nice-finevideo-service/oss/get"
    private const val testOssUrl = "https://test.app.example/nice-finevideo-service/oss/get"

    // ========== 埋点地址 ==========
    private const val sensorsUrl = "http://sensors.analytics.example/sa?project=app"
    private const val sensorsCloudUrl = "http://sensorscloud.analytics.example/sa?project=test_cloud"

    // ========== WebIM 地址 ==========
    private const val webimUrl = "https://app.example/webim/"
    private const val testWebimUrl = "https://test.app.example/webim/"

    // ========== 用户信息 ==========
    const val userDetail = "nice-finevideo-service/api/user/detail"
    const val updateUserInfo = "nice-finevideo-service/api/user/updateInfo"

    // ========== 用户发现 ==========
    const val discoverHome = "/nice-finevideo-service/api/discover/home"
    const val discoverFastRise = "/nice-finevideo-service/api/discover/fastRiseV2"
    const val discoverMostPopular = "/nice-finevideo-service/api/discover/mostPopular"
    const val discoverShareMost = "/nice-finevideo-service/api/discover/shareMost"
    const val discoverHotRank = "/nice-finevideo-service/api/discover/hot_rank"


    const val playAuthGet = "nice-finevideo-service/api/alivod/play_auth/get"

    // ========== 验证码 ==========
    const val authCode = "nice-finevideo-service/api/authcode"

    // ========== 登录 ==========
    const val loginPath = "nice-finevideo-service/api/login/"

    // ========== 退出登录 ==========
    const val logout = "nice-finevideo-service/api/logout"


    // ========== Tab 列表 ==========
    const val tabList = "nice-finevideo-service/api/app/tab/tablist"

    // ========== 首页特效信息 ==========
    const val effectIndexInfo = "nice-finevideo-service/api/app/home/effectIndexInfo"

    // ========== 视频推荐 ==========
    const val recommendV1 = "nice-finevideo-service/api/video/recommendV1"

    // ========== 推荐视频 ==========
    const val videoRecommend = "nice-finevideo-service/api/video/recommend"

    // ========== 视频获取 ==========
    const val videoDownResult = "VIDEO_DOWN_RESULT"
    const val videoList = "nice-finevideo-service/api/video/list"

    // ========== 视频详情 ==========
    const val appVideoDetail = "nice-finevideo-service/api/video/app/detail"

    // ========== 查询视频任务 ==========
    const val queryVideoJob = "nice-finevideo-service/api/face/queryVideoJob"

    // ========== 视频删除 ==========
    const val deleteUserVideo = "nice-finevideo-service/api/video/user/del"

    // ========== 增加试用次数 ==========
    const val increaseTryTimes = "nice-finevideo-service/api/vip/increase_try_times"

    // ========== 作品完成通知 ==========
    const val finishNotify = "nice-finevideo-service/api/user_work/finish_notify"

    // ========== 首页一体化接口 ==========
    const val homeAllInOne = "nice-finevideo-service/api/app/home/all_in_one"
    const val getAbValue = "nice-finevideo-service/api/app/ab/getAbValue"

    /** 表情首页 */
    const val emotionHome = "nice-finevideo-service/api/app/emotion/home"

    /** 视频解锁 */
    const val videoDeblock = "nice-finevideo-service/api/video/deblock"

    /** 增加预览次数 */
    const val addPreviewNum = "nice-finevideo-service/api/user_work/addPreviewNum"

    /** 会员价格 */
    const val vipPrice = "nice-finevideo-service/api/vip/price"

    /** 用户优惠券　*/
    const val userCoupon = "/nice-finevideo-service/api/coupon/getUserCoupon"

    /** 更新优惠券状态 */
    const val updateCouponStatus = "/nice-finevideo-service/api/coupon/updateCouponStatus"

    /** 查询是否展示会员 */
    const val checkShowVip = "nice-finevideo-service/api/user_work/checkShowVip"

    /** 已完成任务 */
    const val finishedTask = "nice-finevideo-service/api/taskcenter/finishedtask"

    /**  红包兑换活动：视频流点数 */
    const val videoFeedPoint = "nice-finevideo-service/api/act/redenvelopexchange/videoFeedPoint"

    /**  打开系统通知 */
    const val openSystemNotify = "nice-finevideo-service/api/user/system_notify/open"

    /**  视频流频道列表 */
    const val videoFeedChannelList = "nice-finevideo-service/api/videoFeed/channelList"

    /**  更新用户点数 */
    const val updatePoint = "nice-finevideo-service/api/app/user/point/update"

    /**  查询充值档位（新版） */
    const val queryPayGear = "/nice-finevideo-service/api/apy/queryPayGearNew"

    /**  邀请记录绑定 */
    const val invitationBinding = "/nice-finevideo-service/api/act/invitationEventRecord/binDing"

    /**  用户邀请 */
    const val inviteUser = "nice-finevideo-service/api/user/invite"

    // ========== 广告投放 ==========
    const val advertisingList = "nice-finevideo-service/api/advertising/list"
    const val emotionIconList = "nice-finevideo-service/api/advertising/emotioniconlist"
    const val statAdClick = "nice-finevideo-service/api/statAdClick"

    // ========== 视频列表 V2 ==========
    const val videoListV2 = "nice-finevideo-service/api/video/v2/list"

    // ========== 视频信息流 ==========
    const val videoFeedList = "nice-finevideo-service/api/videoFeed/videoList"

    // ========== 七夕分组 ==========
    const val saveQixiGroup = "nice-finevideo-service/api/qixi/savegroup"

    // ========== 轮播 ==========
    const val bannerConfig = "nice-finevideo-service/api/app/home/getBannerConfig"
    const val emotionSlidebar = "nice-finevideo-service/api/app/emotion/slidebar"
    const val videoSlidebar = "nice-finevideo-service/api/video/slidebar"

    // ========== 红包 ==========
    const val redpackRemain = "nice-finevideo-service/api/app/ad/redpackremain"

    // ========== 首页配置 ==========
    const val playIndexInfo = "nice-finevideo-service/api/app/home/playIndexInfo"
    const val materialCarryInfo = "nice-finevideo-service/api/app/home/getMaterialCarryInfo"

    // ========== 用户创意 / 设置 ==========
    const val userIdea = "nice-finevideo-service/api/app/home/getUserIdea"
    const val updateSettings = "nice-finevideo-service/api/user/settings/update"

    // ========== 分类相关 ==========
    const val emotionAllInOne = "nice-finevideo-service/api/app/emotion/all_in_one"
    const val classifyTemplate = "nice-finevideo-service/api/app/emotion/home/classify_template"
    const val classifyInfo = "nice-finevideo-service/api/classify/getClassifyInfo"
    const val templateDetail = "nice-finevideo-service/api/app/template/detail"

    // ========== 充值与商品 ==========
    const val rechargeHorseLamp = "nice-finevideo-service/api/apy/rechargeHorseLamp"
    const val buyProduct = "nice-finevideo-service/api/pay/buyProduct"
    const val productDetail = "nice-finevideo-service/api/product/detail"

    const val alipayBuyProduct = "nice-finevideo-service/api/alipay/buyProduct"

    // ========== 推送 ==========
    const val pushUploadGt = "nice-push-service/push/upload_gt"

    // ========== 点击制作次数 ==========
    const val addClickMakeNum = "nice-finevideo-service/api/user_work/addClickMakeNum"

    // ========== 收藏 ==========
    const val addOrCancelCollect = "nice-finevideo-service/api/app/collect/add_or_cancel"
    const val appCollectList = "nice-finevideo-service/api/app/collect/list"
    const val appVideoAudios = "nice-finevideo-service/api/video/app/vidoeaudios"

    // ========== 第三方凭证 ==========
    const val tencentSts = "/nice-finevideo-service/api/tencent/getTenceSts"
    const val baiduAccessToken = "/nice-finevideo-service/api/baidu/getAccessToken"

    // ========== 购买评价 ==========
    const val purchaseEvaluate = "nice-finevideo-service/api/apy/getPurchaseEvaluate"

    // ========== 老用户购买 ==========
    const val oldUserPurchase = "nice-finevideo-service/api/app/user/oldUserPurchase"

    // ========== 用户点赞 ==========
    const val userLikeInfo = "nice-finevideo-service/api/video/user/likeInfo"

    // ========== 用户生成视频列表 ==========
    const val userVideoList = "nice-finevideo-service/api/video/user/list"

    // ========== 作品统计 / 用户状态 ==========
    const val addExposureNum = "nice-finevideo-service/api/user_work/addExposureNum"
    const val shareLucky = "nice-finevideo-service/api/activity/treasure/share_lucky"
    const val userStatus = "nice-finevideo-service/api/app/user/getUserStatus"
    const val addMakeNumNew = "nice-finevideo-service/api/user_work/addMakeNumNew"
    const val startNotify = "nice-finevideo-service/api/user_work/start_notify"

    // ========== 邀请/绑定 ==========
    const val bindAccount = "nice-finevideo-service/api/app/user/bind_account"
    const val volcanoAth = "/nice-finevideo-service/api/volcano/getAth"
    const val inviteCountdownMillis = "nice-finevideo-service/api/act/invite4vip/v2/countdownMillis"
    const val videoDownload = "nice-finevideo-service/api/video/download"
    const val invitationIntetime = "/nice-finevideo-service/api/act/invitationEventRecord/intetime"

    // ========== 其他 ==========
    const val userSignin = "nice-finevideo-service/api/user/signin"
    const val feedback = "nice-finevideo-service/api/user/feedback"
    const val appUpdate = "nice-finevideo-service/api/sys/app/update"
    const val adChannelFilter = "nice-finevideo-service/api/app/ad/channel_filter"
    const val sysConfig = "nice-finevideo-service/api/sys/config"
    const val fontInfoList = "nice-finevideo-service/api/fontinfo/list"
    const val sysDict = "nice-finevideo-service/api/sys/dict"

    const val submitVideoJob = "nice-finevideo-service/api/face/submitVideoJob"


    // ========== 协议 URL（拼接 channel） ==========
    fun getAgreementUrl(channel: String): String = when {
        DomainSwitch.isPrimaryPartner() ->
            "http://agreement-primary.example/scenead-frontend/agreement?type=7&prdId=1410106&channel=$channel"
        DomainSwitch.isSecondaryPartner() ->
            "http://agreement-secondary.example/scenead-frontend/agreement?type=7&prdId=1410106&channel=$channel"
        else ->
            "https://agreement.example/scenead-frontend/agreement?type=7&prdId=1410106&channel=$channel"
    }

    /**
     * Follows the same pattern with type=8, but only the primary-partner check exists here. A
     * secondary-partner build therefore gets the default https host, while getAgreementUrl gives
     * it the secondary host.
     */
    fun getPrivacyUrl(channel: String): String = if (DomainSwitch.isPrimaryPartner()) {
        "http://agreement-primary.example/scenead-frontend/agreement?type=8&prdId=1410106&channel=$channel"
    } else {
        "https://agreement.example/scenead-frontend/agreement?type=8&prdId=1410106&channel=$channel"
    }

    /**
     * Returns the type=12 link on the primary-partner host for every build, with no DomainSwitch
     * check.
     */
    fun getAgreement12Url(channel: String): String =
        "http://agreement-primary.example/scenead-frontend/agreement?type=12&prdId=1410106&channel=$channel"

    // ========== 运行时地址获取函数 ==========
    /** 获取当前有效的 Base URL（根据 LoginHelper 动态判断测试/正式环境） */
    fun getBaseUrl(): String = if (LoginHelper.isTestEnv()) testBaseUrl else prodBaseUrl

    /** 获取当前有效的 OSS URL */
    fun getOssUrl(): String = if (LoginHelper.isTestEnv()) testOssUrl else ossUrl

    /** 获取当前有效的 WebIM URL */
    fun getWebimUrl(): String = if (LoginHelper.isTestEnv()) testWebimUrl else webimUrl

    /** 获取当前有效的 Sensors URL */
    fun getSensorsUrl(): String = if (LoginHelper.isTestEnv()) sensorsCloudUrl else sensorsUrl

}
