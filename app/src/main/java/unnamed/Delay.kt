/*
 * Contract for a dispatcher that can resume a cancellable continuation after a delay. Timeout
 * scheduling delegates to a shared default implementation unless an implementer overrides
 * invokeOnTimeout.
 */
package unnamed

import kotlin.DeprecationLevel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Represents a delay concept.
 */
@InternalCoroutinesApi
public interface Delay {
    /**
     * Resumes the given [continuation] after [timeMillis] milliseconds.
     */
    public fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>)

    /**
     * Schedules given [block] to be executed after a specified [timeMillis] time.
     * By default this is delegated to the default delay implementation.
     */
    public fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle =
        DefaultDelayHolder.get().invokeOnTimeout(timeMillis, block, context)

    /**
     * Suspends for [time] milliseconds; returns immediately for non-positive values.
     */
    @Deprecated(
        level = DeprecationLevel.ERROR,
        message = "Deprecated without replacement as an internal method never intended for public use"
    )
    /**
     * Deprecated at ERROR level, so Kotlin code calling this method fails to compile, although
     * every implementer still inherits it.
     */
    public suspend fun awaitDelay(time: Long) {
        // Zero or negative times return without suspending and never reach
        // scheduleResumeAfterDelay.
        if (time <= 0) return // don't delay
        // Suspends the caller and hands its continuation to scheduleResumeAfterDelay. Cancelling
        // the caller cancels the wait.
        return suspendCancellableCoroutine { scheduleResumeAfterDelay(time, it) }
    }
}
