/*
 * Subtype of Runnable that adds no methods of its own.
 */
package unnamed;

public interface TaskRunnable extends Runnable {
}
