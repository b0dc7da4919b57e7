/*
 * The marker symbols that channel operations return.
 */
package unnamed

object ChannelSymbols {
    /** Returned by a successful offer. */
    val offerSuccess = Symbol("OFFER_SUCCESS")
}
