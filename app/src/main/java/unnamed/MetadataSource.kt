/*
 * A source of declaration metadata.
 */
package unnamed

interface MetadataSource
