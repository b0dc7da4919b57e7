/*
 * A source of values over time: the name the code uses for kotlinx.coroutines' Flow.
 */
package unnamed

typealias FlowSource<T> = kotlinx.coroutines.flow.Flow<T>
