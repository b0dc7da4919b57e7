/*
 * Receives the ad pool configuration once PoolConfigLoader has parsed it.
 */
package unnamed

fun interface PoolConfigCallback<T> {
    fun onSuccess(config: T)
}
