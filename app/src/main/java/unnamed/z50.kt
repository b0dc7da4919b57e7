/*
 * The dispatcher that view models hand to their coroutines for file copies and requests: the IO one.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object z50 {
    fun sUB(): CoroutineDispatcher = Dispatchers.IO
}
