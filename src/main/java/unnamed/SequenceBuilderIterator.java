/*
 * Iterator driven by a chain of resumable steps. hasNext resumes the pending step with UnitValue
 * until the state shows a ready value, a non-empty inner iterator, completion or failure. next
 * then hands out that element and drops back to a pending state, so the next step runs only on
 * demand.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

// States: 0 step pending, 1 inner iterator pending, 2 inner iterator ready, 3 value ready, 4 done, 5 failed
public final class SequenceBuilderIterator implements Iterator, Producer {
    /**
     * Read in state 3 and cleared once returned, so the iterator holds no reference to it
     * afterwards.
     */
    public Object nextValue;
    public byte state;
    public Producer nextStep;
    public Iterator yieldAllIterator;

    /**
     * Ends the sequence: the result first goes to FailureWrapper.throwOnFailure, and the state
     * becomes 4 only if that call returns normally.
     */
    @Override
    public final void consume(Object result) {
        FailureWrapper.throwOnFailure(result);
        this.state = 4;
    }

    @Override
    public final ProducerContext getSource() {
        return ProducerContext.EMPTY;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        while (true) {
            byte b = this.state;
            if (b != 0) {
                if (b != 1) {
                    if (b != 2 && b != 3) {
                        if (b == 4) {
                            return false;
                        }
                        throw exceptionForState();
                    }
                    return true;
                }
                Iterator it = this.yieldAllIterator;
                if (it.hasNext()) {
                    this.state = (byte) 2;
                    return true;
                }
                // An exhausted inner iterator is released, and the next step is resumed.
                this.yieldAllIterator = null;
            }
            // State 5 is set before the step is resumed, so if the step throws, the iterator stays
            // failed; the step is cleared so it cannot be resumed twice.
            this.state = (byte) 5;
            Producer producer = this.nextStep;
            this.nextStep = null;
            producer.consume(UnitValue.INSTANCE);
        }
    }

    @Override // java.util.Iterator
    public final Object next() {
        byte b = this.state;
        if (b != 0 && b != 1) {
            if (b != 2) {
                if (b != 3) {
                    throw exceptionForState();
                }
                this.state = (byte) 0;
                Object value = this.nextValue;
                this.nextValue = null;
                return value;
            }
            // Returning to state 1 makes the next hasNext ask the inner iterator again.
            this.state = (byte) 1;
            Iterator it = this.yieldAllIterator;
            return it.next();
        }
        // From a pending state, hasNext settles the state, and the recursive call then returns the
        // value or the inner element.
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return next();
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    /**
     * State 4 yields NoSuchElementException, state 5 the failure message, and any other state an
     * error naming the raw state number.
     */
    public final RuntimeException exceptionForState() {
        byte b = this.state;
        if (b != 4) {
            if (b != 5) {
                return new IllegalStateException("Unexpected state of the iterator: " + ((int) this.state));
            }
            return new IllegalStateException("Iterator has failed.");
        }
        return new NoSuchElementException();
    }
}
