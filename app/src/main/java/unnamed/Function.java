/*
 * Maps one value to another.
 */
package unnamed;

public interface Function<F, T> {
    T apply(F input);
}
