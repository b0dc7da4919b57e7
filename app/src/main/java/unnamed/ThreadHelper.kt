/*
 * Runs work on the main thread: at once (from another thread, at the next turn) or after a delay.
 */
package unnamed

import android.os.Handler
import android.os.Looper

object ThreadHelper {

    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun execute(task: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) task.run() else mainHandler.post(task)
    }

    @JvmStatic
    fun runDelayed(task: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(task, delayMillis)
    }
}
