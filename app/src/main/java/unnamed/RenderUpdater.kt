/*
 * Told by a RenderUpdateThread (the video encode task) how its work goes: started, progress in
 * percent, finished, or failed (also when cancelled).
 */
package unnamed

import com.quaveren.demonvideo.RenderUpdateThread

interface RenderUpdater {
    fun onStart(thread: RenderUpdateThread?)

    fun onProgress(thread: RenderUpdateThread?, progress: Int)

    fun onFinished(thread: RenderUpdateThread?)

    fun onFailed(thread: RenderUpdateThread?)
}
