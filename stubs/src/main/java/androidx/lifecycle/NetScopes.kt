/*
 * Stand-in for Net's ViewModel scopes (declared in androidx.lifecycle by the library): each runs
 * the block in a new scope under viewModelScope, so clearing the ViewModel cancels it.
 */
package androidx.lifecycle

import com.drake.net.scope.AndroidScope
import com.drake.net.scope.NetCoroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/** A network request, by default on the IO dispatcher. */
fun ViewModel.scopeNetLife(
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
    block: suspend CoroutineScope.() -> Unit
): NetCoroutineScope {
    val scope = NetCoroutineScope(dispatcher, viewModelScope.coroutineContext[Job])
    scope.start(block)
    return scope
}

/** Work on the main thread by default. */
fun ViewModel.scopeLife(
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
    block: suspend CoroutineScope.() -> Unit
): AndroidScope = AndroidScope(dispatcher, viewModelScope.coroutineContext[Job]).start(block)
