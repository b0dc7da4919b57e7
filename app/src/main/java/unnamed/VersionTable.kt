/*
 * The table of version requirements that a descriptor's metadata refers to.
 */
package unnamed

interface VersionTable
