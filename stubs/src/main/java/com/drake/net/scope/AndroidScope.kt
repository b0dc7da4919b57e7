/*
 * Stand-in for Net's AndroidScope (com.drake.net; no registry here serves it): a CoroutineScope
 * that runs one block on its dispatcher under an optional parent job. catch gets the block's
 * failure, finally runs when the block ends either way (with the failure, or null), both on the
 * main thread; cancel stops the block.
 */
package com.drake.net.scope

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.cancellation.CancellationException

open class AndroidScope(dispatcher: CoroutineDispatcher, parent: Job? = null) : CoroutineScope {

    private val main = Handler(Looper.getMainLooper())
    private val job: CompletableJob = SupervisorJob(parent)
    private var catchBlock: (AndroidScope.(Throwable) -> Unit)? = null
    private var finallyBlock: (AndroidScope.(Throwable?) -> Unit)? = null

    override val coroutineContext: CoroutineContext =
        dispatcher + job + CoroutineExceptionHandler { _, e -> main.post { catchBlock?.invoke(this, e) } }

    /** Starts the block; the scope completes with it. */
    internal fun start(block: suspend CoroutineScope.() -> Unit): AndroidScope {
        launch(block = block).invokeOnCompletion { cause ->
            job.complete()
            main.post { finallyBlock?.invoke(this, cause) }
        }
        return this
    }

    fun catch(block: AndroidScope.(Throwable) -> Unit): AndroidScope {
        catchBlock = block
        return this
    }

    fun finally(block: AndroidScope.(Throwable?) -> Unit): AndroidScope {
        finallyBlock = block
        return this
    }

    fun cancel(cause: CancellationException? = null) {
        coroutineContext.cancel(cause)
    }
}
