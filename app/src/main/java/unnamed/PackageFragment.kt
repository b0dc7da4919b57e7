/*
 * The package fragment that a descriptor belongs to.
 */
package unnamed

interface PackageFragment
