/*
 * A type as kotlin-reflect's descriptors model it: the name the code uses for kotlin-reflect's KotlinType.
 */
package unnamed

typealias KotlinType = kotlin.reflect.jvm.internal.impl.types.KotlinType
