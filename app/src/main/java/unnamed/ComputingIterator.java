/*
 * Holds Base, an iterator whose subclass computes each element ahead: computeNext sets next and
 * hasNext, and Base calls it once per element, when hasNext or next is first asked.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ComputingIterator {
    public abstract static class Base<T> implements Iterator<T> {
        protected T next;
        protected boolean hasNext;
        private boolean computed;

        protected abstract void computeNext();

        @Override
        public boolean hasNext() {
            if (!computed) {
                computeNext();
                computed = true;
            }
            return hasNext;
        }

        @Override
        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            computed = false;
            return next;
        }
    }
}
