/*
 * A declaration name as kotlin-reflect's descriptors hold it: the name the code uses for kotlin-reflect's Name.
 */
package unnamed

typealias Name = kotlin.reflect.jvm.internal.impl.name.Name
