/*
 * A compile-time constant with its value and its type in a module: the name the code uses for
 * kotlin-reflect's ConstantValue.
 */
package unnamed

typealias ConstantValue<T> = kotlin.reflect.jvm.internal.impl.resolve.constants.ConstantValue<T>
