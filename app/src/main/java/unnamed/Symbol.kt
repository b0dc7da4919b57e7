/*
 * A named marker object that channel code compares by identity; it prints as its name in angle
 * brackets.
 */
package unnamed

class Symbol(private val symbol: String) {
    override fun toString(): String = "<$symbol>"
}
