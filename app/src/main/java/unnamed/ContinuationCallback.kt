/*
 * Receives a success-or-failure Result and exposes the CoroutineContext for resumption.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * 续体接口：持有上下文并以结果恢复执行
 */
@SinceKotlin("1.3")
public interface ContinuationCallback<in T> {
    public fun resumeWith(result: Result<T>)
    public val context: CoroutineContext
}
