/*
 * Base class for the banner pages' anonymous ad listeners; every callback does nothing until
 * overridden.
 */
package unnamed

open class AdListenerAdapter : AdCallback
