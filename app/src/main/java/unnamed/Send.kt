/*
 * A pending send to a channel, which tells the marker its offer yields.
 */
package unnamed

interface Send<in E> {
    fun getOfferMarker(): Symbol
}
