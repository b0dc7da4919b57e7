/*
 * Base for a pending send held as a lock-free list node; its offer marker is always offerSuccess.
 */
package unnamed

import kotlinx.coroutines.internal.LockFreeLinkedListNode

/**
 * Waiting node kept in a lock-free linked list.
 */
abstract class AbstractSend<in E> : LockFreeLinkedListNode(), Send<E> {
    override fun getOfferMarker(): Symbol = ChannelSymbols.offerSuccess

    abstract fun resumeSend(closed: Closed<*>)

    open fun onUndeliveredElement(element: E): ((Throwable) -> Unit)? = null
}
