/*
 * The app's logging: writes to Android's log under the caller's tag (or "FineVideo" when none is
 * given), at the level the method names.
 */
package unnamed

import android.util.Log

/**
 * Every method ends in the four-argument log. That method picks the tag and adds any throwable's
 * stack trace. The other methods only fix the priority (debug, info, warn or error) and pass null
 * for what they omit.
 */
object LogUtils {

    private const val defaultTag = "FineVideo"

    @JvmStatic
    fun log(priority: Int, tag: String?, msg: String, t: Throwable?) {
        // A null tag becomes defaultTag. With a throwable, a newline and its stack trace follow
        // the message, so log(Log.WARN, "Net", "failed", e) writes "failed", then the trace on the
        // next lines.
        Log.println(priority, tag ?: defaultTag, if (t == null) msg else msg + "\n" + Log.getStackTraceString(t))
    }

    @JvmStatic
    fun log(msg: String) = log(Log.DEBUG, null, msg, null)

    @JvmStatic
    fun log(tag: String?, msg: String) = log(Log.DEBUG, tag, msg, null)

    @JvmStatic
    fun d(msg: String) = log(Log.DEBUG, null, msg, null)

    @JvmStatic
    fun d(tag: String?, msg: String) = log(Log.DEBUG, tag, msg, null)

    @JvmStatic
    fun debug(msg: String) = log(Log.DEBUG, null, msg, null)

    @JvmStatic
    fun debug(tag: String?, msg: String) = log(Log.DEBUG, tag, msg, null)

    @JvmStatic
    fun i(tag: String?, msg: String) = log(Log.INFO, tag, msg, null)

    @JvmStatic
    fun info(tag: String?, msg: String) = log(Log.INFO, tag, msg, null)

    @JvmStatic
    fun w(tag: String?, msg: String) = log(Log.WARN, tag, msg, null)

    @JvmStatic
    @JvmOverloads
    fun warn(tag: String?, msg: String, t: Throwable? = null) = log(Log.WARN, tag, msg, t)

    @JvmStatic
    fun e(tag: String?, msg: String) = log(Log.ERROR, tag, msg, null)

    @JvmStatic
    @JvmOverloads
    fun error(tag: String?, msg: String, t: Throwable? = null) = log(Log.ERROR, tag, msg, t)
}
