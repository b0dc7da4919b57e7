/*
 * The container (class file or package part) that a descriptor was read from.
 */
package unnamed

interface ContainerSource
