/*
 * Passes elements through from another iterator while keeping a position that grows by step after
 * each element returned. With the defaults of 0 and 1, the position equals the number of elements
 * returned.
 */
package unnamed;

import java.util.Iterator;

public class SteppedIterator<T> implements Iterator<T> {
    private final Iterator<? extends T> delegate;
    private final int step;
    private int position;

    public SteppedIterator(Iterator<? extends T> delegate) {
        this(0, 1, delegate);
    }

    public SteppedIterator(int position, int step, Iterator<? extends T> delegate) {
        super();
        this.delegate = delegate;
        this.step = step;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public boolean hasNext() {
        return this.delegate.hasNext();
    }

    public T next() {
        T element = this.delegate.next();
        // Advanced only after delegate.next() returns, so a throwing call leaves it unchanged.
        // Starting at 10 with step 2, it reads 16 after three elements.
        position += step;
        return element;
    }

    public void remove() {
        // Removing an element does not change the position.
        this.delegate.remove();
    }
}
