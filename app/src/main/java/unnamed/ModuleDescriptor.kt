/*
 * A module as kotlin-reflect's descriptors model it, with its built-in types: the name the code uses for kotlin-reflect's ModuleDescriptor.
 */
package unnamed

typealias ModuleDescriptor = kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
