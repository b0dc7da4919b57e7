/*
 * Decides which distribution channel and user segment the running app belongs to, combining the
 * channel read from the installed APK with flags kept in PreferenceStore. getChannel() yields the
 * install channel and allows a debug override. The segment checks all rest on two stored values:
 * the nature-user flag, which defaults to true, and a custom activity channel compared against 62,
 * 63, 64 and 68. AppBuild.productId then decides how those values combine.
 */
package unnamed

import android.content.Context

import com.tencent.vasdolly.helper.ChannelReaderUtil

/**
 * 渠道配置管理单例
 */
object ChannelConfig {

    // 产品 ID 常量
    const val productId1410101 = "1410101"
    const val productId1410103 = "1410103"
    const val productId1410104 = "1410104"
    const val productId1410106 = "1410106"
    const val productId1410108 = "1410108"
    const val productId1410110 = "1410110"
    const val productId1410112 = "1410112"
    const val productId1410114 = "1410114"

    // 渠道号常量
    const val defaultChannel = "1"
    const val channelType62 = "62"
    const val channelType63 = "63"
    const val channelType64 = "64"
    const val channelType68 = "68"

    // 存储 key
    private const val keyCustomActivityChannel = "customActivityChannel"
    private const val keyNatureUser = "isNatureUser"
    const val keyTestMode = "isTestMode"

    /**
     * 获取渠道号
     * Debug 模式下可通过 temp_channel 手动指定
     */
    fun getChannel(context: Context?): String {
        // Debug 模式下优先使用手动配置的渠道
        val tempChannel = com.polestar.core.debug.RRf.PZ2().rSq("temp_channel", "")
        if (LoginHelper.isDebugMode() && StringUtils.isNotEmpty(tempChannel)) {
            return tempChannel
        }
        // 否则从 APK 读取渠道
        return if (context != null) {
            val channel = ChannelReaderUtil.getChannel(context)
            // A missing APK channel, like a null context, falls back to defaultChannel "1".
            channel ?: defaultChannel
        } else {
            defaultChannel
        }
    }

    /**
     * 条件：产品 1410101 + 自然量用户 + 渠道 62/63/64/68
     */
    fun isSupportedChannel(): Boolean {
        val productId = AppBuild.productId
        val customChannel = getCustomActivityChannel()

        // Example: productId "1410101", the nature flag never set (so true) and custom channel
        // "63" give true; the same values under "1410106" give false.
        return productId == productId1410101
            && isNatureUser()
            && (customChannel == channelType64 ||
                customChannel == channelType68 ||
                customChannel == channelType63 ||
                customChannel == channelType62)
    }

    /**
     * 判断是否为生产环境
     */
    fun isProductionBuild(): Boolean {
        // A release build still counts as non-production when the keyTestMode entry exists at all,
        // whatever value it holds.
        return AppBuild.isRelease && !PreferenceStore.contains(keyTestMode)
    }

    /**
     * 是否为测试环境
     */
    fun isTestEnv(): Boolean {
        return LoginHelper.isTestEnv()
    }

    /**
     * 产品 1410101 返回 false；其余已知产品要求自然量用户且渠道为 62/63/64/68；
     * 未知产品只看自然量标记
     */
    fun isVipChannelProduct(): Boolean {
        val productId = AppBuild.productId
        // This is the reverse of isSupportedChannel(): 1410101 is exactly the product that returns
        // false here.
        return when (productId) {
            productId1410101 -> {
                false
            }
            productId1410103, productId1410104, productId1410106, productId1410108,
            productId1410110, productId1410112, productId1410114 -> {
                // Each comparison reads the stored channel again from PreferenceStore.
                isNatureUser() && (getCustomActivityChannel() == channelType62 ||
                    getCustomActivityChannel() == channelType63 ||
                    getCustomActivityChannel() == channelType64 ||
                    getCustomActivityChannel() == channelType68)
            }
            else -> isNatureUser()
        }
    }

    /**
     * 是否渠道 68
     */
    fun isChannelType68(): Boolean {
        return isNatureUser() && getCustomActivityChannel() == channelType68
    }

    /**
     * 是否渠道 63
     */
    fun isChannelType63(): Boolean {
        return isNatureUser() && getCustomActivityChannel() == channelType63
    }

    /**
     * 是否渠道 62
     */
    fun isChannelType62(): Boolean {
        return isNatureUser() && getCustomActivityChannel() == channelType62
    }

    /**
     * 是否渠道 64
     */
    fun isChannelType64(): Boolean {
        return isNatureUser() && getCustomActivityChannel() == channelType64
    }

    fun setNatureUser(value: Boolean) {
        PreferenceStore.putBoolean(keyNatureUser, value)
    }

    fun isNatureUser(): Boolean {
        // A user whose flag was never written counts as a nature user.
        return PreferenceStore.getBoolean(keyNatureUser, true)
    }

    fun getCustomActivityChannel(): String {
        return PreferenceStore.getString(keyCustomActivityChannel)
    }

    fun setCustomActivityChannel(channel: String) {
        PreferenceStore.putString(keyCustomActivityChannel, channel)
    }
}
