/*
 * An event posted on the app's event bus by the SDK glue: a number that says what happened
 * (user info, coins, a tip) and its data.
 */
package unnamed

open class BusEvent(val what: Int, val data: Any?)
