/*
 * Holds Base, the iterator type that an ElementStream hands out over its elements.
 */
package unnamed;

import java.util.Iterator;

public class StreamIterator {
    public abstract static class Base<T> implements Iterator<T> {
    }
}
