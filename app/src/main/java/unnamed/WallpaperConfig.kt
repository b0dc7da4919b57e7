/*
 * The live wallpaper's settings: the picture it paints and whether the floating ball shows
 * (the switch in Settings, on until turned off).
 */
package unnamed

object WallpaperConfig {

    private const val wallpaperPathKey = "wallpaperPath"

    /** SettingActivity's key for the floating-ball switch. */
    private const val floatBallKey = "wallpaperFloatBall"

    var wallpaperPath: String
        get() = PreferenceStore.getString(wallpaperPathKey)
        set(value) = PreferenceStore.putString(wallpaperPathKey, value)

    val showFloatBall: Boolean
        get() = PreferenceStore.getBoolean(floatBallKey, true)
}
