/*
 * Shares a saved video or picture: through the system share sheet, or straight to one platform's
 * app (WeChat, Moments, QQ, Weibo through the Umeng SDK's install check; Douyin and Kuaishou by
 * their package), with a toast when that app is not installed.
 */
package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.blankj.utilcode.util.AppUtils
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import java.io.File

object ShareHelper {

    /**
     * Moments has no package of its own: WEIXIN and WEIXIN_CIRCLE both map to this one, so both
     * reach the same WeChat app.
     */
    private const val wechatPackage = "com.tencent.mm"
    private const val qqPackage = "com.tencent.mobileqq"
    private const val weiboPackage = "com.sina.weibo"
    private const val douyinPackage = "com.ss.android.ugc.aweme"
    private const val kuaishouPackage = "com.smile.gifmaker"

    /**
     * The Umeng install check is used only for these platforms; shareFile sends any other
     * SHARE_MEDIA to the system sheet, and Douyin and Kuaishou, which are absent here, are checked
     * by package alone.
     */
    private val platformPackages = mapOf(
        SHARE_MEDIA.WEIXIN to wechatPackage,
        SHARE_MEDIA.WEIXIN_CIRCLE to wechatPackage,
        SHARE_MEDIA.QQ to qqPackage,
        SHARE_MEDIA.QZONE to qqPackage,
        SHARE_MEDIA.SINA to weiboPackage
    )

    /**
     * These are the names the toast puts after its install prompt, keyed by package; every package
     * above has one.
     */
    private val platformNames = mapOf(
        wechatPackage to "微信", qqPackage to "QQ", weiboPackage to "微博", douyinPackage to "抖音", kuaishouPackage to "快手"
    )

    private fun uriOf(context: Context, file: File): Uri =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context, context.packageName + ".utilcode.fileprovider", file)
        } else {
            Uri.fromFile(file)
        }

    private fun sendIntent(context: Context, file: File, text: String?): Intent =
        Intent(Intent.ACTION_SEND).apply {
            type = if (file.name.endsWith(".mp4", true)) "video/*" else "image/*"
            putExtra(Intent.EXTRA_STREAM, uriOf(context, file))
            if (text != null) putExtra(Intent.EXTRA_TEXT, text)
            // The read grant lets the receiver open the content URI; NEW_TASK lets a context that
            // is not an activity, such as the application, start it.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
        }

    private fun start(context: Context, intent: Intent, packageName: String?) {
        try {
            // Without a package, the chooser lets the user pick; with one, the intent goes
            // straight to that app, and a missing match throws ActivityNotFoundException, which
            // becomes a failure toast below.
            context.startActivity(if (packageName == null) Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) else intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtils2.showToast("分享失败", context)
        }
    }

    private fun isInstalled(context: Context, packageName: String): Boolean {
        // This is a reverse lookup of the package: the WeChat package finds WEIXIN, the first
        // entry, while Douyin and Kuaishou find no platform.
        val media = platformPackages.entries.firstOrNull { it.value == packageName }?.key
        // Umeng's check needs an Activity, so other contexts fall back to the package check.
        return if (media != null && context is Activity) UMShareAPI.get(context).isInstall(context, media) else AppUtils.isAppInstalled(packageName)
    }

    private fun shareTo(context: Context, packageName: String, path: String?, text: String?) {
        if (!isInstalled(context, packageName)) {
            ToastUtils2.showToast("请先安装" + platformNames[packageName], context)
            return
        }
        // A null or empty path opens the app with nothing attached, as shareWechatMoments does
        // with its defaults; if the package has no launch intent, nothing happens.
        if (path.isNullOrEmpty()) {
            context.packageManager.getLaunchIntentForPackage(packageName)?.let { start(context, it, packageName) }
            return
        }
        start(context, sendIntent(context, File(path), text).setPackage(packageName), packageName)
    }

    /** The system share sheet, for the file and text. */
    @JvmStatic
    fun shareSystem(context: Context, path: String, text: String?) = start(context, sendIntent(context, File(path), text), null)

    @JvmStatic
    fun shareWechat(context: Context, path: String, text: String?) = shareTo(context, wechatPackage, path, text)

    /** Moments takes no file from other apps; without one this opens WeChat. */
    @JvmStatic
    @JvmOverloads
    fun shareWechatMoments(context: Context, path: String? = null, text: String? = null) = shareTo(context, wechatPackage, path, text)

    @JvmStatic
    fun shareQq(context: Context, path: String, text: String?) = shareTo(context, qqPackage, path, text)

    @JvmStatic
    fun shareWeibo(context: Context, path: String, text: String?) = shareTo(context, weiboPackage, path, text)

    @JvmStatic
    fun shareDouyin(context: Context, path: String, text: String?) = shareTo(context, douyinPackage, path, text)

    @JvmStatic
    fun shareKuaishou(context: Context, path: String, text: String?) = shareTo(context, kuaishouPackage, path, text)

    /** Shares the file to the platform of the given Umeng SDK. */
    @JvmStatic
    fun shareFile(activity: Activity, shareApi: UMShareAPI, platform: SHARE_MEDIA, file: File) {
        val packageName = platformPackages[platform]
        // A platform missing from platformPackages falls back to the system share sheet.
        if (packageName == null) {
            shareSystem(activity, file.absolutePath, null)
        } else if (!shareApi.isInstall(activity, platform)) {
            ToastUtils2.showToast("请先安装" + platformNames[packageName], activity)
        } else {
            start(activity, sendIntent(activity, file, null).setPackage(packageName), packageName)
        }
    }

    /** Shares a link with its title and description as text. */
    @JvmStatic
    fun shareWeb(context: Context, url: String, title: String, description: String) {
        // No stream is attached, so no read grant is needed; the text is the title, description
        // and url on three lines, sent through the chooser.
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, title)
            .putExtra(Intent.EXTRA_TEXT, "$title\n$description\n$url")
        start(context, intent, null)
    }
}
