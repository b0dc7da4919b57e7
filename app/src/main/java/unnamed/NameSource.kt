/*
 * A source of declaration names.
 */
package unnamed

interface NameSource
