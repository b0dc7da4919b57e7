/*
 * Flattens a source iterator by mapping each element to an ElementStream and yielding that
 * stream's elements in turn. Each computeNext call fills the next and hasNext fields of
 * ComputingIterator.Base.
 */
package unnamed;

import java.util.Iterator;

public class FlatMappingIterator<T> extends ComputingIterator.Base {
    private final Iterator<? extends T> sourceIterator;
    private final Function<? super T, ? extends ElementStream> mapper;
    private StreamIterator.Base currentIterator;

    public FlatMappingIterator(Iterator<? extends T> sourceIterator, Function<? super T, ? extends ElementStream> mapper) {
        this.sourceIterator = sourceIterator;
        this.mapper = mapper;
    }

    // Takes the next element of the current mapped iterator, mapping further source elements until one yields elements.
    protected void computeNext() {
        // If the current stream still has elements, no source element is consumed.
        if (this.currentIterator != null && this.currentIterator.hasNext()) {
            this.next = this.currentIterator.next();
            this.hasNext = true;
        } else {
            T mapped;
            do {
                // Once the source is exhausted and no stream has elements left, iteration ends for
                // good.
                if (!this.sourceIterator.hasNext()) {
                    this.hasNext = false;
                    return;
                }

                if (this.currentIterator == null || !this.currentIterator.hasNext()) {
                    mapped = this.sourceIterator.next();
                    ElementStream mappedCollection = this.mapper.apply(mapped);
                    // A null mapping skips that source element, and the loop condition skips an
                    // empty stream. If a, b and c map to null, an empty stream and [x], only x is
                    // yielded.
                    if (mappedCollection != null) {
                        this.currentIterator = mappedCollection.iterator();
                    }
                }
            } while (this.currentIterator == null || !this.currentIterator.hasNext());

            this.next = this.currentIterator.next();
            this.hasNext = true;
        }
    }
}
