/*
 * Holds the shared default Delay: one daemon thread that resumes delayed continuations and runs
 * timed blocks, each cancellable.
 */
package unnamed

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.DisposableHandle

/**
 * Backs both the delayed resume and the timeout with one scheduled executor whose thread is a
 * daemon and so does not keep the process alive. Timed blocks run on that single thread one at a
 * time, so a slow block holds back later ones. get returns the same Delay every time.
 */
object DefaultDelayHolder {
    private val executor = Executors.newSingleThreadScheduledExecutor { task ->
        Thread(task, "DefaultDelay").apply { isDaemon = true }
    }

    private val delay = object : Delay {
        override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
            val future = executor.schedule({ continuation.resume(Unit) }, timeMillis, TimeUnit.MILLISECONDS)
            // cancel(false) only drops a task that has not started yet; a resume already running
            // is not interrupted.
            continuation.invokeOnCancellation { future.cancel(false) }
        }

        override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle {
            val future = executor.schedule(block, timeMillis, TimeUnit.MILLISECONDS)
            return DisposableHandle { future.cancel(false) }
        }
    }

    fun get(): Delay = delay
}
