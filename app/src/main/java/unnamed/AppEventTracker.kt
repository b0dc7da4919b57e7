/*
 * Records app analytics events through the SensorsData SDK and keeps a few one-time user profile
 * values. At startup, registerSuperProperties2 sets the global super properties and, through
 * initSaUserProfile, the write-once profile fields. Every public track method builds a fresh
 * JSONObject and hands it to trackEvent, which adds the app name and calls SensorsDataAPI.track.
 * The only state kept across calls is a set of SpHelper boolean flags that gate one-time work,
 * plus whatever the SDK singleton holds. A JSONException while building a payload is printed and
 * swallowed, so a failed event never reaches the caller as an error.
 */
package unnamed

import android.app.Application
import android.text.TextUtils
import com.blankj.utilcode.util.AppUtils
import com.quaronia.finevideo.AppContext
import com.quaronia.finevideo.utils.NotificationUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONException
import org.json.JSONObject
import unnamed.CoreCountHelper as PhoneIdHelper
import unnamed.UserManager as UserInfoHelper
import unnamed.UserManager as VipHelper

/**
 * A stateless singleton: it has no mutable fields, so its methods can be called in any order once
 * the SDK instance exists. The only ordering that matters is registering super properties before
 * tracking, so that early events carry them.
 */
object AppEventTracker {
  /**
   * Tag passed to AppLogger by the profile, super-property and listener-registration paths only;
   * the track methods report failures with printStackTrace instead.
   */
  private const val LOG_TAG = "SAUtilLog"

  /**
   * Public compile-time string labels exposed to other code; no method in this object reads any of
   * them. Several differently named constants hold the exact same escape sequence. Because they
   * compare equal, recorded data cannot tell which name produced a value.
   */
  const val ZOOM_IN = "\u653e\u5927"
  const val BATCH_IMPORT = "\u6279\u91cf\u5bfc\u5165"
  const val GO_EARN_POINTS = "\u53bb\u8d5a\u79ef\u5206"
  const val CONTINUE_PAY = "\u7ee7\u7eed\u652f\u4ed8"
  const val WECHAT_FRIENDS_3 = "\u5fae\u4fe1\u597d\u53cb"
  const val TRANSITION = "\u8f6c\u573a"
  const val SHORT_VIDEO_FEED = "\u77ed\u89c6\u9891\u7011\u5e03\u6d41"
  const val SIGN_IN_DIALOG = "\u7b7e\u5230\u5f39\u7a97"
  const val ZOOM_OUT = "\u7f29\u5c0f"
  const val CLICK_PHOTO = "\u70b9\u51fb\u7167\u7247"
  const val EARN_MORE_POINTS = "\u8d5a\u66f4\u591a\u79ef\u5206"
  const val ONE_KEY_LOGIN = "\u4e00\u952e\u767b\u5f55"
  const val WECHAT_MOMENTS_3 = "\u670b\u53cb\u5708"
  const val CLIP_TAB = "\u526a\u8f91tab"
  const val SINGLE_IMAGE = "\u5355\u5f20"
  const val BUY_VIP_PAGE = "\u8d2d\u4e70VIP\u9875\u9762"
  const val MORE_PAGE = "\u66f4\u591a\u9875\u9762"
  /**
   * OK, OK_2, OK_3 and OK_4 are written with identical escape sequences, as are CANCEL through
   * CANCEL_4 and the numbered WECHAT_FRIENDS and WECHAT_MOMENTS variants. Any switch on these
   * values matches them all as one case.
   */
  const val OK = "\u786e\u5b9a"
  const val OK_3 = "\u786e\u5b9a"
  const val SIGN_IN_NOT_SWIPED_UP = "\u7b7e\u5230-\u672a\u4e0a\u6ed1"
  const val TOP_RIGHT_SIGN_IN_REWARD = "\u53f3\u4e0a\u89d2-\u7b7e\u5230\u6709\u5956\uff08\u975e\u7ea2\u5305\u6a21\u5f0f\uff09"
  const val WECHAT_FRIENDS_4 = "\u5fae\u4fe1\u597d\u53cb"
  const val THEME_TAB = "\u4e3b\u9898tab"
  const val RED_PACKET_DETAILS = "\u7ea2\u5305\u660e\u7ec6"
  const val CREATE_HOME_PAGE = "\u521b\u4f5c\u9996\u9875"
  const val OK_4 = "\u786e\u5b9a"
  const val RANKING = "\u699c\u5355"
  const val EXPORT_WORK = "\u5bfc\u51fa\u4f5c\u54c1"
  const val NEXT_STEP = "\u4e0b\u4e00\u6b65"
  const val SIGN_IN_SWIPED_UP = "\u7b7e\u5230-\u4e0a\u6ed1\u72b6\u6001"
  const val TOP_RIGHT_CASH_RED_PACKET = "\u53f3\u4e0a\u89d2-\u73b0\u91d1\u7ea2\u5305\uff08\u7ea2\u5305\u6a21\u5f0f\uff09"
  const val WECHAT_MOMENTS_4 = "\u670b\u53cb\u5708"
  const val CONFIRM_ADJUST = "\u786e\u8ba4\u8c03\u6574"
  const val ALL_WORKS_PAGE = "\u5168\u90e8\u4f5c\u54c1\u9875"
  const val WECHAT_FRIENDS_2 = "\u5fae\u4fe1\u597d\u53cb"
  const val CLICK_COLOR_TAB = "\u70b9\u51fb\u989c\u8272tab"
  const val CLAIM_POINTS_NOT_SWIPED_UP = "\u9886\u79ef\u5206-\u672a\u4e0a\u6ed1"
  const val REDEEM_NOW = "\u7acb\u5373\u5151\u6362"
  /**
   * QQ_2 and QQ hold the same literal, so they are interchangeable at runtime.
   */
  const val QQ_2 = "QQ"
  const val CANCEL_3 = "\u53d6\u6d88"
  const val WECHAT_MOMENTS_2 = "\u670b\u53cb\u5708"
  const val CLICK_FORMAT = "\u70b9\u51fb\u683c\u5f0f"
  const val BIND_WECHAT = "\u7ed1\u5b9a\u5fae\u4fe1"
  const val CLAIM_POINTS_SWIPED_UP = "\u9886\u79ef\u5206-\u5df2\u4e0a\u6ed1"
  const val FULL_SCREEN = "\u5168\u5c4f"
  const val DOUYIN = "\u6296\u97f3"
  const val CAMERA_IMAGE_CROP_PAGE = "\u76f8\u673a\u56fe\u7247\u88c1\u526a\u9875"
  const val EMOJI_DIY_PAGE = "\u8868\u60c5DIY\u9875"
  const val EDIT = "\u7f16\u8f91"
  const val CLICK_COLOR = "\u70b9\u51fb\u989c\u8272"
  const val CASH_RED_PACKET_NOT_SWIPED_UP = "\u73b0\u91d1\u7ea2\u5305-\u672a\u4e0a\u6ed1"
  const val CLOSE_AD_FEED = "\u5173\u95ed\u5e7f\u544a-\u7011\u5e03\u6d41"
  const val KUAISHOU = "\u5feb\u624b"
  const val UPGRADE_VIP_PAGE = "\u5347\u7ea7VIP\u9875"
  const val TRY_NOW = "\u7acb\u5373\u4f53\u9a8c"
  const val CAMERA_EDIT_PAGE = "\u76f8\u673a\u7f16\u8f91\u9875"
  const val ALBUM_MV = "\u76f8\u518cmv"
  const val MORE = "\u66f4\u591a"
  const val SELECT_FONT = "\u9009\u62e9\u5b57\u4f53"
  const val CASH_RED_PACKET_SWIPED_UP = "\u73b0\u91d1\u7ea2\u5305-\u4e0a\u6ed1\u72b6\u6001"
  const val CLOSE_AD_TOP_BANNER = "\u5173\u95ed\u5e7f\u544a-\u4e0a\u65b9\u6a2a\u6761"
  const val WEIBO_2 = "\u5fae\u535a"
  const val MESSAGE_CENTER = "\u6d88\u606f\u4e2d\u5fc3"
  const val CLICK_ALIGN_LEFT = "\u70b9\u51fb\u5de6\u5bf9\u9f50"
  const val BOTTOM_RIGHT_FLOAT_WINDOW = "\u53f3\u4e0b\u89d2\u5c0f\u6d6e\u7a97"
  const val CLOSE_AD_PREVIEW_VIDEO = "\u5173\u95ed\u5e7f\u544a-\u9884\u89c8\u89c6\u9891"
  const val COPY_LINK = "\u590d\u5236\u94fe\u63a5"
  const val SETTINGS = "\u8bbe\u7f6e"
  const val CLICK_ALIGN_CENTER = "\u70b9\u51fb\u5c45\u4e2d"
  const val SET_AS_RINGBACK_ENTRY_CLICK = "\u300e\u8bbe\u4e3a\u5f69\u94c3\u300f\u5165\u53e3\u70b9\u51fb"
  const val CLOSE_AD_TOP_BANNER_2 = "\u5173\u95ed\u5e7f\u544a-\u4e0a\u65b9\u6a2a\u6761"
  const val MORE_2 = "\u66f4\u591a"
  const val INVITE = "\u9080\u8bf7"
  const val CLICK_ALIGN_RIGHT = "\u70b9\u51fb\u53f3\u5bf9\u9f50"
  const val BIND_PHONE = "\u7ed1\u5b9a\u624b\u673a\u53f7"
  const val JUMP_VIP_PURCHASE_PAGE = "\u8df3\u8f6cvip\u8d2d\u4e70\u9875"
  const val SHARE_WECHAT_MOMENTS_3 = "\u5206\u4eab\u670b\u53cb\u5708"
  const val RATING_GUIDE_DIALOG = "\u8bc4\u5206\u5f15\u5bfc\u5f39\u7a97"
  const val FINGERTIP_CODE_DIALOG = "\u6307\u5c16\u53e3\u4ee4\u5f39\u7a97"
  const val BIND_PHONE_NUMBER = "\u7ed1\u5b9a\u624b\u673a\u53f7\u7801"
  const val GO_INVITE = "\u53bb\u9080\u8bf7"
  const val DONE = "\u5b8c\u6210"
  const val ALIPAY = "\u652f\u4ed8\u5b9d\u652f\u4ed8"
  const val CLOSE_DIALOG = "\u5173\u95ed\u5f39\u7a97"
  const val SHARE_WECHAT_FRIENDS_3 = "\u5206\u4eab\u5fae\u4fe1\u597d\u53cb"
  const val VIP_UPGRADED = "\u5df2\u5347\u7ea7VIP"
  const val NEXT_STEP_MAKE_PAGE = "\u4e0b\u4e00\u6b65\uff08\u5236\u4f5c\u9875\uff09"
  const val WECHAT_PAY_DIALOG = "\u5fae\u4fe1\u652f\u4ed8\u5f39\u6846"
  const val WECHAT = "\u5fae\u4fe1"
  const val SHARE_WECHAT_MOMENTS_4 = "\u5206\u4eab\u670b\u53cb\u5708"
  const val LEARN_MORE = "\u4e86\u89e3\u8be6\u60c5"
  const val PLAY_DEEP_MAKE_PAGE = "\u64ad\u653e\uff08\u6df1\u5ea6\u5236\u4f5c\u9875\uff09"
  const val PAID_TEMPLATE_UPGRADE_VIP = "\u4ed8\u8d39\u6a21\u677f\uff08\u5347\u7ea7VIP\uff09"
  const val WEIBO = "\u5fae\u535a"
  const val SHARE_WECHAT_FRIENDS_4 = "\u5206\u4eab\u5fae\u4fe1\u597d\u53cb"
  const val MATERIAL_SELECT_PAGE = "\u7d20\u6750\u9009\u62e9\u9875"
  const val PHONE_LOGIN = "\u624b\u673a\u53f7\u767b\u5f55"
  const val CASH_SIGN_IN = "\u73b0\u91d1\u7b7e\u5230"
  const val POINTS_6_YUAN = "6\u5143\u79ef\u5206"
  const val PAUSE_DEEP_MAKE_PAGE = "\u6682\u505c\uff08\u6df1\u5ea6\u5236\u4f5c\u9875\uff09"
  const val CAMERA_ENTRY = "\u76f8\u673a\u5165\u53e3"
  const val QQ = "QQ"
  const val SHARE_EARN_POINTS_2 = "\u5206\u4eab\u8d5a\u79ef\u5206"
  const val FULL_SCREEN_EDIT_PAGE = "\u5168\u5c4f\u7f16\u8f91\u9875"
  const val LACK_POINTS_DIALOG_NON_VIP = "\u79ef\u5206\u4e0d\u8db3\u5f39\u7a97\uff08\u975eVIP\uff09"
  const val POINTS_12_YUAN = "12\u5143\u79ef\u5206"
  const val DRAG_PROGRESS_BAR = "\u62d6\u52a8\u8fdb\u5ea6\u6761"
  const val BEAUTY = "\u7f8e\u989c"
  const val QZONE = "QQ\u7a7a\u95f4"
  const val TELL_THEM = "\u544a\u8bc9\u4ed6\u4eec"
  const val IMAGE_DONE_PAGE = "\u56fe\u7247\u5b8c\u6210\u9875"
  const val THEME_APPLY_PAGE = "\u4e3b\u9898\u5957\u7528\u9875"
  const val MAKE_DONE_PAGE = "\u5236\u4f5c\u5b8c\u6210\u9875"
  const val BUY_VIP = "\u8d2d\u4e70VIP"
  const val SELECT_MUSIC = "\u9009\u62e9\u97f3\u4e50"
  const val COUNTDOWN = "\u5012\u8ba1\u65f6"
  const val BUY_POINTS = "\u8d2d\u4e70\u79ef\u5206"
  const val VIDEO_DETAIL_LACK_POINTS_DIALOG = "\u89c6\u9891\u8be6\u60c5\u9875\u79ef\u5206\u4e0d\u8db3\u5f39\u7a97"
  const val DISCOUNT_PURCHASE = "\u7279\u60e0\u8d2d\u4e70"
  const val SHARE_RED_PACKET_VIDEO = "\u5206\u4eab\u7ea2\u5305\u89c6\u9891"
  const val LACK_POINTS_DIALOG_VIP = "\u79ef\u5206\u4e0d\u8db3\u5f39\u7a97\uff08VIP\uff09"
  const val VIDEO_EDITING = "\u89c6\u9891\u526a\u8f91"
  const val GET_POINTS_LACK_POINTS = "\u83b7\u53d6\u79ef\u5206(\u79ef\u5206\u4e0d\u8db3)"
  const val SELECT_FILTER = "\u9009\u62e9\u6ee4\u955c"
  const val FLIP = "\u7ffb\u8f6c"
  const val LOOK_AGAIN = "\u518d\u770b\u4e00\u4e0b"
  const val SHARE_WITH_REWARD = "\u5206\u4eab\u6709\u5956"
  const val VIDEO_DETAIL_PAGE = "\u89c6\u9891\u8be6\u60c5\u9875"
  const val UPGRADE_VIP_LACK_POINTS_3 = "\u5347\u7ea7VIP(\u79ef\u5206\u4e0d\u8db3)"
  const val GENERATE_DEEP_MAKE_PAGE = "\u751f\u6210\uff08\u6df1\u5ea6\u5236\u4f5c\u9875\uff09"
  const val THINK_AGAIN = "\u518d\u60f3\u4e0b"
  const val GIVE_UP_2 = "\u653e\u5f03"
  const val MAKE_VIDEO_GET_RED_PACKET = "\u505a\u89c6\u9891\uff0c\u9886\u7ea2\u5305\uff01"
  const val EMOJI_SELECT_IMAGE_PAGE = "\u8868\u60c5\u9009\u56fe\u9875"
  const val IMAGE_MAKE_PAGE = "\u56fe\u7247\u5236\u4f5c\u9875"
  const val CANCEL_4 = "\u53d6\u6d88"
  const val MUSIC_TEMPLATE_PAGE = "\u97f3\u4e50\u6a21\u677f\u9875"
  const val MY_WORKS = "\u6211\u7684\u4f5c\u54c1"
  const val CHANGE_IMAGE_OR_VIDEO = "\u6362\u56fe/\u89c6\u9891"
  const val MAKE_AGAIN = "\u518d\u505a\u4e00\u6b21"
  const val SIGN_IN_NOW = "\u9a6c\u4e0a\u7b7e\u5230"
  const val VIEW_OTHER_RED_PACKET_VIDEOS = "\u770b\u5176\u4ed6\u7ea2\u5305\u89c6\u9891"
  const val MY_WALLET = "\u6211\u7684\u94b1\u5305"
  const val PLAY_OR_PAUSE = "\u64ad\u653e/\u6682\u505c"
  const val TOP_RIGHT = "\u53f3\u4e0a\u89d2"
  const val JUMP_PAGE = "\u8df3\u8f6c\u9875\u9762"
  const val MAKE_THIS_VIDEO = "\u505a\u8fd9\u4e2a\u89c6\u9891\uff01"
  const val CAMERA_VIDEO_CROP_PAGE = "\u76f8\u673a\u89c6\u9891\u88c1\u526a\u9875"
  const val SHARE_WECHAT_FRIENDS = "\u5206\u4eab\u5fae\u4fe1\u597d\u53cb"
  const val ACCEPT_RED_PACKET_REWARD = "\u6536\u4e0b\u7ea2\u5305\uff08\u6fc0\u52b1\u7ea2\u5305\uff09"
  const val PLAY = "\u64ad\u653e"
  const val KEEP = "\u4fdd\u7559"
  const val BROWSE_OTHERS = "\u901b\u901b\u5176\u4ed6\u7684"
  const val EMOJI_MAKE_PAGE = "\u8868\u60c5\u5236\u4f5c\u9875"
  const val UNLOCK_TEMPLATE_DIALOG_ENOUGH_POINTS = "\u89e3\u9501\u6a21\u677f\u5f39\u6846-\u79ef\u5206\u5145\u8db3"
  const val SHARE_WECHAT_MOMENTS = "\u5206\u4eab\u670b\u53cb\u5708"
  const val CONFIRM_DIALOG = "\u786e\u8ba4\uff08\u5f39\u7a97\uff09"
  const val PAUSE = "\u6682\u505c"
  const val DISCARD = "\u4e22\u5f03"
  const val CLAIM = "\u9886\u53d6"
  const val HOME_PAGE = "\u9996\u9875"
  const val EMOJI_DONE_PAGE = "\u8868\u60c5\u5b8c\u6210\u9875"
  const val MAKE_PAGE = "\u5236\u4f5c\u9875"
  const val DELETE = "\u5220\u9664"
  const val OK_UPLOAD_DIALOG = "\u786e\u5b9a\uff08\u4e0a\u4f20\u5f39\u7a97\uff09"
  const val OPEN_AND_SEE = "\u6253\u5f00\u770b\u770b"
  const val PREVIEW_BUTTON = "\u9884\u89c8\u6309\u94ae"
  const val CLOSE_2 = "\u5173\u95ed"
  const val WECHAT_LOGIN = "\u5fae\u4fe1\u767b\u5f55"
  const val PUSH_GUIDE_PAGE = "\u63a8\u9001\u5f15\u5bfc\u9875"
  const val EMOJI_FACE_SWAP_PAGE = "\u8868\u60c5\u6362\u8138\u9875"
  const val DISCOVER_HOME_PAGE = "\u53d1\u73b0\u4e3b\u9875"
  const val GO_MAKE = "\u53bb\u5236\u4f5c"
  const val USE_REDEEM_CODE = "\u4f7f\u7528\u5151\u6362\u7801"
  const val FLASH = "\u95ea\u5149\u706f"
  const val SELECT_BUTTON = "\u9009\u4e2d\u6309\u94ae"
  const val SELECT_IMAGE_PAGE = "\u9009\u62e9\u56fe\u7247\u9875"
  const val UPLOAD_WORK_WECHAT = "\u4e0a\u4f20\u4f5c\u54c1-\u5fae\u4fe1"
  const val RED_PACKET_SPECIAL = "\u7ea2\u5305\u4e13\u573a"
  const val HISTORY_WORKS_PAGE = "\u5386\u53f2\u4f5c\u54c1\u9875"
  const val START_MAKING_2 = "\u5f00\u59cb\u5236\u4f5c"
  const val REMOVE_WATERMARK = "\u53bb\u6c34\u5370"
  const val BACK = "\u8fd4\u56de"
  const val SPEED = "\u5feb\u6162\u901f"
  const val MAGIC_EFFECT = "\u9b54\u6cd5\u6548\u679c"
  const val UPLOAD_WORK_MOMENTS = "\u4e0a\u4f20\u4f5c\u54c1-\u670b\u53cb\u5708"
  const val AD_DETAIL_PAGE = "\u58a8\u83f2\u5e7f\u544a\u8be6\u60c5\u9875"
  const val NEW_VIDEO_CATEGORY_PAGE = "\u65b0\u7248\u89c6\u9891\u5206\u7c7b\u9875"
  const val ADD_MATERIAL_PAGE = "\u6dfb\u52a0\u7d20\u6750\u9875"
  const val BIND_QQ = "\u7ed1\u5b9aQQ"
  const val CANCEL = "\u53d6\u6d88"
  const val GO_ENABLE = "\u53bb\u5f00\u542f"
  const val UPLOAD = "\u4e0a\u4f20"
  const val ACTIVITY_RULES = "\u6d3b\u52a8\u89c4\u5219"
  const val UPLOAD_WORK_COPY_LINK = "\u4e0a\u4f20\u4f5c\u54c1-\u590d\u5236\u94fe\u63a5"
  const val VERSION_UPDATE_DIALOG = "\u7248\u672c\u66f4\u65b0\u5f39\u6846"
  const val CLIP_PAGE = "\u526a\u8f91\u9875"
  const val QQ_LOGIN = "QQ\u767b\u5f55"
  const val MATERIAL_COLLECTION = "\u7d20\u6750\u5f81\u96c6"
  const val CONFIRM = "\u786e\u8ba4"
  const val GO_NOW = "\u7acb\u5373\u524d\u5f80"
  const val OPEN_VIP_MEMBERSHIP = "\u5f00\u901avip\u4f1a\u5458"
  const val COME_BACK_TOMORROW = "\u660e\u5929\u518d\u6765"
  const val UPLOAD_WORK_CLOSE = "\u4e0a\u4f20\u4f5c\u54c1-\u5173\u95ed"
  const val SIGN_IN = "\u7b7e\u5230"
  const val SHARE_EARN_POINTS = "\u5206\u4eab\u8d5a\u79ef\u5206"
  const val HISTORY_WORKS = "\u5386\u53f2\u4f5c\u54c1"
  const val WELFARE_TASK = "\u798f\u5229\u4efb\u52a1"
  const val PLAY_NOW = "\u9a6c\u4e0a\u53bb\u73a9"
  const val UPLOAD_FAILED_CLOSE = "\u4e0a\u4f20\u5931\u8d25-\u5173\u95ed"
  const val VIEW_ALL_CATEGORIES = "\u67e5\u770b\u5168\u90e8\u5206\u7c7b"
  const val PLAY_WORK = "\u64ad\u653e\u4f5c\u54c1"
  const val DOWNLOAD = "\u4e0b\u8f7d"
  const val EXPORT_540P = "\u5bfc\u51fa540P"
  const val GO_CLAIM_VIP = "\u53bb\u9886VIP"
  const val UPLOAD_FAILED_RETRY = "\u4e0a\u4f20\u5931\u8d25-\u91cd\u65b0\u4e0a\u4f20"
  const val BEAT_SYNC_TOOL = "\u5361\u70b9\u795e\u5668"
  const val SCROLL_TO_TOP = "\u6ed1\u5230\u9876\u90e8"
  const val EXPORT_WORK_2 = "\u5bfc\u51fa\u4f5c\u54c1"
  const val KEEP_WATERMARK = "\u4e0d\u53bb\u6c34\u5370"
  const val EXPORT_720P = "\u5bfc\u51fa720P"
  const val ENABLE_SYSTEM_NOTIFICATION = "\u5f00\u542f\u7cfb\u7edf\u901a\u77e5"
  const val EMPTY = ""
  const val AD_TRIAL_BUTTON = "\u5e7f\u544a\u8bd5\u7528\u6309\u94ae"
  const val SHARE_WECHAT_MOMENTS_2 = "\u5206\u4eab\u670b\u53cb\u5708"
  const val REMOVE_WATERMARK_2 = "\u53bb\u6c34\u5370"
  const val VIDEO_720P = "720p\u89c6\u9891"
  const val NEW_ARRIVAL_NOTIFICATION = "\u4e0a\u65b0\u901a\u77e5"
  const val START_MAKING = "\u5f00\u59cb\u5236\u4f5c"
  const val MULTIPLE_IMAGES = "\u591a\u5f20"
  const val CAMERA_SHOOT_PAGE = "\u76f8\u673a\u62cd\u6444\u9875"
  const val MAKE_BUTTON = "\u5236\u4f5c\u6309\u94ae"
  const val SHARE_WECHAT_FRIENDS_2 = "\u5206\u4eab\u5fae\u4fe1\u597d\u53cb"
  const val CLICK_PIN_TOP = "\u70b9\u51fb\u7f6e\u9876"
  const val EXPORT_WORK_UPGRADE_VIP = "\u5bfc\u51fa\u4f5c\u54c1\u5347\u7ea7VIP"
  const val CHANGE_HAIRSTYLE = "\u6362\u53d1\u578b"
  const val DOWNLOAD_VIDEO = "\u4e0b\u8f7d\u89c6\u9891"
  const val DEEP_MAKE_PAGE = "\u6df1\u5ea6\u5236\u4f5c\u9875"
  const val TEMPLATE_APPLY_PAGE = "\u6a21\u677f\u5957\u7528\u9875"
  const val UPGRADE_VIP_LACK_POINTS = "\u5347\u7ea7VIP(\u79ef\u5206\u4e0d\u8db3)"
  const val DELETE_2 = "\u5220\u9664"
  const val ENCOURAGE = "\u9f13\u52b1"
  const val CANCEL_SHARE = "\u53d6\u6d88\u5206\u4eab"
  const val FACE_SWAP = "\u6362\u8138"
  const val GO_LOGIN = "\u53bb\u767b\u5f55"
  const val QUICK_LOGIN = "\u5feb\u901f\u767b\u5f55"
  const val UPGRADE_VIP_LACK_POINTS_2 = "\u5347\u7ea7VIP(\u79ef\u5206\u4e0d\u8db3)"
  const val GO_MAKE_2 = "\u53bb\u5236\u4f5c"
  const val COMPLAIN = "\u5410\u69fd"
  const val HOME_TAB = "\u9996\u9875tab"
  const val CARTOON_FACE = "\u6f2b\u753b\u8138"
  const val BATCH_IMPORT_2 = "\u6279\u91cf\u5bfc\u5165"
  const val VIDEO_DETAIL_NEW_UPGRADE_VIP_DIALOG = "\u89c6\u9891\u8be6\u60c5\u65b0\u5347\u7ea7vip\u5f39\u6846"
  const val EXPORT_DIALOG = "\u5bfc\u51fa\u5f39\u7a97"
  const val UPGRADE_VIP_EXCLUSIVE_MATERIAL = "\u5347\u7ea7VIP(\u4e13\u5c5e\u7d20\u6750)"
  const val CLICK_AVATAR = "\u70b9\u51fb\u5934\u50cf"
  const val CLOSE = "\u5173\u95ed"
  const val EMOJI_TAB = "\u8868\u60c5tab"
  const val SMART_BEAUTIFY = "\u667a\u80fd\u53d8\u7f8e"
  const val FINGERTIP_CODE = "\u6307\u5c16\u53e3\u4ee4"
  const val GIVE_UP_EXCLUSIVE_MATERIAL = "\u653e\u5f03(\u4e13\u5c5e\u7d20\u6750)"
  const val NICKNAME = "\u6635\u79f0"
  const val CLICK_EXPAND = "\u70b9\u51fb\u5c55\u5f00"
  const val RANKING_TAB = "\u699c\u5355tab"
  const val AGE_CHANGE = "\u5e74\u9f84\u53d8\u6362"
  const val GO_CLAIM = "\u53bb\u9886\u53d6"
  const val SINGLE_TEMPLATE_PAY_DIALOG = "\u5355\u6a21\u677f\u4ed8\u8d39\u5f39\u6846"
  const val NETWORK_TIP_DIALOG = "\u7f51\u7edc\u73af\u5883\u63d0\u793a\u5f39\u7a97"
  const val VIP_ICON_LIT = "VIPicon\uff08\u70b9\u4eae\uff09"
  const val GENDER = "\u6027\u522b"
  const val DRAFT = "\u8349\u7a3f"
  const val MINE_TAB = "\u6211\u7684tab"
  const val OLD_PHOTO_RESTORE = "\u8001\u7167\u7247\u4fee\u590d"
  const val COUNTDOWN_2 = "\u5012\u8ba1\u65f6"
  const val VIP_ICON_GRAY = "VIPicon\uff08\u7f6e\u7070\uff09"
  const val LOCATION = "\u6240\u5728\u5730"
  const val BROWSE_HISTORY = "\u6d4f\u89c8\u5386\u53f2"
  const val TOP_RIGHT_VIP_ENTRY = "\u53f3\u4e0a\u89d2VIP\u5165\u53e3"
  const val LIVE_PHOTO = "\u6d3b\u7167\u7247"
  /**
   * VALUE_0 and VALUE_1 are strings, not numbers. Put into a JSONObject they are stored as JSON
   * strings, so they compare unequal to the integers 0 and 1 in any consumer that checks types.
   */
  const val VALUE_0 = "0"
  const val GO_PAY_UPGRADE_VIP = "\u53bb\u652f\u4ed8\uff08\u5347\u7ea7VIP\uff09"
  const val SIGNATURE = "\u4e2a\u6027\u7b7e\u540d"
  const val FAVORITE = "\u6536\u85cf"
  const val TRY = "\u8bd5\u7528"
  const val GENDER_CHANGE = "\u6027\u522b\u53d8\u6362"
  const val VALUE_1 = "1"
  const val BUY_VIP_UPGRADE_VIP = "\u8d2d\u4e70VIP\uff08\u5347\u7ea7VIP\uff09"
  const val SAVE = "\u4fdd\u5b58"
  const val VIEW_MORE = "\u67e5\u770b\u66f4\u591a"
  const val GIVE_UP = "\u653e\u5f03"
  const val MONTHLY_HOTTEST_LIST = "\u6bcf\u6708\u6700\u70ed\u699c"
  const val CLIP = "\u526a\u8f91"
  const val BUY_ONE_GET_ONE = "\u4e70\u4e00\u9001\u4e00"
  const val CONTACT_SERVICE = "\u8054\u7cfb\u5ba2\u670d"
  const val CLAIM_POINTS = "\u9886\u79ef\u5206"
  const val PRIVACY_POLICY = "\u9690\u79c1\u653f\u7b56"
  const val DOUYIN_LIST = "\u6296\u97f3\u699c"
  const val SIZE = "\u5c3a\u5bf8"
  const val GO_BUY = "\u53bb\u8d2d\u4e70"
  const val MAKING_TUTORIAL = "\u5236\u4f5c\u6559\u7a0b"
  const val WORK_NOT_FOUND = "\u627e\u4e0d\u5230\u4f5c\u54c1"
  const val SERVICE_AGREEMENT = "\u670d\u52a1\u534f\u8bae"
  const val HISTORY_MAKE_LIST = "\u5386\u53f2\u5236\u4f5c\u699c"
  const val STICKER = "\u8d34\u7eb8"
  const val AD_TRIAL_VIP_TEMPLATE_DIALOG = "\u83b7\u5f97\u5e7f\u544a\u8bd5\u7528VIP\u6a21\u677f\u673a\u4f1a\u5f39\u6846"
  const val PERMISSION_DIALOG = "\u6743\u9650\u5f39\u7a97"
  const val SHARE = "\u5206\u4eab"
  const val CONTACT_US = "\u8054\u7cfb\u6211\u4eec"
  const val CLICK_FACE_SWAP = "\u70b9\u51fb\u6362\u8138"
  const val AGREE = "\u540c\u610f"
  const val FASTEST_RISING_LIST = "\u4e0a\u5347\u6700\u5feb\u699c"
  const val FILTER = "\u6ee4\u955c"
  const val WECHAT_FRIENDS = "\u5fae\u4fe1\u597d\u53cb"
  const val GIVE_GOOD_REVIEW = "\u7ed9\u4e2a\u597d\u8bc4"
  const val CLICK_SELECT_IMAGE = "\u70b9\u51fb\u9009\u56fe"
  const val DISAGREE = "\u4e0d\u540c\u610f"
  const val HOT_TOPICS = "\u70ed\u95e8\u8bdd\u9898"
  const val MUSIC = "\u97f3\u4e50"
  const val REGISTER_OR_LOGIN = "\u6ce8\u518c/\u767b\u5f55"
  const val WECHAT_MOMENTS = "\u670b\u53cb\u5708"
  const val VERSION_NUMBER = "\u7248\u672c\u53f7"
  const val CLICK_DONE = "\u70b9\u51fb\u5b8c\u6210"
  const val ALIPAY_2 = "\u652f\u4ed8\u5b9d\u652f\u4ed8"
  const val ALL = "\u5168\u90e8"
  const val SPEED_CHANGE = "\u53d8\u901f"
  const val EDIT_IMAGE = "\u7f16\u8f91\u56fe\u7247"
  const val LOG_OUT = "\u9000\u51fa\u767b\u5f55"
  const val UPGRADE_VIP = "\u5347\u7ea7vip"
  const val WECHAT_PAY = "\u5fae\u4fe1\u652f\u4ed8"
  const val VIEW_MORE_2 = "\u67e5\u770b\u66f4\u591a"
  const val ROTATE = "\u65cb\u8f6c"
  const val EDIT_TEXT = "\u7f16\u8f91\u6587\u5b57"
  const val SIGN_IN_2 = "\u7b7e\u5230"
  const val POINTS_TILE = "\u79ef\u5206\u8c46\u8150\u5757"
  const val BUY_BUTTON_CLICK = "\u8d2d\u4e70\u6309\u94ae\u70b9\u51fb"
  const val LIVE_PREVIEW = "\u5b9e\u65f6\u9884\u89c8"
  const val REVERSE = "\u5012\u653e"
  const val SAVE_2 = "\u4fdd\u5b58"
  const val REMOVE_WATERMARK_DIALOG_ENOUGH_POINTS = "\u53bb\u6c34\u5370\u5f39\u6846-\u79ef\u5206\u5145\u8db3"
  const val REMOVE_WATERMARK_DIALOG_LACK_POINTS = "\u53bb\u6c34\u5370\u5f39\u6846-\u79ef\u5206\u4e0d\u8db3"
  const val GET_VERIFICATION_CODE = "\u83b7\u53d6\u9a8c\u8bc1\u7801"
  const val TOP_RIGHT_GENERATE = "\u53f3\u4e0a\u89d2\u751f\u6210"
  const val OK_2 = "\u786e\u5b9a"
  const val CLICK_SIGN_IN_MODULE = "\u70b9\u51fb\u7b7e\u5230\u6a21\u5757"
  const val OPEN_VIP_BUTTON_TITLE = "\u5f00\u901aVIP-\uff08\u6309\u94ae\u6807\u9898\uff09"
  const val HOTTEST_ONLINE = "\u5168\u7f51\u6700\u70ed"
  const val FLIP_2 = "\u7ffb\u8f6c"
  const val UPGRADE_VIP_PAGE_2 = "\u5347\u7ea7vip\u9875"
  const val MINE = "\u6211\u7684"
  const val DIALOG_GENERATE = "\u5f39\u7a97-\u751f\u6210"
  const val CANCEL_2 = "\u53d6\u6d88"
  const val YES = "\u662f\u7684"
  const val BOTTOM_RIGHT_BUTTON = "\u53f3\u4e0b\u89d2\u6309\u94ae"
  const val MOST_SHARED = "\u5206\u4eab\u6700\u591a"
  const val ADD_VIDEO = "\u6dfb\u52a0\u89c6\u9891"
  const val UNLOCK_TEMPLATE_DIALOG_LACK_POINTS = "\u89e3\u9501\u6a21\u677f\u5f39\u6846-\u79ef\u5206\u4e0d\u8db3"
  const val DIALOG_CONTINUE_EDIT = "\u5f39\u7a97-\u7ee7\u7eed\u7f16\u8f91"
  const val TAKE_PHOTO = "\u62cd\u7167"
  const val NO_THANKS = "\u4e0d\u4e86"
  const val CLICK_CLAIM = "\u70b9\u51fb\u9886\u53d6"
  const val FASTEST_RISING_LIST_2 = "\u4e0a\u5347\u6700\u5feb\u699c"
  const val COPY = "\u590d\u5236"
  const val EDIT_PROFILE_PAGE = "\u7f16\u8f91\u4e2a\u4eba\u4fe1\u606f\u9875"
  const val CHANGE_IMAGE = "\u6362\u56fe"
  const val CHOOSE_FROM_ALBUM = "\u4ece\u76f8\u518c\u4e2d\u9009\u62e9"
  const val UPGRADE_VIP_2 = "\u5347\u7ea7vip"
  const val CLICK_REPLAY = "\u70b9\u51fb\u91cd\u64ad"
  const val SHARE_2 = "\u5206\u4eab"
  const val DELETE_3 = "\u5220\u9664"

  /**
   * Single exit point for every event built in this object. Any JSONException thrown here
   * propagates to the calling track method's catch, which prints it; in that case the event is not
   * sent.
   */
  private fun trackEvent(eventName: String, properties: JSONObject) {
    // The app name fills the key PropertyKeys.title() returns only when the caller has not
    // already stored a value there, so a caller's value is kept.
    if (!properties.has(PropertyKeys.title())) {
      properties.put(PropertyKeys.title(), AppUtils.getAppName())
    }
    // The properties object is handed to the SDK after the app name is added. Registered super
    // properties are merged in by the SDK, not by this code.
    SensorsDataAPI.sharedInstance().track(eventName, properties)
  }

  /**
   * Writes write-once profile fields the first time it runs on a device. It is called only from
   * registerSuperProperties2, inside that method's try block, so a JSONException thrown here is
   * logged there and also skips registering the super properties for that call.
   */
  private fun initSaUserProfile(source: String, phoneId: String) {
    // The flag defaults to true when it has never been written, so a fresh install takes the full
    // path once.
    val isNewStats = PreferenceStore.getBoolean("key_first_init_sa_user_profile", true)
    if (!isNewStats) {
      return
    }
    val jsonObject = JSONObject()
    // The same fixed literal is written under both b_channel and prd_id, here and again in
    // registerSuperProperties2. Changing one place without the other makes the profile and the
    // super properties disagree.
    jsonObject.put("b_channel", "1410106")
    // The channel source fills both s_channel and s_channel_code, so the two always hold the same
    // value.
    jsonObject.put("s_channel", source)
    jsonObject.put("s_channel_code", source)
    jsonObject.put("phone_id", phoneId)
    jsonObject.put("prd_id", "1410106")
    // profileSetOnce only sets profile fields that do not yet have a value. Even if the flag were
    // reset, it would not overwrite earlier values.
    SensorsDataAPI.sharedInstance().profileSetOnce(jsonObject)
    // The flag is cleared only after the SDK call returns. If building the JSON throws first, the
    // flag stays true and the next startup tries again.
    PreferenceStore.putBoolean("key_first_init_sa_user_profile", false)
    LogUtils.debug(LOG_TAG, "setUserProfileOnce")

  }

  /**
   * Records gender and age as write-once profile fields at most once per install, gated by its own
   * SpHelper flag that defaults to false.
   */
  fun setUserExtraProfile(gender: String,age: Int){
    if(PreferenceStore.getBoolean("key_has_set_user_extra_profile",false)){
      return
    }
    // The flag is set before the SDK calls. If either profileSetOnce throws, the exception is
    // swallowed below and the method still returns early on every later call, so it never retries.
    PreferenceStore.putBoolean("key_has_set_user_extra_profile",true)
    try {
      SensorsDataAPI.sharedInstance().profileSetOnce("nice_new_user_sex",gender)
      SensorsDataAPI.sharedInstance().profileSetOnce("nice_new_user_age",age)
    }catch (e:Exception){
      // failures while setting the extra profile are ignored
    }
  }

  /**
   * Startup registration of the super properties that the SDK attaches to every later event. It
   * first runs initSaUserProfile with the same channel source and phone id, so both read identical
   * values. Any exception, not just JSONException, is caught and logged under LOG_TAG, so a
   * failure here never stops app start.
   */
  fun registerSuperProperties2(application: Application) {
    try {
      val source = ChannelConfig.getChannel(application)
      val phoneId = PhoneIdHelper.getPhoneId()
      // Runs before the super properties are built. An exception from the profile step jumps
      // straight to the catch below, and no super properties are registered on that call.
      initSaUserProfile(source, phoneId)
      val jsonObject = JSONObject()
      jsonObject.put("b_channel", "1410106")
      jsonObject.put("prd_id", "1410106")
      jsonObject.put("s_channel", source)
      jsonObject.put("s_channel_code", source)
      jsonObject.put("phone_id", phoneId)
      // platformType is a fixed string, so every event carries the same value regardless of
      // device.
      jsonObject.put("platformType", "Android")
      // This initial activity_channel comes from ChannelHelper. registerActivityChannel can later
      // replace it under the same key.
      jsonObject.put("activity_channel", ChannelConfig.getCustomActivityChannel())
      // The SDK merges these into its stored super properties. A key registered again later takes
      // the newer value.
      SensorsDataAPI.sharedInstance().registerSuperProperties(jsonObject)
      LogUtils.debug(LOG_TAG, "registerSuperProperties")
    } catch (e: Exception) {
      LogUtils.error(LOG_TAG, "registerSuperProperties error. error = $e")
    }
  }

  /**
   * Replaces only the activity_channel super property with the given channel. Other super
   * properties set by registerSuperProperties2 are left as they were.
   */
  fun registerActivityChannel(channel: String) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put("activity_channel", channel)
      SensorsDataAPI.sharedInstance().registerSuperProperties(jsonObject)
    } catch (ex: JSONException) {
      ex.printStackTrace()
    }
  }

  /**
   * 页面点击
   *
   * @param page          页面
   * @param position      ckModule-点击的模块
   * @param contentId
   */
  fun trackPageClick(page: String, position: String, contentId: String) {
    // Sends an AppClick event with the page, the clicked module and the content id. The page value
    // is stored under the title key, which trackEvent keeps as noted there.
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.title(), page)
      jsonObject.put(PropertyKeys.ckModule(), position)
      jsonObject.put(PropertyKeys.contentId(), contentId)
      // The event name is a literal here rather than one of the EventNames accessors used
      // elsewhere, so renaming in EventNames does not affect it.
      trackEvent("AppClick", jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * 页面 Tab 点击事件
   *
   * @param page
   * @param category
   * @param index
   */
  fun trackTabClick(page: String, category: String, index: Int) {
    // Sends AppTabClick with the tab name, group and index. trackTabExpose builds the identical
    // payload, so only the event name tells a click from an exposure.
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.tabName(), page)
      jsonObject.put(PropertyKeys.groupName(), category)
      jsonObject.put(PropertyKeys.tabIndex(), index)
      trackEvent("AppTabClick", jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * 页面 Tab 曝光（展示）
   *
   * @param page
   * @param category
   * @param index
   */
  fun trackTabExpose(page: String, category: String, index: Int) {
    // Same three properties as trackTabClick, sent under the event name that
    // EventNames.tabExpose() returns.
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.tabName(), page)
      jsonObject.put(PropertyKeys.groupName(), category)
      jsonObject.put(PropertyKeys.tabIndex(), index)
      trackEvent(EventNames.tabExpose(), jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Page-view event: it stores the page type id under the generic templateType key and the page
   * name under categoryName. A null name becomes an empty string, so the key is always present.
   */
  fun trackPageEventWithSource(pageTypeId: Int, pageTypeName: String?, source: Int,pageEditStatus: String?=null) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.templateType(), pageTypeId)
      jsonObject.put(PropertyKeys.categoryName(), pageTypeName ?: "")
      jsonObject.put(PropertyKeys.pageSource(), source)
      // This checks for null only, so an empty string is still written, unlike the
      // TextUtils.isEmpty checks elsewhere. Whatever is written under title is kept by
      // trackEvent.
      if (pageEditStatus!=null){
        jsonObject.put(PropertyKeys.title(), pageEditStatus)
      }
      trackEvent(EventNames.pageEvent(), jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }


  /**
   * Records a template being used, along with its content counts, edit counts and preview
   * behaviour. The trailing Boolean and Int parameters have defaults, so older call sites that
   * pass only the nullable block still compile and send false or 0 for them.
   */
  fun trackTemplateUse(
      templateId: String?,
      templateType: Int?,
      templateName: String?,
      picNums: Int?,
      textNums: Int?,
      videoNums: Int?,
      alignEditCount: Int?,
      colorEditCount: Int?,
      fontEditCount: Int?,
      templateLockType: Int?,
      categoryName: String?,
      templateIndex: Int?,
      templateSource: Int?,
      isTemplateMulti: Boolean = false,
      isUseMulti: Boolean = false,
      isUserPreview: Boolean = false,
      previewTime: Int = 0,
      changePagerTime: Int = 0
  ) {
    try {
      val jsonObject = JSONObject()
      // Null ids, names and category names become empty strings, so those keys are always present.
      jsonObject.put(PropertyKeys.templateId(), templateId ?: "")
      // The nullable Int values go through the put(String, Object) overload. On Android's
      // JSONObject a null value removes the key, so for example picNums = null means no picNums
      // property at all, rather than a JSON null.
      jsonObject.put(PropertyKeys.templateType(), templateType)
      jsonObject.put(PropertyKeys.templateName(), templateName ?: "")
      jsonObject.put(PropertyKeys.picNums(), picNums)
      jsonObject.put(PropertyKeys.textNums(), textNums)
      jsonObject.put(PropertyKeys.videoNums(), videoNums)
      jsonObject.put(PropertyKeys.alignEditCount(), alignEditCount)
      jsonObject.put(PropertyKeys.colorEditCount(), colorEditCount)
      jsonObject.put(PropertyKeys.fontEditCount(), fontEditCount)
      jsonObject.put(PropertyKeys.templateLockType(), templateLockType)
      jsonObject.put(PropertyKeys.templateIndex(), templateIndex)
      jsonObject.put(PropertyKeys.categoryName(), categoryName ?: "")
      jsonObject.put(PropertyKeys.templateSource(), templateSource)
      // These six values are never null; for example previewTime = 0 is sent as 0, not left out.
      jsonObject.put(PropertyKeys.isTemplateMulti(), isTemplateMulti)
      jsonObject.put(PropertyKeys.isUseMulti(), isUseMulti)
      jsonObject.put(PropertyKeys.isUserPreview(), isUserPreview)
      jsonObject.put(PropertyKeys.previewTime(), previewTime)
      jsonObject.put(PropertyKeys.changePagerTime(), changePagerTime)
      trackEvent(EventNames.templateUse(), jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Sends the push switch state under a literal key, app_is_new_push.
   */
  fun trackPushSwitch(switch: Boolean){
    try {
      val properties = JSONObject()
      properties.put("app_is_new_push", switch)
      trackEvent(EventNames.pushSwitch(), properties)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Template click: the group name is stored under the templateName key and the source position
   * `from` under groupId. The stored key names do not match the parameter names, so dashboards
   * keyed on these properties depend on this mapping.
   */
  fun trackTemplateClick(id: String?,type: Int,groupName: String?,from: Int) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.templateId(), id ?: "")
      jsonObject.put(PropertyKeys.templateType(), type)
      jsonObject.put(PropertyKeys.templateName(), groupName ?: "")
      jsonObject.put(PropertyKeys.groupId(), from)
      trackEvent(EventNames.templateClick(), jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Result event for using a template. page is added under title only when it is neither null nor
   * empty; otherwise trackEvent fills title with the app name.
   */
  fun trackTemplateUseResult(
      templateId: String?,
      templateType: Int,
      categoryName: String?,
      templatName: String?,
      templateIndex: Int?,
      templateLockType: Int?,
      templateSource: Int,
      page: String? = null,
      isTemplateSlide: Boolean = false
  ) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.templateId(), templateId ?: "")
      jsonObject.put(PropertyKeys.templateType(), templateType)
      jsonObject.put(PropertyKeys.categoryName(), categoryName ?: "")
      jsonObject.put(PropertyKeys.templateName(), templatName ?: "")
      jsonObject.put(PropertyKeys.templateIndex(), templateIndex)
      jsonObject.put(PropertyKeys.templateLockType(), templateLockType)
      jsonObject.put(PropertyKeys.templateSource(), templateSource)
      jsonObject.put(PropertyKeys.isTemplateSlide(), isTemplateSlide)
      // TextUtils.isEmpty treats null and an empty string the same, so both skip the title key.
      if (!TextUtils.isEmpty(page)) {
        jsonObject.put(PropertyKeys.title(), page)
      }
      trackEvent(EventNames.templateUseResult(), jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Make (render) result event. It shares most keys with trackTemplateUse and adds makeResult and
   * makeTime. takenTime is a Long and is sent unchanged, with no unit conversion.
   */
  fun trackMakeResult(
      success: Boolean,
      takenTime: Long,
      id: String?,
      type: Int?, // 模板类型
      name: String?, // 模板名字
      imageCount: Int?,
      textCount: Int?,
      videoCount: Int?,
      moveLayerTimes: Int?,
      changeColorTimes: Int?, // 改颜色操作次数
      changeFontTimes: Int?, // 改字体操作次数
      templateLockType: Int?,
      categotyName: String?,
      templateIndex: Int?,
      templateSource: Int?,
      isUserPreview: Boolean = false,
      userPreviewTime: Int = 0,
      changePagerTimes: Int = 0
  ) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.templateId(), id ?: "")
      jsonObject.put(PropertyKeys.templateType(), type)
      jsonObject.put(PropertyKeys.templateName(), name ?: "")
      jsonObject.put(PropertyKeys.picNums(), imageCount)
      jsonObject.put(PropertyKeys.textNums(), textCount)
      jsonObject.put(PropertyKeys.videoNums(), videoCount)
      // moveLayerTimes is sent under alignEditCount. This is the same key trackTemplateUse fills
      // from alignEditCount, so both events report into one property.
      jsonObject.put(PropertyKeys.alignEditCount(), moveLayerTimes)
      jsonObject.put(PropertyKeys.colorEditCount(), changeColorTimes)
      jsonObject.put(PropertyKeys.fontEditCount(), changeFontTimes)
      jsonObject.put(PropertyKeys.makeResult(), success)
      jsonObject.put(PropertyKeys.makeTime(), takenTime)
      jsonObject.put(PropertyKeys.templateLockType(), templateLockType)
      jsonObject.put(PropertyKeys.templateIndex(), templateIndex)
      jsonObject.put(PropertyKeys.categoryName(), categotyName ?: "")
      jsonObject.put(PropertyKeys.templateSource(), templateSource)
      jsonObject.put(PropertyKeys.isUserPreview(), isUserPreview)
      jsonObject.put(PropertyKeys.previewTime(), userPreviewTime)
      jsonObject.put(PropertyKeys.changePagerTime(), changePagerTimes)
      trackEvent(EventNames.makeResult(), jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }



  fun trackFontSelect(type: Int?, fontName: String?, fontIndex: Int,fontColor:String?,bgColor:String? = null) {
    try {
      val jsonObject = JSONObject()
      // type is an Int? stored under the templateName key; when null, the key is left out, as with
      // other nullable puts.
      jsonObject.put(PropertyKeys.templateName(), type)
      // A null fontName and fontColor become empty strings, so these literal keys are always
      // present. fontIndex is sent as given.
      jsonObject.put("app_font_name", fontName ?: "")
      jsonObject.put("app_font_index", fontIndex)
      jsonObject.put("app_font_color",fontColor ?: "")
      if (!TextUtils.isEmpty(bgColor)){
        jsonObject.put("app_font_color", fontColor)
      }
      trackEvent(EventNames.fontSelect(), jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }



  /**
   * Ad click with type, scene position and ad id under literal keys. trackAdShow and
   * trackAdPreview send the identical three keys, and only the event name differs.
   */
  fun trackAdClick(adType: Int, adPos: String, adId: String) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put("app_ad_type", adType)
      jsonObject.put("app_sceneadd_id", adPos)
      jsonObject.put("app_ad_id", adId)
      trackEvent(EventNames.adClick(), jsonObject)
    } catch (ex: JSONException) {
      ex.printStackTrace()
    }
  }

  /**
   * Same payload as trackAdClick, sent as the show event.
   */
  fun trackAdShow(adType: Int, adPos: String, adId: String) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put("app_ad_type", adType)
      jsonObject.put("app_sceneadd_id", adPos)
      jsonObject.put("app_ad_id", adId)
      trackEvent(EventNames.adShow(), jsonObject)
    } catch (ex: JSONException) {
      ex.printStackTrace()
    }
  }

  /**
   * Same payload as trackAdClick, sent as the preview event.
   */
  fun trackAdPreview(adType: Int, adPos: String, adId: String) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put("app_ad_type", adType)
      jsonObject.put("app_sceneadd_id", adPos)
      jsonObject.put("app_ad_id", adId)
      trackEvent(EventNames.adPreview(), jsonObject)
    } catch (ex: JSONException) {
      ex.printStackTrace()
    }
  }

  /**
   * Template try event. A null id, name or category becomes an empty string. from defaults to -1
   * and is sent as -1; if a caller passes null instead, it is left out.
   */
  fun trackTemplateTry(id: String?,type: Int,name: String?,categoryName: String?,from: Int? = -1,title: String,position: Int,tabPosition :Int = -1) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.templateId(), id?:"")
      jsonObject.put(PropertyKeys.templateType(), type)
      jsonObject.put(PropertyKeys.templateName(), name?:"")
      jsonObject.put(PropertyKeys.categoryName(), categoryName?:"")
      jsonObject.put(PropertyKeys.templateSource(), from)
      // The list position is stored under templateLockType, not a position key, so this event's
      // lock-type property actually holds an index.
      jsonObject.put(PropertyKeys.templateLockType(), position)
      jsonObject.put(PropertyKeys.title(), title)
      // tabPosition uses -1 as "not given". With the default, no tryType key is written, while 0
      // or more is sent as tryType, so tabPosition = 0 does appear.
      if (tabPosition>=0){
        jsonObject.put(PropertyKeys.tryType(), tabPosition)
      }
      trackEvent(EventNames.templateTry(), jsonObject)
    } catch (ex: JSONException) {
      ex.printStackTrace()
    }
  }

  /**
   * Mute toggle on a template. Null string fields become empty strings, while null lock type and
   * index are left out.
   */
  fun trackTemplateMute(templateId: String?,templateName: String?,templateLockType: Int?,categoryName: String?,templateIndex: Int?,templateSource: Int? = -1,isMute:Boolean) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.templateId(), templateId?:"")
      jsonObject.put(PropertyKeys.templateName(), templateName?:"")
      jsonObject.put(PropertyKeys.templateLockType(), templateLockType)
      jsonObject.put(PropertyKeys.categoryName(), categoryName?:"")
      jsonObject.put(PropertyKeys.templateIndex(), templateIndex)
      // This has no negative check, so the default -1 is sent as -1. A caller passing null leaves
      // the key out.
      jsonObject.put(PropertyKeys.templateSource(), templateSource)
      jsonObject.put("app_is_mute", isMute)
      trackEvent(EventNames.templateMute(), jsonObject)
    } catch (ex: JSONException) {
      ex.printStackTrace()
    }
  }

  /**
   * Camera capture: the effect id (null becomes empty), the effect type, and the capture source
   * stored under templateType.
   */
  fun trackCameraCapture(effectId: String?,effectType: Int,from: Int) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.effectId(), effectId ?: "")
      jsonObject.put(PropertyKeys.effectType(), effectType)
      jsonObject.put(PropertyKeys.templateType(), from)
      trackEvent(EventNames.cameraCapture(), jsonObject)
    } catch (ex: JSONException) {
      ex.printStackTrace()
    }
  }

  /**
   * Save result for album material. It maps source fields onto template keys: from goes to
   * templateLockType, fromId to categoryName and fromPosition to templateIndex.
   */
  fun trackAlbumMaterialSave(isSuccess: Boolean,id: String?,type: Int,
      name: String?,from: Int,fromId: String?,fromPosition: Int,
      categoryId: Int = -1,videoCategoryId: Int= -1) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.isSuccess(), isSuccess)
      jsonObject.put(PropertyKeys.templateId(), id?:"")
      jsonObject.put(PropertyKeys.templateType(), type)
      jsonObject.put(PropertyKeys.templateName(), name?:"")
      jsonObject.put(PropertyKeys.templateLockType(), from)
      jsonObject.put(PropertyKeys.categoryName(), fromId?:"")
      jsonObject.put(PropertyKeys.templateIndex(), fromPosition)
      // Both category ids default to -1 and are always sent, so -1 in the data means the caller
      // did not pass them.
      jsonObject.put(PropertyKeys.categoryId(), categoryId)
      jsonObject.put(PropertyKeys.videoCategoryId(), videoCategoryId)
      trackEvent(EventNames.albumMaterialSave(), jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Sends an AppShare event that combines click-module fields with template fields. The login
   * state is worked out here rather than passed in.
   */
  fun trackShare(title: String?,position: String,contentId: String,id: String?,type: Int,name: String?,fromId: String?,from: Int,shareStyle: Int = -1,isDefaultShare: Boolean = false) {
    try {
      val jsonObject = JSONObject()
      // title is written only when non-empty; otherwise trackEvent fills it with the app name.
      if(!TextUtils.isEmpty(title)){
        jsonObject.put(PropertyKeys.title(), title)
      }
      jsonObject.put(PropertyKeys.ckModule(), position)
      jsonObject.put(PropertyKeys.contentId(), contentId)
      jsonObject.put(PropertyKeys.templateId(), id?:"")
      jsonObject.put(PropertyKeys.templateType(), type)
      jsonObject.put(PropertyKeys.templateName(), name?:"")
      jsonObject.put(PropertyKeys.categoryName(), fromId?:"")
      jsonObject.put(PropertyKeys.shareFrom(), from)
      jsonObject.put(PropertyKeys.isDefaultShare(), isDefaultShare)
      // Logged in means UserInfoHelper returned a user id that is neither null nor empty; an empty
      // id counts as logged out.
      jsonObject.put(PropertyKeys.isLogin(),!UserInfoHelper.getUserId().isNullOrEmpty())
      // -1 marks "no share style". Any other value, including 0, is sent under the watermark key.
      if (shareStyle!=-1){
        jsonObject.put(PropertyKeys.watermark(), shareStyle)
      }
      trackEvent("AppShare", jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Share result for the red packet flow, sent as the same templateResult event as
   * trackTemplateExport. Every value goes into a generic template key: subType to templateId,
   * activityLevel to templateType, the task counts to templateIndex and templateLockType, and the
   * bind flag to isTemplateSlide.
   */
  fun trackShareResult(subType: String?, eventType: String?,shareText:String?,activityLevel: Int,createTaskCount: Int,historyTaskCount: Int,redPacketSource: Int,isHadBindWx: Boolean = false) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.templateId(), subType?:"")
      // A null eventType is replaced with a fixed non-empty placeholder rather than an empty
      // string, so this key always has visible text.
      jsonObject.put(PropertyKeys.templateName(), eventType?:"无")
      // shareText has no fallback, so a null value leaves categoryName out of the payload.
      jsonObject.put(PropertyKeys.categoryName(), shareText)
      jsonObject.put(PropertyKeys.templateType(), activityLevel)
      jsonObject.put(PropertyKeys.templateIndex(), createTaskCount)
      jsonObject.put(PropertyKeys.templateLockType(), historyTaskCount)
      jsonObject.put(PropertyKeys.templateSource(), redPacketSource)
      jsonObject.put(PropertyKeys.isTemplateSlide(), isHadBindWx)
      trackEvent(EventNames.templateResult(), jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Material selection event. Most values go under literal app_ keys, except the video and picture
   * counts, which reuse the template counting keys, and subType, which goes under title and is
   * kept by trackEvent.
   */
  fun trackMaterialChoose(subType: String?,time: Int,type: Int,isChoose: Boolean,
      videoNum: Int,picNum: Int,amount: Int,uploadPath: Int,pageType: String,count: Int,isToast: Boolean,
      uploadStyle: Int){
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.title(), subType?:"")
      jsonObject.put("app_material_time", time)
      jsonObject.put("app_material_type", type)
      jsonObject.put("app_is_choose", isChoose)
      jsonObject.put("app_material_amount", amount)
      jsonObject.put(PropertyKeys.videoNums(), videoNum)
      jsonObject.put(PropertyKeys.picNums(), picNum)
      jsonObject.put("app_upload_path", uploadPath)
      jsonObject.put("app_page_type", pageType)
      jsonObject.put(PropertyKeys.materialCount(), count)
      jsonObject.put("app_is_toast", isToast)
      jsonObject.put("app_upload_style", uploadStyle)
      trackEvent("AppMaterialChoose", jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   *
   * @param activityName 活动名称
   * @param contentPosiion 内容图位置
   * @param button 按钮名称
   * @param contentImg 内容图
   */
  fun trackBannerShow(activityName: String?,contentPosiion: Int,button: String? = null,contentImg: String? = null) {
    // Banner show event. A null activityName leaves its key out. The button name and content image
    // are added only when non-empty, and the image goes under the templateName key.
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.activityName(), activityName)
      jsonObject.put(PropertyKeys.contentPosition(), contentPosiion)
      if(!TextUtils.isEmpty(button)){
        jsonObject.put(PropertyKeys.buttonName(), button)
      }
      if(!TextUtils.isEmpty(contentImg)){
        jsonObject.put(PropertyKeys.templateName(), contentImg)
      }
      trackEvent(EventNames.bannerShow(), jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Invite activation: the share order id, source and channel id are left out when null. A null
   * userId becomes an empty string under the templateName key.
   */
  fun trackInviteActivate(shareOrderId:String?,source:String?,cid:String?,userId:String?) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.shareOrderId(), shareOrderId)
      jsonObject.put(PropertyKeys.inviteSource(), source)
      jsonObject.put(PropertyKeys.channelId(), cid)
      jsonObject.put(PropertyKeys.templateName(), userId?:"")
      trackEvent("AppInviteActivate", jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Font effect edit event. Its snake_case parameters map onto unrelated generic keys, for example
   * front_group to effectId, mobile_handwrite_type to vipPopupName and editText to templateIndex,
   * so the mapping here is the only record of what each property holds.
   */
  fun trackFontEdit(front_effect_id: String?,  front_effect_type: Int,  front_effect_type_id: String?,
                    is_multi_html_handwrite: Boolean,  front_group: String?,  front_sub_group: Int,
                    is_biaoxian: Boolean,  mobile_handwrite_type: String?,  mobile_handwrite_id: Int,
                    handwrittingTimes: Int,  effectCenter: String?  ,editText:Int) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.templateId(), front_effect_id?:"")
      jsonObject.put(PropertyKeys.templateType(), front_effect_type)
      jsonObject.put(PropertyKeys.templateName(), front_effect_type_id?:"")
      jsonObject.put(PropertyKeys.isMultiEffect(), is_multi_html_handwrite)
      jsonObject.put(PropertyKeys.effectId(), front_group?:"")
      jsonObject.put(PropertyKeys.effectType(), front_sub_group)
      jsonObject.put(PropertyKeys.isEffectVip(), is_biaoxian)
      jsonObject.put(PropertyKeys.vipPopupName(), mobile_handwrite_type?:"")
      jsonObject.put(PropertyKeys.vipPopupFrom(), mobile_handwrite_id)
      jsonObject.put(PropertyKeys.templateLockType(), handwrittingTimes)
      jsonObject.put(PropertyKeys.categoryName(), effectCenter?:"")
      jsonObject.put(PropertyKeys.templateIndex(), editText)
      trackEvent(EventNames.fontEdit(), jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }





  /**
   * Export dialog event. vipTemplate is stored under isFirstExport and useWaterMarker under
   * watermark. resolution defaults to 0 and is always sent.
   */
  fun trackExportDialog(subType: String?, id: String?, type: Int, name: String?, vipTemplate: Boolean, useWaterMarker: Boolean
                        , templateLockType: Int?,resolution:Int = 0,freeTrial:Int=-1) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.templateId(), id?:"")
      jsonObject.put(PropertyKeys.title(), subType?:"")
      jsonObject.put(PropertyKeys.templateType(), type)
      jsonObject.put(PropertyKeys.templateName(), name?:"")
      jsonObject.put(PropertyKeys.isFirstExport(), vipTemplate)
      jsonObject.put(PropertyKeys.watermark(), useWaterMarker)
      jsonObject.put(PropertyKeys.exportQuality(), resolution)
      // An explicit null check, so a null templateLockType writes nothing instead of relying on
      // put's null handling.
      if (templateLockType!=null){
        jsonObject.put(PropertyKeys.templateLockType(), templateLockType)
      }
      // freeTrial uses -1 as "not given". With the default -1, no tryType is sent, while 0 is
      // sent.
      if (freeTrial >=0 ){
        jsonObject.put(PropertyKeys.tryType(), freeTrial)
      }
      trackEvent(EventNames.exportDialog(), jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Template export result: exportResult goes under templateIndex, isTemplateMulti under
   * templateLockType and makeTimes under templateSource. A null pageTitle leaves categoryName out.
   */
  fun trackTemplateExport(subType: String?, name: String?, pageTitle: String?, tempateType: Int
                          , exportResult: Int, isTemplateMulti: Int, makeTimes: Int, editText: String? = null) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.templateId(), subType?:"")
      jsonObject.put(PropertyKeys.templateName(), name?:"")
      jsonObject.put(PropertyKeys.categoryName(), pageTitle)
      jsonObject.put(PropertyKeys.templateType(), tempateType)
      jsonObject.put(PropertyKeys.templateIndex(), exportResult)
      jsonObject.put(PropertyKeys.templateLockType(), isTemplateMulti)
      jsonObject.put(PropertyKeys.templateSource(), makeTimes)
      if(!TextUtils.isEmpty(editText)){
        jsonObject.put(PropertyKeys.title(), editText)
      }
      // This event name is shared with trackShareResult, so the two differ only in which generic
      // keys they fill.
      trackEvent(EventNames.templateResult(), jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Login success event. It reads the first-login flag, which defaults to true when never written;
   * this method does not update it, so it reports whatever value other code last stored.
   */
  fun trackLoginSuccess(loginType: Int, vipType: Int,vipName: String? = null) {
    val isFristLogin = PreferenceStore.getBoolean("is_first_login", true)
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.loginType(), loginType)
      jsonObject.put(PropertyKeys.accountVipType(), vipType)
      jsonObject.put(PropertyKeys.isFirstLogin(), isFristLogin)
      // vipName is attached only when vipType is exactly 14 and the name is non-empty; any other
      // vipType drops it even when a name is passed.
      if(vipType == 14 && !TextUtils.isEmpty(vipName)){
        jsonObject.put(PropertyKeys.vipName(), vipName)
      }
      trackEvent(EventNames.loginSuccess(), jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Task status event. status goes under templateLockType and from under templateIndex, and a null
   * name or pageTitle becomes an empty string.
   */
  fun trackTaskStatus(subType: String?, name: String?, pageTitle: String?, type: Int
                      , from: Int, status: Int, fromId: Int) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.templateId(), subType?:"")
      jsonObject.put(PropertyKeys.templateType(), type)
      jsonObject.put(PropertyKeys.templateName(), name?:"")
      jsonObject.put(PropertyKeys.templateLockType(), status)
      jsonObject.put(PropertyKeys.categoryName(), pageTitle?:"")
      jsonObject.put(PropertyKeys.templateIndex(), from)
      // fromId is sent only when 0 or more, so a negative value acts as "absent".
      if (fromId >= 0){
        jsonObject.put(PropertyKeys.templateSource(), fromId)
      }
      trackEvent(EventNames.taskStatus(), jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }




  /**
    *  点击【我的】页部分按钮总入口事件
   */
  fun trackMineClick(subType: String?,title: String? = null) {
    // Entry event for clicks on the mine page. A null subType leaves elementName out, and a
    // non-empty title is added and kept by trackEvent.
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.elementName(), subType)
      if (!TextUtils.isEmpty(title)){
        jsonObject.put(PropertyKeys.title(), title)
      }
      trackEvent(EventNames.mineClick(), jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Red packet event. Status goes to templateType, type to templateLockType, and the coin total
   * and source are sent as given.
   */
  fun trackRedpacketEvent(redPacketStatus: Int, subType: String?, currentTotalCoin: Int, redPacketType: Int
                          , redpacketSource: Int, activityLevel: Int = -1) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.templateType(), redPacketStatus)
      jsonObject.put(PropertyKeys.templateName(), subType?:"")
      jsonObject.put(PropertyKeys.currentTotalCoin(), currentTotalCoin)
      jsonObject.put(PropertyKeys.templateLockType(), redPacketType)
      jsonObject.put(PropertyKeys.redPacketSource(), redpacketSource)
      // activityLevel defaults to -1 and is sent only when 0 or more.
      if (activityLevel >=0 ){
        jsonObject.put(PropertyKeys.activityLevel(), activityLevel)
      }
      trackEvent(EventNames.redPacket(), jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * VIP banner event. A null subType becomes empty, while a null title becomes the same fixed
   * placeholder trackShareResult uses.
   */
  fun trackVipBannerEvent(subType:String?,title:String?,text:String?,status:Int,
    tabIndex:Int,entrance:Int,origin:Int,pageTitle:String? = null
  ) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.templateId(), subType?:"")
      jsonObject.put(PropertyKeys.templateName(), title?:"无")
      // text has no fallback, so a null value leaves categoryName out.
      jsonObject.put(PropertyKeys.categoryName(), text)
      jsonObject.put(PropertyKeys.templateType(), status)
      jsonObject.put(PropertyKeys.templateIndex(), tabIndex)
      jsonObject.put(PropertyKeys.templateLockType(), entrance)
      jsonObject.put(PropertyKeys.templateSource(), origin)
      if (!TextUtils.isEmpty(pageTitle)){
        jsonObject.put(PropertyKeys.title(), pageTitle)
      }
      trackEvent(EventNames.vipBanner(),jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * VIP popup show: the popup name (null becomes empty), its source, and the entrance under
   * templateType.
   */
  fun trackVipPopupShow(subType:String?,from:Int,entrance:Int
  ) {

    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.vipPopupName(), subType?:"")
      jsonObject.put(PropertyKeys.vipPopupFrom(), from)
      jsonObject.put(PropertyKeys.templateType(), entrance)
      trackEvent(EventNames.vipPopupShow(),jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Camera open with the origin and mode passed straight through.
   */
  fun trackCameraOpen(origin: Int,mode:Int) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.cameraOrigin(), origin)
      jsonObject.put(PropertyKeys.cameraMode(), mode)
      trackEvent(EventNames.cameraOpen(),jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Template selection event. The id and name default to empty, and the type is always sent.
   */
  fun trackTemplateSelect(projectId: String?,templetType: Int,projectName: String?,from: Int?) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.templateId(), projectId ?: "")
      jsonObject.put(PropertyKeys.templateName(), projectName ?: "")
      jsonObject.put(PropertyKeys.templateType(), templetType)
      // from is nullable with no fallback, so null omits templateSource.
      jsonObject.put(PropertyKeys.templateSource(), from)
      trackEvent(EventNames.templateSelect(),jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }


  /**
   * Push permission result. The local vals shadow the nullable parameters with non-null copies,
   * where null becomes an empty string.
   */
  fun trackPushPermissionResult(
    title: String?,
    textAfterGuided: String?,
    entrance: Int?
  ) {
    val title = title ?: ""
    val textAfterGuided = textAfterGuided ?: ""
    // VipHelper.isVip runs outside the try block, so anything it throws reaches the caller instead
    // of being printed.
    val vipType = if (VipHelper.isVip()) 1 else 2 // vip类型：1，vip 2.0 非vip
    try {
      val jsonObject = JSONObject()
      // The user state is read from the application instance when the event is built, not passed
      // in.
      jsonObject.put(PropertyKeys.userState(), AppContext.getInstance().getUserState())
      jsonObject.put(PropertyKeys.pushTitle(), title)
      jsonObject.put(PropertyKeys.pushLabel(), textAfterGuided)
      // entrance is nullable with no fallback, so null leaves pushSource out.
      jsonObject.put(PropertyKeys.pushSource(), entrance)
      jsonObject.put(PropertyKeys.vipType(), vipType)
      trackEvent(EventNames.pushPermissionResult(), jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }


    /**
     * Push click event with the same shape and VIP mapping as trackPushPermissionResult. Only the
     * label source (the button text) and the event name differ.
     */
    fun trackPushClick(
      title: String?,
      btnText: String?,
      entrance: Int?
    ) {
      val title = title ?: ""
      val btnText = btnText ?: ""
      val vipType = if (VipHelper.isVip()) 1 else 2 // vip类型：1，vip 2.0 非vip
      try {
        val jsonObject = JSONObject()
        jsonObject.put(PropertyKeys.userState(), AppContext.getInstance().getUserState())
        jsonObject.put(PropertyKeys.pushTitle(), title)
        jsonObject.put(PropertyKeys.pushLabel(), btnText)
        jsonObject.put(PropertyKeys.pushSource(), entrance)
        jsonObject.put(PropertyKeys.vipType(), vipType)
        trackEvent(EventNames.pushClick(), jsonObject)
      } catch (e: JSONException) {
        e.printStackTrace()
      }
    }

  /**
   * Content-level template event. Optional Int parameters use -1 as "not given", and each key is
   * written only when its value is 0 or more. For example, contentIndex = 0 is sent while the
   * default -1 is not.
   */
  fun trackTemplateContentEvent(
      contentId: String?,
      templateType: Int,
      templateName: String?,
      templateLockType: Int,
      categoryName: String?,
      templateIndex: Int,
      templateSource: Int,
      isRecommended: Boolean,
      tryType: Int = -1,
      contentIndex: Int = -1,
      contentTag: String? = null,
      contentSource: Int = -1
  ) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.templateType(), templateType)
      jsonObject.put(PropertyKeys.templateName(), templateName ?: "")
      jsonObject.put(PropertyKeys.contentId(), contentId ?: "")
      jsonObject.put(PropertyKeys.templateLockType(), templateLockType)
      jsonObject.put(PropertyKeys.categoryName(), categoryName ?: "")
      jsonObject.put(PropertyKeys.templateIndex(), templateIndex)
      // templateSource has no default, but negative values are still treated as absent here.
      if (templateSource >= 0) {
        jsonObject.put(PropertyKeys.templateSource(), templateSource)
      }
      jsonObject.put(PropertyKeys.isRecommended(), isRecommended)
      // contentTag is always written, with null becoming an empty string, unlike the Int extras
      // gated below.
      jsonObject.put(PropertyKeys.contentTag(), contentTag ?: "")
      if (tryType >= 0) {
        jsonObject.put(PropertyKeys.tryType(), tryType)
      }
      if (contentSource >= 0) {
        jsonObject.put(PropertyKeys.contentSource(), contentSource)
      }
      if (contentIndex >= 0) {
        jsonObject.put(PropertyKeys.contentIndex(), contentIndex)
      }
      trackEvent(EventNames.templateContentEvent(), jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Element exposure. Both fields are optional, so a call with two empty values still sends the
   * event, carrying only the app name that trackEvent adds.
   */
  fun trackElementShow(elementName: String?, title: String? = null) {
    try {
      val jsonObject = JSONObject()
      if (!TextUtils.isEmpty(elementName)) {
        jsonObject.put(PropertyKeys.elementName(), elementName)
      }
      if (!TextUtils.isEmpty(title)) {
        jsonObject.put(PropertyKeys.title(), title)
      }
      trackEvent(EventNames.elementShow(), jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Ad result, with the same three keys as trackAdClick plus the status and failure type, all sent
   * as given.
   */
  fun trackAdResult(adType: Int, adPos: String, adId: String, adStatus: Int, failType: Int) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put("app_ad_type", adType)
      jsonObject.put("app_sceneadd_id", adPos)
      jsonObject.put("app_ad_id", adId)
      jsonObject.put("app_adstatus", adStatus)
      jsonObject.put("app_fail_type", failType)
      trackEvent(EventNames.adResult(), jsonObject)
    } catch (ex: JSONException) {
      ex.printStackTrace()
    }
  }

  /**
   * Banner button click. It matches trackBannerShow's payload plus ckModule, which is always
   * present because null becomes an empty string.
   */
  fun trackBannerButtonClick(activityName: String?, contentPosition: Int, ckModule: String?, button: String? = null, contentImg: String? = null) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.activityName(), activityName)
      jsonObject.put(PropertyKeys.contentPosition(), contentPosition)
      jsonObject.put(PropertyKeys.ckModule(), ckModule ?: "")
      if (!TextUtils.isEmpty(button)) {
        jsonObject.put(PropertyKeys.buttonName(), button)
      }
      if (!TextUtils.isEmpty(contentImg)) {
        jsonObject.put(PropertyKeys.templateName(), contentImg)
      }
      trackEvent(EventNames.bannerButtonClick(), jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Template unlock dialog show. templateSource and tryType are sent only when 0 or more; the lock
   * type is always sent.
   */
  fun trackTemplateUnlockShow(templateId: String?, templateType: Int, templateName: String?, templateSource: Int, templateLockType: Int, tryType: Int = -1) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.templateId(), templateId ?: "")
      jsonObject.put(PropertyKeys.templateType(), templateType)
      jsonObject.put(PropertyKeys.templateName(), templateName ?: "")
      jsonObject.put(PropertyKeys.templateLockType(), templateLockType)
      if (templateSource >= 0) {
        jsonObject.put(PropertyKeys.templateSource(), templateSource)
      }
      if (tryType >= 0) {
        jsonObject.put(PropertyKeys.tryType(), tryType)
      }
      trackEvent(EventNames.templateUnlockShow(), jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Payment event. Only amount is required. Optional fields are added only when they carry a real
   * value, so trackPayment(100) sends just amount 100, paySource 1 and vipActivity 0 before
   * trackEvent adds the title.
   */
  fun trackPayment(
      amount: Int,
      source: Int = 1,
      templateId: String? = null,
      templateName: String? = null,
      templateType: Int? = -1,
      payment: Int = -1,
      app_vip_activity: Int = 0,
      app_goods_name: String? = null,
      app_goods_id: String? = null
  ) {
    // Null template fields are normalised to empty strings first, so the isEmpty checks below
    // handle null and empty the same way.
    val id = templateId ?: ""
    val name = templateName ?: ""
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.amount(), amount)
      jsonObject.put(PropertyKeys.paySource(), source)
      if (!TextUtils.isEmpty(id)) {
        jsonObject.put(PropertyKeys.templateId(), id)
      }
      if (!TextUtils.isEmpty(name)) {
        jsonObject.put(PropertyKeys.templateName(), name)
      }
      // templateType is nullable and defaults to -1; it is written only when non-null and 0 or
      // more.
      if (templateType != null && templateType >= 0) {
        jsonObject.put(PropertyKeys.templateType(), templateType)
      }
      // only 0 and 1 are valid payment values
      if (payment == 0 || payment == 1) {
        jsonObject.put(PropertyKeys.payment(), payment)
      }
      jsonObject.put(PropertyKeys.vipActivity(), app_vip_activity)
      // The goods fields are checked for null only, so an empty string is still written.
      if (app_goods_name != null) {
        jsonObject.put(PropertyKeys.goodsName(), app_goods_name)
      }
      if (app_goods_id != null) {
        jsonObject.put(PropertyKeys.goodsId(), app_goods_id)
      }
      trackEvent(EventNames.payment(), jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Popup event. Type, source, checked state and status are always sent, while the template name
   * and id are added only when non-empty.
   */
  fun trackPopupEvent(popupType: Int, popupSource: Int, isChecked: Boolean, popupStatus: Int, templateName: String? = null, templateId: String? = null) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.popupType(), popupType)
      jsonObject.put(PropertyKeys.popupSource(), popupSource)
      jsonObject.put(PropertyKeys.isPopupChecked(), isChecked)
      jsonObject.put(PropertyKeys.popupStatus(), popupStatus)
      if (!TextUtils.isEmpty(templateName)) {
        jsonObject.put(PropertyKeys.templateName(), templateName)
      }
      if (!TextUtils.isEmpty(templateId)) {
        jsonObject.put(PropertyKeys.templateId(), templateId)
      }
      trackEvent(EventNames.popupEvent(), jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Red packet receive. A null nickname becomes empty and a null amount becomes the string "0", so
   * the amount is always a JSON string.
   */
  fun trackRedPacketReceive(redPacketSource: Int, friendNickname: String?, redPacketAmount: String?) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put("app_redpack_source", redPacketSource)
      jsonObject.put("app_friend_nickname", friendNickname ?: "")
      jsonObject.put("app_redpack_amount", redPacketAmount ?: "0")
      trackEvent(EventNames.redPacketReceive(), jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Ad banner click. Note its parameter order is index before type, the reverse of
   * trackAdBannerShow, so positional call sites must not be copied between the two.
   */
  fun trackAdBannerClick(pageTitle: String?, bannerName: String?, bannerIndex: Int, bannerType: Int,
                         bannerUrl: String?, bannerSource: Int, bannerId: String?, secondTitle: String? = null,
                         multipleLinks: Boolean? = false) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.title(), pageTitle ?: "")
      jsonObject.put(PropertyKeys.bannerName(), bannerName ?: "")
      jsonObject.put(PropertyKeys.bannerIndex(), bannerIndex)
      jsonObject.put(PropertyKeys.bannerType(), bannerType)
      jsonObject.put(PropertyKeys.bannerUrl(), bannerUrl ?: "")
      jsonObject.put(PropertyKeys.bannerSource(), bannerSource)
      if (!TextUtils.isEmpty(secondTitle)) {
        jsonObject.put(PropertyKeys.secondTitle(), secondTitle)
      }
      jsonObject.put(PropertyKeys.bannerId(), bannerId ?: "")
      // multipleLinks is a Boolean? defaulting to false; a caller passing null leaves the key out.
      jsonObject.put(PropertyKeys.multipleLinks(), multipleLinks)
      trackEvent(EventNames.adBannerClick(), jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Ad banner show. It mirrors trackAdBannerClick but reports bannerAddress instead of bannerUrl
   * and takes type before index.
   */
  fun trackAdBannerShow(pageTitle: String?, bannerName: String?, bannerType: Int, bannerIndex: Int,
                        bannerAddress: String?, bannerSource: Int, bannerId: String?, secondTitle: String? = null,
                        multipleLinks: Boolean? = false) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.bannerName(), bannerName ?: "")
      jsonObject.put(PropertyKeys.bannerType(), bannerType)
      jsonObject.put(PropertyKeys.bannerIndex(), bannerIndex)
      jsonObject.put(PropertyKeys.bannerAddress(), bannerAddress ?: "")
      jsonObject.put(PropertyKeys.bannerSource(), bannerSource)
      jsonObject.put(PropertyKeys.bannerId(), bannerId ?: "")
      if (!TextUtils.isEmpty(secondTitle)) {
        jsonObject.put(PropertyKeys.secondTitle(), secondTitle)
      }
      // pageTitle goes under title and is kept by trackEvent, as in the click variant.
      jsonObject.put(PropertyKeys.title(), pageTitle ?: "")
      jsonObject.put(PropertyKeys.multipleLinks(), multipleLinks)
      trackEvent(EventNames.adBannerShow(), jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Snapshot of the current notification permission and push state, read live when called. Calling
   * it more than once sends one event per call.
   */
  fun trackNotificationStatus() {
    try {
      val jsonObject = JSONObject()
      // NotificationUtils is asked about the application context, so the value reflects the system
      // setting at this moment.
      jsonObject.put(PropertyKeys.notificationEnabled(), NotificationUtils.areNotificationsEnabled2(AppContext.getInstance()))
      jsonObject.put(PropertyKeys.pushState(), PushConfigHelper.getPushState())
      trackEvent(EventNames.notificationStatus(), jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Page exit event, the counterpart of trackPageEventWithSource with an optional stay duration.
   */
  fun trackPageExit(pageTypeId: Int, pageTypeName: String?, source: Int, stayDuration: Int = 0, pageEditStatus: String? = null) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.templateType(), pageTypeId)
      jsonObject.put(PropertyKeys.categoryName(), pageTypeName ?: "")
      jsonObject.put(PropertyKeys.pageSource(), source)
      // The check is strictly greater than 0, unlike the 0-or-more checks elsewhere, so a stay of
      // 0 is left out along with the default.
      if (stayDuration > 0) {
        jsonObject.put(PropertyKeys.stayDuration(), stayDuration)
      }
      if (pageEditStatus != null) {
        jsonObject.put(PropertyKeys.title(), pageEditStatus)
      }
      trackEvent(EventNames.pageExit(), jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Template download event. The success flag and downloadTime go under literal keys, and
   * downloadTime is sent as a Long with no unit conversion.
   */
  fun trackTemplateDownload(templateId: String?, templateType: Int, templateName: String?, templateLockType: Int,
                            categoryName: String?, templateIndex: Int, templateSource: Int,
                            isDownloadSuccess: Boolean, downloadTime: Long, pageTitle: String? = null) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.templateId(), templateId ?: "")
      jsonObject.put(PropertyKeys.templateType(), templateType)
      jsonObject.put(PropertyKeys.templateName(), templateName ?: "")
      jsonObject.put(PropertyKeys.templateLockType(), templateLockType)
      jsonObject.put(PropertyKeys.categoryName(), categoryName ?: "")
      jsonObject.put(PropertyKeys.templateIndex(), templateIndex)
      jsonObject.put("app_is_download_success", isDownloadSuccess)
      jsonObject.put("app_download_time", downloadTime)
      // templateSource is left out when negative, and pageTitle is added only when non-empty.
      if (templateSource >= 0) {
        jsonObject.put(PropertyKeys.templateSource(), templateSource)
      }
      if (!TextUtils.isEmpty(pageTitle)) {
        jsonObject.put(PropertyKeys.title(), pageTitle)
      }
      trackEvent(EventNames.templateDownload(), jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Template exposure. It is the same shape as trackTemplateContentEvent without the content
   * extras, and adds templateId.
   */
  fun trackTemplateExposure(contentId: String?, templateId: String?, templateType: Int, templateName: String?,
                            templateLockType: Int, categoryName: String?, templateIndex: Int, templateSource: Int,
                            isRecommended: Boolean, tryType: Int = -1) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put(PropertyKeys.templateId(), templateId ?: "")
      jsonObject.put(PropertyKeys.templateType(), templateType)
      jsonObject.put(PropertyKeys.templateName(), templateName ?: "")
      jsonObject.put(PropertyKeys.contentId(), contentId ?: "")
      jsonObject.put(PropertyKeys.templateLockType(), templateLockType)
      jsonObject.put(PropertyKeys.categoryName(), categoryName ?: "")
      jsonObject.put(PropertyKeys.templateIndex(), templateIndex)
      if (templateSource >= 0) {
        jsonObject.put(PropertyKeys.templateSource(), templateSource)
      }
      jsonObject.put(PropertyKeys.isRecommended(), isRecommended)
      // With the default tryType of -1, no tryType key is sent.
      if (tryType >= 0) {
        jsonObject.put(PropertyKeys.tryType(), tryType)
      }
      trackEvent(EventNames.templateExposure(), jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Attaches a FirstAppStartListener to the SDK only while the first-start flag, which defaults to
   * true, is still set. This method never clears that flag.
   */
  fun addFirstAppStartListener() {
    if (!PreferenceStore.getBoolean("key_is_first_track_app_start", true)) {
      return
    }
    // A new listener instance is created on each call, so two calls made while the flag is still
    // true register two listeners.
    val listener = FirstAppStartListener()
    SensorsDataAPI.sharedInstance().addEventListener(listener)
    LogUtils.debug(LOG_TAG, "addEventListener of first \$AppStart")
  }

  /**
   * Red dot click. The name is skipped only when null; an empty string is still sent.
   */
  fun trackRedPointClick(type: Int, name: String?) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put("app_redpoint_type", type)
      if (name != null) {
        jsonObject.put("app_redpoint_name", name)
      }
      trackEvent("AppRedpointClick", jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  /**
   * Red dot exposure, with the same payload rules as trackRedPointClick under a different literal
   * event name.
   */
  fun trackRedPointExposure(type: Int, name: String?) {
    try {
      val jsonObject = JSONObject()
      jsonObject.put("app_redpoint_type", type)
      if (name != null) {
        jsonObject.put("app_redpoint_name", name)
      }
      trackEvent("AppRedpointExposure", jsonObject)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

}
