/*
 * Facts about the device and the installed app: the processor count, the Android id, a device id
 * that stays the same across launches, and the app's version name.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.blankj.utilcode.util.Utils
import java.util.UUID

object CoreCountHelper {

    private const val deviceIdKey = "key_device_id"

    @JvmStatic
    fun getCpuCount(): Int = Runtime.getRuntime().availableProcessors()

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** The Android id, or else a random id made once and kept in the preferences. */
    @JvmStatic
    fun getDeviceId(context: Context): String {
        val androidId = getAndroidId(context)
        if (androidId.isNotEmpty()) return androidId
        var id = PreferenceStore.getString(deviceIdKey)
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString()
            PreferenceStore.putString(deviceIdKey, id)
        }
        return id
    }

    @JvmStatic
    fun getPhoneId(): String = getDeviceId(Utils.getApp())

    @JvmStatic
    fun getVersionName(): String {
        val app = Utils.getApp()
        return try {
            app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
