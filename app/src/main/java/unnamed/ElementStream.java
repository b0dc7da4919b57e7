/*
 * A sequence of elements that can be walked with a StreamIterator.
 */
package unnamed;

public interface ElementStream<T> {
    StreamIterator.Base<T> iterator();
}
