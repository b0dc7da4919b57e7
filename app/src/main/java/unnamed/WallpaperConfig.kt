/*
 * The live wallpaper's settings: the picture it paints and whether the floating ball shows
 * (the switch in Settings, on until turned off).
 */
package unnamed

object WallpaperConfig {

    private const val wallpaperPathKey = "wallpaperPath"

    /** SettingActivity's key for the floating-ball switch. */
    private const val floatBallKey = "wallpaperFloatBall"

    val wallpaperPath: String
        get() = PreferenceStore.getString(wallpaperPathKey)

    val showFloatBall: Boolean
        get() = PreferenceStore.getBoolean(floatBallKey, true)
}
