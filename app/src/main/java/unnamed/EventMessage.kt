/*
 * A message on the app's event bus: a code that says what happened and an optional payload.
 * EventMessage(code) without a payload builds an EventMessage<Any?>.
 */
package unnamed

open class EventMessage<T>(val code: Int, val data: T? = null)

/** A message that carries no payload. */
fun EventMessage(code: Int): EventMessage<Any?> = EventMessage<Any?>(code, null)
