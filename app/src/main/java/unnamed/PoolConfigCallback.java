/*
 * Receives a loaded ad pool configuration.
 */
package unnamed;

public interface PoolConfigCallback<T> {
    void onSuccess(T config);
}
