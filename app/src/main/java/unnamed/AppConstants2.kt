/*
 * Holds the shared string keys, route paths, link fragments and integer codes that other code
 * uses, so that whoever writes a value and whoever reads it agree on one literal. Everything sits
 * in one Kotlin object plus a few nested objects, and nothing here holds state or runs logic. Most
 * members are const val, which the compiler copies into each caller, so a changed value only takes
 * effect in code that is rebuilt. The plain val members and the IntArrays are instead read from
 * the object at run time, and the first such read runs the object's one-time initialization.
 */
package unnamed

/** 应用常量（存储键、页面参数键等） */
object AppConstants2 {

    /**
     * These are plain Ints, and the name does not limit where they are used. Many share a number
     * with constants in other groups; for example, pageLimit2 and tabTypeTwo are both 2. A
     * receiver therefore cannot tell which group an Int came from by its value alone.
     */
    const val pageLimit45 = 45
    const val pageLimit33 = 33
    const val pageLimit32 = 32
    const val pageLimit31 = 31

    // 页面参数键
    const val videoMaterialKey = "videoMaterial"
    const val categoryTypeKey = "categoryType"
    const val materialPathKey = "materialPath"
    const val musicPathKey = "musicPath"
    const val videoPathKey = "videoPath"
    const val templateNameKey = "templateName"
    const val coverUrlShortKey = "coverUrlShort"

    const val classifyParentIdKey = "classifyParentId"

    /**
     * Any entry filed under a key is filed under this string, not under the Kotlin name. Renaming
     * the constant therefore changes nothing at run time. Editing the text leaves entries written
     * with the old text unreachable.
     */
    const val firstIntoKey = "KEY_FIRST_INTO"

    const val pageLimit36 = 36

    const val tabIndexKey = "tabIndex"

    const val firstIntoCaptureKey = "KEY_FIRST_INTO_CAPTURE"

    const val videoShowFirstLaunchAppKey = "key_video_show_first_launch_app"

    /**
     * This route path starts with a group segment that startActivityPath and commWebActivityPath
     * below also use, while webMainActivityPath uses a different first segment. Both the
     * registering side and the navigating side must use the full path, leading slash included.
     */
    const val bindPhoneActivityPath = "/com/BindPhoneActivity"

    const val changeFaceNewShownKey = "changeFaceNewShown"

    /**
     * 9 / 16 = 0.5625, the Float form of ratioNineSixteenArray. As a worked number, a frame 720
     * wide at this ratio is 720 / 0.5625 = 1280 tall, which equals sizeLimit720 paired with
     * sizeLimit1280.
     */
    const val ratioNineSixteenFloat = 0.5625f

    const val sizeLimit1280 = 1280

    const val vipFromKey = "vipFrom"

    const val classifyIdKey = "classifyId"

    const val sharePhoneIdKey = "key_share_phone_id"

    const val pageLimit35 = 35

    const val pageLimit38 = 38

    const val trackSourceKey = "key_track_source"

    /**
     * tabTypeTwo, tabTypeFive and tabTypeThirteen are declared here, away from the main tab block
     * further down. Together with that block they cover every value from 0 to 18, plus 25.
     */
    const val tabTypeTwo = 2

    const val isNatureUserKey = "isNatureUser"

    const val tabTypeFive = 5

    const val addTemplateFirstGuideKey = "KEY_ADD_TEMPLATE_FIRST_GUIDE"

    const val isFaceClassifyKey = "isFaceClassify"

    const val originalIdKey = "originalId"

    const val templateTypeKey = "templateType"

    const val pageLimit48 = 48

    const val startTimeKey = "startTime"

    const val fontRequestDateKey = "fontRequestDate"

    const val pageLimit6 = 6
    const val pageLimit24 = 24
    const val pageLimit30 = 30
    const val pageLimit34 = 34

    const val tabTypeThirteen = 13

    const val categoryNameKey = "categoryName"

    const val androidSdkLicenseKey = "ANDROID_SDK_LICENSE"
    const val pageTitleKey = "pageTitle"

    const val layoutTypeOne = 1

    const val mainShootGuideShownKey = "mainShootGuideShown"

    const val layoutTypeTwo = 2

    const val pageLimit39 = 39

    const val adShowTimesKey = "adShowTimes"

    const val canRequestAdInfoKey = "canRequestAdInfo"

    // 我的钱包（MyWallet）
    const val showMyWalletKey = "showMyWallet"
    /**
     * showMyWalletKey and hideMyWalletKey are different strings and so name two separate entries.
     * Writing under one does not change what is read under the other.
     */
    const val hideMyWalletKey = "HIDE_MY_WALLET"

    const val useBeautyKey = "useBeauty"

    const val automaticRenewalLimitKey = "AUTOMATIC_RENEWAL_LIMIT"

    const val useFrontCameraKey = "useFrontCamera"
    const val useCountdownKey = "useCountdown"
    const val recordDurationKey = "recordDuration"

    const val videoFromDraftKey = "key_video_from_draft"

    const val templateCountKey = "templateCount"

    /**
     * 960 × 0.75 = 720, so at ratioThreeFourFloat a 960 side pairs with a 720 side.
     */
    const val sizeLimit960 = 960

    const val pageLimit41 = 41

    const val pageLimit43 = 43

    const val pageLimit40 = 40

    const val pageLimit42 = 42

    const val adInfoKey = "key_adInfo"

    const val makeCompletedWhenSetWallpaperKey = "key_make_completed_when_set_wallpaper"

    const val templateSourceKey = "templateSource"

    const val canH5BackKey = "canH5Back"

    const val customJoinVipTextKey = "customJoinVipText"
    const val customFreeMakeTextKey = "customFreeMakeText"
    const val customAdTipsTextKey = "customAdTipsText"

    const val textFontListKey = "textFontList"

    const val h5NavigationStatusKey = "h5NavigationStatus "

    const val selectedDurationKey = "selectedDuration"

    // 宽高比 1:1
    val ratioOneArray = intArrayOf(1, 1)

    /**
     * stateTypeOne is declared here. The rest of the group (0, 2 and 3) comes further down, so the
     * full set runs from 0 to 3.
     */
    const val stateTypeOne = 1

    // 宽高比 3:4
    val ratioThreeFourArray = intArrayOf(3, 4)

    const val magicEffectTabIndexKey = "KEY_MAGIC_EFFECT_TAB_INDEX"

    /**
     * Together with REQUEST_CODE_2000 and 2004–2008 below, these form one run from 2000 to 2008.
     * The codes returned to the same screen must differ from one another so the result handler can
     * tell which request answered.
     */
    const val REQUEST_CODE_PHONE_NUMBER = 2001

    const val REQUEST_CODE_VIP_PRODUCT_ID = 2002

    const val REQUEST_CODE_WALLPAPER_ID = 2003

    /**
     * viewTypeThree is declared here, and the other view types (1, 2, 4 and 5) come later.
     * Together they cover 1 to 5.
     */
    const val viewTypeThree = 3

    /**
     * entryTypeFive completes the entry group declared later, which therefore covers 0 to 5 with
     * no gap.
     */
    const val entryTypeFive = 5

    /**
     * 1f is the identity scale: multiplying a size by it leaves the size unchanged.
     */
    const val scaleOneFloat = 1f

    const val shareUploadKey = "SHARE_UPLOAD"

    const val clickPushSenceKey = "clickPushSence"

    const val pushPassKey = "KEY_PUSH_PASS"

    const val pushResponseKey = "KEY_PUSH_RESPONSE"

    const val pushUploadResponseKey = "KEY_PUSH_UPLOAD_RESPONSE"

    /**
     * pushTitle, pushMsg and pushTime are three independent keys. A reader that wants the whole
     * message must fetch each one, and any one of them can be present while another is not.
     */
    const val pushTitleKey = "pushTitle"

    const val pushMsgKey = "pushMsg"

    const val pushTimeKey = "pushTime"

    /**
     * The first-open-complete, last-open and first-open time keys are distinct strings. Updating
     * the last-open entry therefore leaves both first-open entries as they were.
     */
    const val firstOpenCompleteTimeKey = "keyFirstOpenCompleteTime"

    const val lastOpenAppTimeKey = "lastOpenAppTime"

    const val firstOpenAppTimeKey = "firstOpenAppTime"

    /**
     * sharePagePath and redPackPagePath are plain val, not const. They are read through the object
     * at run time and cannot be used as annotation arguments. From Java they are reached through a
     * getter on INSTANCE rather than a static field.
     */
    val sharePagePath = "pages/detail/share"

    val redPackPagePath = "pages/redpack/index"

    val miniProgramId = "YOUR_MINI_PROGRAM_ID"

    /**
     * The long digit runs in wechatAppIdOne and wechatAppIdTwo are stored as String, not Long.
     * They are compared as text and never parsed, so numeric overflow does not apply.
     */
    const val wechatAppIdOne = "1111200962158047235"

    const val wechatAppIdTwo = "1111200962158047236"

    const val wechatAppIdThree = "YOUR_WECHAT_APP_ID"

    const val firstShowPushKey = "KEY_FIRST_SHOW_PUSH"

    /**
     * These upper-case member names point to strings in other casings. Only the string value takes
     * part in any lookup.
     */
    const val MARKETCHANNELLIMITKEY = "MARKET_CHANNEL_LIMIT"

    const val SDKLICENSECREATETIMEKEY = "sdk_license_createtime"

    const val OPPNEWUSERGUIDETIPSHOW = "key_has_showed_oppo_new_user_guide_tip"

    const val SHOWPROGRESSINDICATORKEY = "showProgressIndicator"

    const val USEOLDCLASSIFYKEY = "key_ues_old_classify"

    const val androidIdKey = "androidId"

    /**
     * mainSelectedTabKey is a plain val, so Java reads it through the object's getter instead of
     * an inlined literal.
     */
    val mainSelectedTabKey = "mainSelectedTab"

    const val toH5Key = "toH5"

    const val toMiniProgramKey = "KEY_TO_MINI_PROGRAM"

    const val showDetailVipDialogKey = "showDetailVipDialog"

    const val isStoreCheckHideKey = "isStoreCheckHide"

    const val photoNumKey = "photoNum"

    const val textNumKey = "textNum"

    const val classifyTitleKey = "KEY_CLASSIFY_TITLE"

    const val oaidKey = "oaid"
    const val fragmentTabTypeKey = "KEY_FRAGMENT_TAB_TYPE"

    // 分享地址
    const val sharePathKey = "SHARE_PATH"

    val firstVideoDetailKey = "KEY_IS_FRIST_VIDEO_DEATIL"

    const val materialCarryShownKey = "materialCarryShown"

    const val isWxOrBindWxLoginingKey = "KEY_IS_WX_OR_BIND_WX_LOGING"

    const val templateIdKey = "templateId"

    const val useDefaultBgKey = "useDefaultBg"
    const val fromFreeVipKey = "fromFreeVip"

    const val fullScreenEditReturnInfoKey = "fullScreenEditReturnInfo"

    const val commonH5NeedResultKey = "common_h5_need_result"

    const val mineNewNotifyKey = "mineNewNotify"

    const val loginTypeKey = "KEY_LOGIN_TYPE"

    const val mediaTypeKey = "mediaType"

    /**
     * Both prefixes end in '=', so the value starts immediately after them. For example, removing
     * sharePhoneIdPrefix2 from "inviterChannel=abc" leaves "abc". Kotlin's startsWith and
     * removePrefix compare case-sensitively by default, so the lower-case id in the first prefix
     * must appear exactly that way in the input.
     */
    const val sharePhoneIdPrefix = "sharePhoneid="
    const val sharePhoneIdPrefix2 = "inviterChannel="

    const val sharePicUrlKey = "sharePicUrl"

    const val assessmentKey = "KEY_ASSESSMENT"

    const val assessmentTimeKey = "KEY_ASSESSMENT_TIME"

    /**
     * modeType1 is declared here, and modeType2–6 follow below, giving the full run 1 to 6.
     */
    const val modeType1 = 1

    const val isShowCompleteGuideKey = "KEY_IS_SHOW_COMPLETE_GUIDE"
    /**
     * sceneTypeOne sits here, and the other scene types come later. Together they cover 0 to 11.
     */
    const val sceneTypeOne = 1

    // 连续编号的类型值
    const val pageLimit1 = 1
    const val pageLimit2 = 2
    const val pageLimit3 = 3
    const val pageLimit4 = 4
    const val pageLimit5 = 5
    const val pageLimit7 = 7
    const val pageLimit8 = 8
    const val pageLimit9 = 9
    const val pageLimit11 = 11
    const val pageLimit12 = 12
    const val pageLimit13 = 13
    const val pageLimit14 = 14
    const val pageLimit15 = 15
    const val pageLimit16 = 16
    const val pageLimit18 = 18
    const val pageLimit19 = 19
    const val pageLimit20 = 20
    const val pageLimit21 = 21
    const val pageLimit22 = 22
    const val pageLimit23 = 23
    const val pageLimit26 = 26
    const val pageLimit27 = 27
    const val pageLimit28 = 28
    const val pageLimit29 = 29
    const val pageLimit37 = 37
    const val pageLimit44 = 44
    const val pageLimit47 = 47

    const val modeType2 = 2
    const val modeType3 = 3
    const val modeType4 = 4
    const val modeType5 = 5
    const val modeType6 = 6

    const val selectTypeOne = 1
    const val selectTypeTwo = 2

    /**
     * indexType begins at 3. Values 1 and 2 have no indexType constant.
     */
    const val indexTypeThree = 3
    const val indexTypeFour = 4
    const val indexTypeFive = 5
    const val indexTypeSix = 6
    const val indexTypeSeven = 7

    const val sourceTypeOne = 1
    const val sourceTypeTwo = 2
    const val sourceTypeThree = 3
    const val sourceTypeFour = 4

    const val levelTypeOne = 1
    const val levelTypeTwo = 2
    const val levelTypeThree = 3

    /**
     * Zero is one of the three named results. A missing value that falls back to 0 therefore reads
     * the same as an explicit resultTypeZero.
     */
    const val resultTypeMinusOne = -1
    const val resultTypeZero = 0
    const val resultTypeOne = 1

    /**
     * stateTypeZero is also 0, so the same rule applies: a default 0 cannot be told apart from
     * this state.
     */
    const val stateTypeZero = 0
    const val stateTypeTwo = 2
    const val stateTypeThree = 3

    const val markTypeOne = 1
    const val markTypeTwo = 2

    /**
     * messageCode runs from 1000 to 1036 with no gaps. Codes 1000–1003 equal actionCode1000–1003
     * below, so a message code and an action code with the same number are the same Int.
     */
    const val messageCode1000 = 1000
    const val messageCode1001 = 1001
    const val messageCode1002 = 1002
    const val messageCode1003 = 1003
    const val messageCode1004 = 1004
    const val messageCode1005 = 1005
    const val messageCode1006 = 1006
    const val messageCode1007 = 1007
    const val messageCode1008 = 1008
    const val messageCode1009 = 1009
    const val messageCode1010 = 1010
    const val messageCode1011 = 1011
    const val messageCode1012 = 1012
    const val messageCode1013 = 1013
    const val messageCode1014 = 1014
    const val messageCode1015 = 1015
    const val messageCode1016 = 1016
    const val messageCode1017 = 1017
    const val messageCode1018 = 1018
    const val messageCode1019 = 1019
    const val messageCode1020 = 1020
    const val messageCode1021 = 1021
    const val messageCode1022 = 1022
    const val messageCode1023 = 1023
    const val messageCode1024 = 1024
    const val messageCode1025 = 1025
    const val messageCode1026 = 1026
    const val messageCode1027 = 1027
    const val messageCode1028 = 1028
    const val messageCode1029 = 1029
    const val messageCode1030 = 1030
    const val messageCode1031 = 1031
    const val messageCode1032 = 1032
    const val messageCode1033 = 1033
    const val messageCode1034 = 1034
    const val messageCode1035 = 1035
    const val messageCode1036 = 1036
    /**
     * sizeLimit1024 sits inside the message block, but it joins the sizeLimit values 544, 720, 960
     * and 1280 declared elsewhere.
     */
    const val sizeLimit1024 = 1024

    const val actionCode1000 = 1000
    const val actionCode1001 = 1001
    const val actionCode1002 = 1002
    const val actionCode1003 = 1003

    /**
     * These extend the 2001–2003 request codes above, so all nine values from 2000 to 2008 are
     * distinct.
     */
    const val REQUEST_CODE_2000 = 2000
    const val REQUEST_CODE_2004 = 2004
    const val REQUEST_CODE_2005 = 2005
    const val REQUEST_CODE_2006 = 2006
    const val REQUEST_CODE_2007 = 2007
    const val REQUEST_CODE_2008 = 2008

    /**
     * Together with the three tab types declared earlier, this block gives every value 0 to 18 and
     * then jumps to 25.
     */
    const val tabTypeZero = 0
    const val tabTypeOne = 1
    const val tabTypeThree = 3
    const val tabTypeFour = 4
    const val tabTypeSix = 6
    const val tabTypeSeven = 7
    const val tabTypeEight = 8
    const val tabTypeNine = 9
    const val tabTypeTen = 10
    const val tabTypeEleven = 11
    const val tabTypeTwelve = 12
    const val tabTypeFourteen = 14
    const val tabTypeFifteen = 15
    const val tabTypeSixteen = 16
    const val tabTypeSeventeen = 17
    const val tabTypeEighteen = 18
    const val tabTypeTwentyFive = 25

    /**
     * With sceneTypeOne above, the scene values run from 0 to 11 with no gaps.
     */
    const val sceneTypeZero = 0
    const val sceneTypeTwo = 2
    const val sceneTypeThree = 3
    const val sceneTypeFour = 4
    const val sceneTypeFive = 5
    const val sceneTypeSix = 6
    const val sceneTypeSeven = 7
    const val sceneTypeEight = 8
    const val sceneTypeNine = 9
    const val sceneTypeTen = 10
    const val sceneTypeEleven = 11

    /**
     * With entryTypeFive above, the entry values run from 0 to 5.
     */
    const val entryTypeZero = 0
    const val entryTypeOne = 1
    const val entryTypeTwo = 2
    const val entryTypeThree = 3
    const val entryTypeFour = 4

    /**
     * viewTypeThree is declared earlier, so this block plus that one gives 1 to 5.
     */
    const val viewTypeOne = 1
    const val viewTypeTwo = 2
    const val viewTypeFour = 4
    const val viewTypeFive = 5

    const val pageTypeOne = 1
    const val pageTypeTwo = 2
    const val pageTypeThree = 3
    const val pageTypeFour = 4

    const val itemTypeOne = 1
    const val itemTypeTwo = 2

    const val statusTypeOne = 1

    const val fromTypeOne = 1

    const val orderTypeOne = 1

    // 视频尺寸
    const val sizeLimit720 = 720
    const val sizeLimit544 = 544

    const val durationLimit300 = 300

    /**
     * 3 / 4 = 0.75, the Float counterpart of ratioThreeFourArray.
     */
    const val ratioThreeFourFloat = 0.75f

    // 宽高比 9:16
    val ratioNineSixteenArray = intArrayOf(9, 16)

    /**
     * From here on the keys are not grouped. They mix camelCase, UPPER_SNAKE and lower_snake text,
     * and each matches only its exact spelling, so keys that differ only in casing style would be
     * separate entries.
     */
    const val firstInitSaUserProfileKey = "key_first_init_sa_user_profile"
    const val isMuteKey = "isMute"
    const val replaceSecondsKey = "replaceSeconds"
    const val coverUrlKey = "coverUrl"
    const val hasPrejudgeActivityChannelKey = "hasPrejudgeActivityChannel"
    const val bindAndroidIdAliasKey = "KEY_BIND_ANDROID_ID_ALIAS"
    const val orderSourceKey = "key_order_source"
    const val coverGifUrlKey = "coverGifUrl"
    const val fromMyCreationKey = "fromMyCreation"
    const val localFileKey = "localFile"
    const val cloudStorageConfigKey = "CLOUD_STORAGE_CONFIG_KEY"
    const val bindUserIdAliasKey = "KEY_BIND_USER_ID_ALIAS"
    const val selectedClipTemplateKey = "selectedClipTemplate"
    const val wallpaperPreviewBuyVipKey = "key_wallpaper_preview_buy_vip"
    const val newNotifyStateKey = "newNotifyState"
    const val selectedMusicMvTemplateKey = "selectedMusicMVTemplate"
    const val hideDetailUpgradeVipKey = "HIDE_DETAIL_UPGRADE_VIP"
    const val lastUpdateVipFullPageOutOfTrialMarkKey = "key_last_update_vip_full_page_out_of_trial_mark"
    const val mineSettingRedDotKey = "mineSettingRedDot"
    const val selectedStickingPointFlashTemplateKey = "selectedStickingingPointFlashTemplate"
    const val vipFullPageOutOfTrialMarkKey = "key_vip_full_page_out_of_trial_mark"
    const val mineMoreRedDotKey = "mineMoreRedDot"
    const val showVideoDetailSlideGuideKey = "showVideoDetailSlideGuide"
    const val androidIntegralRuleKey = "ANDROID_INTEGRAL_RULE"
    const val settingNotifyRedDotKey = "settingNotifyRedDot"
    const val newStickerKey = "KEY_NEW_STICKER"
    const val showRankSettingKey = "showRankSetting"
    /**
     * The aliyun-named keys spread through this list (domain, prefix, end point, access key id,
     * access key secret, bucket name) only name entries. None of them holds the configuration
     * value itself.
     */
    const val aliyunDomainKey = "aliyunDomain"
    const val showBindAccountCancelConfigKey = "SHOW_BIND_ACCOUNT_CANCEL"
    const val videoRecordInfoKey = "KEY_VIDEO_RECORD_INFO"
    const val sortTypeKey = "sortType"
    const val aliyunPrefixKey = "aliyunPrefix"
    const val showOneKeyLoginConfigKey = "SHOW_ONE_KEY_LOGIN"
    const val videoEditDialogTypeKey = "KEY_VIDEO_EDIT_DIALOG_TYPE"
    const val lastHomeAdShownTimeKey = "lastHomeAdShownTime"
    const val aliyunEndPointKey = "aliyunEndPoint"
    const val fromNotificationKey = "fromNotification"
    const val videoEditVideoLeftVolumeKey = "KEY_VIDEO_EDIT_VIDEO_LEFT_VOLUME"
    const val albumMvClipShowGuideKey = "KEY_ALBUM_MV_CLIP_SHOW_GUIDE"
    const val uploadAddressKey = "uploadAddress"
    const val lastEmojiAdShownTimeKey = "lastEmojiAdShownTime"
    const val aliyunAccessKeyIdKey = "aliyunAccessKeyId"
    /**
     * The update, material-download and video-upload action strings share one dotted prefix.
     * Anything filtering on these actions matches the whole text, so the sender and the receiver
     * must use the same constant.
     */
    const val updateAppAction = "com.quaronia.finevideo.update.app"
    const val videoEditVideoMaterialKey = "KEY_VIDEO_EDIT_VIDEO_MATRAIL"
    const val uploadAuthKey = "uploadAuth"
    const val lastDiscoveryAdShownTimeKey = "lastDiscoveryAdShownTime"
    const val aliyunAccessKeySecretKey = "aliyunAccessKeySecret"
    const val simpleTitleKey = "simpleTitle"
    const val stickingPointFlashReuseKey = "KEY_STICKING_POINT_FLASH_REUSE"
    const val videoClipInfoKey = "KEY_VIDEO_CLIP_INFO"
    const val uploadStatusKey = "uploadStatus"
    const val lastDiscoveryHoverShownTimeKey = "lastDiscoveryHoverShownTime"
    const val aliyunBucketNameKey = "aliyunBucketName"
    /**
     * startActivityPath shares its first segment with bindPhoneActivityPath and
     * commWebActivityPath.
     */
    const val startActivityPath = "/com/StartActivity"
    const val lastCheckInKey = "lastCheckIn"
    const val lastBoxActivityEndTimeKey = "lastBoxActivityEndTime"
    const val isBindPhoneKey = "isBindPhone"
    const val h5UrlKey = "h5Url"
    const val webMainActivityPath = "/web/MainActivity"
    /**
     * sharePathParamKey is lower camelCase, unlike sharePathKey above, so each is looked up on its
     * own.
     */
    const val sharePathParamKey = "sharePath"
    const val discoveryHoverShownTimesKey = "discoveryHoverShownTimes"
    const val isBindForVipSuccessKey = "isBindForVipSuccess"
    const val h5TitleKey = "h5Title"
    const val commWebActivityPath = "/com/CommWebActivity"
    const val lastWelfareTaskClickTimeKey = "lastWelfareTaskClickTime"
    const val needCheckVipAgreementKey = "needCheckVipAgreement"
    const val isVipTemplateDialogShownKey = "isVipTemplateDialogShown"
    const val showBindAccountCancelKey = "showBindAccountCancel"
    const val h5IsAdKey = "h5IsAd"
    const val isUseFlashKey = "isUseFlash"
    const val mainRedPackageDialogShownKey = "mainRedPackageDialogShown"
    const val needToCheckVersionInVipPageKey = "needToCheckVersionInVipPage"
    const val h5IsAdDownloadKey = "h5IsAdDownload"
    const val isFirstLoginKey = "is_first_login"
    const val isTryVipDialogKey = "key_is_try_vip_dialog"
    const val templateIndexKey = "templateIndex"
    const val showAutoPlayTipsKey = "showAutoPlayTips"
    const val vipLastLeftoverCountKey = "vipLastLeftoverCount"
    const val checkInSourceKey = "checkInSource"
    const val itemIndexKey = "itemIndex"
    const val hideMusicFilterTabKey = "hideMusicFilterTab"
    const val uploadSourceFromKey = "KEY_UPLOAD_SOURCE_FROM"
    const val imageEditGuide2ShownKey = "imageEditGuide2Shown"
    const val creationTypeKey = "creationType"
    const val newUserGuideShownKey = "newUserGuideShown"
    const val stickerTabBeansKey = "KEY_STICKER_TABBEANS"
    const val totalCountKey = "totalCount"
    const val completedDetailKey = "completedDetail"
    const val fromSelectMaterialKey = "fromSelectMaterial"
    /**
     * documentKey begins with a capital letter, and only that exact spelling matches.
     */
    const val documentKey = "Document"
    const val isFirstTrackAppStartKey = "key_is_first_track_app_start"
    const val videoAudiosKey = "videoAudios"
    const val creationSelectedTabKey = "creationSelectedTab"
    const val newUserGuideResultFilePathKey = "newUserGuideResultFilePath"
    const val magicEffectGuideKey = "KEY_MAGIC_EFFECT_GUIDE"
    const val todayIsMarkKey = "key_today_is_mark"
    const val magicEffectTabDatasKey = "KEY_MAGIC_EFFECT_TAB_DATAS"
    const val startAdInfoKey = "startAdInfo"
    const val magicEffectListGuideKey = "KEY_MAGIC_EFFECT_LIST_GUIDE"
    const val todayIsShareKey = "key_today_is_share"
    const val filterTabBeansKey = "KEY_FILTER_TABBEANS"
    const val adResponseKey = "adResponse"
    const val oldUserPurchaseMakeNumKey = "oldUserPurchaseMakeNum"
    const val downloadMaterialAction = "com.quaronia.finevideo.download_material"
    const val aiTypeKey = "key_ai_type"
    const val lastLoginTypeKey = "KEY_LAST_LONGIN_TYPE"
    const val isFirstCheckInKey = "isFirstCheckIn"
    const val oldUserPurchaseCommodityIdKey = "oldUserPurchaseCommodityId"
    const val uploadVideoAction = "com.quaronia.finevideo.upload_video"
    const val enableAdShowTipKey = "key_enable_ad_show_tip"
    const val registerTypeKey = "KEY_REGISTER_TYPE"
    const val firstWelcomeKey = "firstWelcome"
    const val emojiBgKey = "emojiBg"
    const val oldUserPurchaseAbValueKey = "oldUserPurchaseAbValue"
    const val videoEffectTrackInfoKey = "key_video_effect_track_info"
    const val loginSceneKey = "loginScene"
    const val upgradeVipCloseTipsShownKey = "upgradeVipCloseTipsShown"
    const val oldUserPurchaseUnitPriceKey = "oldUserPurchaseUnitPrice"
    const val adSceneKey = "key_ad_scene"
    const val hasClickRedBagKey = "KEY_HAS_CLICK_RED_BAG"
    const val imageEditGuide1ShownKey = "imageEditGuide1Shown"
    const val upgradeVipSuccessKey = "upgradeVipSuccess"
    const val freeVipDialogLastShownTimeKey = "freeVipDialogLastShownTime"
    const val currentTemplateIdKey = "current_template_id"
    const val fullScreenEditInfoKey = "fullScreenEditInfo"
    const val buyIntegralSourceKey = "buyIntegralSource"
    const val freeVipCountDownStartTimeKey = "freeVipCountDownStartTime"
    const val flashMaterialPageTypeKey = "KEY_FLASH_MATERIAL_PAGE_TYPE"
    /**
     * configJsonFileName, uiJsonFileName and extraJsonFileName hold only file names, with no
     * directory part. Whatever folder they live in must be supplied separately.
     */
    const val configJsonFileName = "config.json"
    const val buyVipSourceKey = "buyVipSource"
    const val freeVipCountDownEndTimeKey = "freeVipCountDownEndTime"
    const val flashMaterialPointSizeKey = "KEY_FLASH_MATERIAL_POINT_SIZE"
    const val uiJsonFileName = "ui.json"
    const val imagePathKey = "imagePath"
    const val waterMarkPointKey = "waterMarkPoint"
    const val isLoginCloseKey = "isLoginClose"
    const val flashMaterialPointMaterialIdKey = "KEY_FLASH_MATERIAL_POINT_MATERIAL_ID"
    const val albumMvThemeShowGuideKey = "KEY_ALBUM_MV_THEME_SHOW_GUIDE"
    const val extraJsonFileName = "extra.json"
    const val imageWidthKey = "imageWidth"
    const val isUpdateUserKey = "isUpdateUser"
    const val showOneKeyLoginKey = "showOneKeyLogin"
    const val videoUploadObjectKey = "key_video_upload_object"
    const val imageHeightKey = "imageHeight"
    const val videoCompletedFromKey = "videoCompletedFrom"
    const val settingExport720pKey = "settingExport720P"
    const val loginPhoneKey = "KEY_LOGIN_PHONE"
    const val questionNameKey = "key_question_name"
    const val uiFilePathKey = "uiFilePath"
    const val cancelUpgradeVipTipKey = "key_cancel_upgrade_vip_tip"
    const val captureYCoordinateKey = "captureYCoordinate"
    const val maskStartXKey = "maskStartX"
    const val mineIntegralTipShownKey = "mineIntegralTipShown"
    const val downloadUrlKey = "downloadUrl"
    const val loginCodeKey = "KEY_LOGIN_CODE"
    const val videoIdKey = "videoId"
    const val maskStartYKey = "maskStartY"
    const val mineIntegralTipShownTimeKey = "mineIntegralTipShownTime"
    const val downloadFileMd5Key = "downloadFileMd5"
    const val currentRequestUserKey = "KEY_CURRENT_REQUEST_USER"
    const val dbIdKey = "dbId"
    const val maskWidthKey = "maskWidth"
    const val vipDetailResponseKey = "vipDetailResponse"
    const val downloadFilePathKey = "downloadFilePath"
    const val currentUserKey = "KEY_CURRENT_USER"
    const val hasSetUserExtraProfileKey = "key_has_set_user_extra_profile"
    const val maskHeightKey = "maskHeight"
    const val downloadProgressKey = "downloadProgress"
    const val guestInfoKey = "KEY_GUEST_INFO"
    const val videoListKey = "videoList"
    const val bgWidthKey = "bgWidth"
    const val showNavKey = "showNav"
    const val downloadNotifyTypeKey = "downloadNotifyType"
    const val currentProductDetailKey = "KEY_CURRENT_PRODUCT_DETAIL"
    const val bgHeightKey = "bgHeight"
    const val sdkSignInFromKey = "sdkSignInFrom"
    /**
     * imageSelectMaxKey and imageSelectKey are separate keys even though one string extends the
     * other, because an exact-match lookup never treats a prefix as a hit.
     */
    const val imageSelectMaxKey = "key_image_select_max"
    const val currentIntegralKey = "currentIntegral"
    const val videoTypeKey = "videoType"
    const val isVipKey = "isVip"
    const val sdkWheelTemplateIdKey = "sdkWheelTemplateId"
    const val imageSelectKey = "key_image_select"
    const val messageIdKey = "messageId"
    const val videoNameKey = "videoName"
    const val installPermissionShownKey = "install_permission_shown"
    const val originalChannelCodeKey = "originalChannelCode"
    const val isShowPlayTipKey = "ket_is_show_play_tip"
    const val isActivityShumeiKey = "key_is_activity_shumei"
    const val uploadPurposeKey = "uploadPurpose"
    const val videoDetailModelKey = "videoDetailModel"
    const val redPackageModeKey = "redPackageMode"
    const val playAutoKey = "ket_play_auto"
    const val lastUploadKey = "key_last_upload"
    const val videoDetailResponseKey = "videoDetailResponse"
    const val filePathKey = "filePath"
    const val addSceneKey = "addScene"
    const val latestTabListKey = "key_latest_tab_list"
    const val videoDraftKey = "videoDraft"
    const val canSelectVideoKey = "canSelectVideo"
    const val createCacheKey = "create_cache"
    const val firstShowGuideKey = "KEY_FIRST_SHOW_GUIDE"
    const val videoDescKey = "videoDesc"
    const val refreshDetailKey = "refreshDetail"
    const val canReplaceVideoKey = "canReplaceVideo"
    const val aiEffectTrackInfoKey = "key_ai_effect_track_info"

    // 会员/积分来源
    const val integralPageSource = "FIVEVIDEO_INTEGRAL"
    const val vipPageSource = "FIVEVIDEO_VIP"
    const val vipMineSource = "FIVEVIDEO_VIP_MINE"
    const val vipDetailSource = "FIVEVIDEO_VIP_DETAIL"
    const val vipH5Source = "FIVEVIDEO_VIP_H5"
    const val vipBuyIntegralSource = "FIVEVIDEO_VIP_BUY_INTEGRAL"
    const val vipWorkListSource = "FIVEVIDEO_VIP_WORK_LIST"
    const val vipPromotionSource = "FIVEVIDEO_VIP_PROMOTION"
    const val detailUpgradeVipWechatSource = "FINEVIDEO_DETAIL_UPGRADE_VIP_WECHAT"
    const val detailUpgradeVipAlipaySource = "FIVEVIDEO_DETAIL_UPGRADE_VIP_ALIPAY"
    const val alipayVipSource = "FIVEVIDEO_ALIPAY_VIP"
    const val alipayTemplateSource = "FIVEVIDEO_ALIPAY_TEMPLATE"
    /**
     * The two pay-cancel keys are distinct strings, so a cancel recorded for one payment path is
     * not seen under the other.
     */
    const val alipayVipPayCancelKey = "ALIPAY_REQ_VIP_PAY_CANCEL"
    const val wxpayVipPayCancelKey = "WXIPAY_REQ_VIP_PAY_CANCEL"

    // 链接与参数前缀
    const val jmhdtUrlPrefix = "finevideo://jmhdt?utm_source="
    /**
     * commonPromotionUrlPrefix and shareParamsUrlPrefix end in '?', and the parameter names below
     * end in '=', but none of them includes '&'. Joining two parameters needs that added, as in
     * shareParamsUrlPrefix + shareTemplateIdParam + "12" + "&" + shareSceneParam + "3". Values are
     * appended raw, so text containing '&', '=' or spaces must be encoded first.
     */
    const val commonPromotionUrlPrefix = "finevideo://CommonPromotion?"
    const val channelCodeParam = "channel_code="
    const val shareParamsUrlPrefix = "finevideo://shareParams?"
    const val shareTemplateIdParam = "shareTemplateId="
    const val shareSceneParam = "shareScene="
    const val templateNameParam = "templateName="
    const val inviteSceneParam = "inviteScene="
    /**
     * A plain indexOf(idParam) also finds the tail of sharePhoneIdPrefix ("sharePhoneid="). In a
     * string holding both, locating "id=" needs a boundary check, such as a preceding '?' or '&'.
     */
    const val idParam = "id="

    /**
     * userTokenKey and currentUserIdKey are plain val, so each read goes through the object at run
     * time rather than an inlined literal.
     */
    val userTokenKey = "UserToken"

    val currentUserIdKey = "current_user_id"

    /**
     * These request codes are plain val. From Java they are getter calls on INSTANCE, so they
     * cannot serve as switch case labels there. Kotlin when branches accept them as ordinary
     * expressions.
     */
    val requestCode5000 = 5000
    val requestCode5001 = 5001
    val requestCode5002 = 5002
    val requestCode5003 = 5003
    val requestCode5004 = 5004
    val requestCode5005 = 5005
    val requestCode5006 = 5006

    /**
     * startActivityFromCaptureKey is a plain val too, read through the object's getter.
     */
    val startActivityFromCaptureKey = "START_ACTIVITY_FROM_CAPTURE"

    // AI 特效类型键
    object AiEffectType {
        const val imageAnimationKey = "key_image_animation"
        const val hairStyleKey = "key_hair_style"
        const val facePrettyKey = "key_face_pretty"
        const val allAgeGenerationKey = "key_all_age_generation"
        const val jpCartoonKey = "key_jpcartoon"
        const val convertPhotoKey = "key_convert_photo"
    }

    // 性别转换类型键
    object GenderSwapType {
        const val swapGenderKey = "key_swap_gender"
    }

    // 锁屏类型
    object LockType {
        const val typeOne = 1
        const val typeFour = 4
        const val typeTwo = 2
        const val lockTypeKey = "lockType"
        const val typeZero = 0
    }

    // 操作类型
    object ActionType {
        const val typeHundredTwo = 102
        const val typeTen = 10
        const val typeThirteen = 13
        const val typeTwo = 2
        const val typeNine = 9
        const val typeSeven = 7
        const val typeFive = 5
        const val typeFour = 4
        const val typeThree = 3
        const val typeSix = 6
        const val typeEight = 8
        const val typeTwelve = 12
        const val actionTypeKey = "key_action_type"
        const val typeOne = 1
        const val typeEleven = 11
        const val typeHundredOne = 101
    }

    const val actionType10 = ActionType.typeTen
    const val actionType11 = ActionType.typeEleven
    const val actionType13 = ActionType.typeThirteen
    const val actionType101 = ActionType.typeHundredOne
    const val actionType102 = ActionType.typeHundredTwo

    /** The videoCompletedFrom of a video just made in the template editor: a fresh creation. */
    @JvmStatic
    fun getEditSource(): Int = ActionType.typeTen

    /**
     * DisplayType defines only 1 and 3. A value of 2 has no named display type.
     */
    object DisplayType {
        const val typeOne = 1
        const val typeThree = 3
    }
}
