/*
 * A source of declared elements.
 */
package unnamed

interface ElementSource
