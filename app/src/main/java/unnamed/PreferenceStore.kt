/*
 * The app's one key-value store, kept in SharedPreferences: flags, counters, strings, cached file
 * paths by URL and whole objects (saved as their class name and Gson JSON). Every caller reads a
 * value back under the key it was written with, across restarts.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson

object PreferenceStore {

    private const val fileName = "finevideo_preferences"

    private val gson = Gson()

    private val prefs: SharedPreferences
        get() = Utils.getApp().getSharedPreferences(fileName, Context.MODE_PRIVATE)

    @JvmStatic
    @JvmOverloads
    fun getBoolean(key: String, defValue: Boolean = false): Boolean = prefs.getBoolean(key, defValue)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    @JvmStatic
    @JvmOverloads
    fun getInt(key: String, defValue: Int = 0): Int = prefs.getInt(key, defValue)

    @JvmStatic
    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    @JvmStatic
    @JvmOverloads
    fun getLong(key: String, defValue: Long = 0L): Long = prefs.getLong(key, defValue)

    @JvmStatic
    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    /** Reads a number stored in any form (number or text); defValue when absent or unreadable. */
    @JvmStatic
    fun getDouble(key: String, defValue: Double): Double = when (val value = prefs.all[key]) {
        is Number -> value.toDouble()
        is String -> value.toDoubleOrNull() ?: defValue
        else -> defValue
    }

    @JvmStatic
    @JvmOverloads
    fun getString(key: String, defValue: String = ""): String = prefs.getString(key, defValue) ?: defValue

    @JvmStatic
    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    @JvmStatic
    fun remove(key: String) = prefs.edit().remove(key).apply()

    @JvmStatic
    fun contains(key: String): Boolean = prefs.contains(key)

    /** Saves an object under key as its class name and its JSON, so getValue rebuilds its type. */
    @JvmStatic
    fun putObject(key: String, value: Any?) {
        if (value == null) remove(key) else putString(key, value.javaClass.name + "\n" + gson.toJson(value))
    }

    /** The object saved by putObject under key, or null when absent or no longer readable. */
    @JvmStatic
    fun getValue(key: String): Any? {
        val stored = prefs.getString(key, null) ?: return null
        val split = stored.indexOf('\n')
        if (split < 0) return null
        return try {
            gson.fromJson(stored.substring(split + 1), Class.forName(stored.substring(0, split)))
        } catch (e: Exception) {
            null
        }
    }

    // Downloaded fonts: the local path is kept under the font's URL.
    @JvmStatic
    fun saveFontPath(url: String, path: String) = putString(url, path)

    @JvmStatic
    fun getCachedPath(url: String): String? = prefs.getString(url, null)

    @JvmStatic
    fun removeFontPath(url: String) = remove(url)

    @JvmStatic
    fun deleteCache(url: String) = remove(url)
}
