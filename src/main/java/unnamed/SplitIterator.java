/*
 * Lazily splits a CharSequence into trimmed pieces, finding separators either as single chars a
 * matcher accepts (kind 0) or as occurrences of a fixed separator string (any other kind). hasNext
 * computes at most one piece ahead and caches it, tracking progress in state and offset; next
 * hands the cached piece out. offset is where the next search starts and becomes -1 once the input
 * is used up.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SplitIterator implements Iterator {
    public String next;
    public final byte kind;
    public final SplitStrategy strategy;
    // 1 = next ready, 2 = not computed, 3 = done, 4 = computing / failed
    public int state;
    public int offset;
    public final CharMatcher trimmer;
    /**
     * Pieces still allowed before the rest of the input becomes one final piece; Integer.MAX_VALUE
     * in effect means unlimited unless changed.
     */
    public int limit;
    public final CharSequence input;

    public SplitIterator(SplitStrategy strategy, Splitter splitter, CharSequence input, byte kind) {
        this.kind = kind;
        this.strategy = strategy;
        state = 2;
        offset = 0;
        trimmer = splitter.config;
        limit = Integer.MAX_VALUE;
        this.input = input;
    }

    @Override
    public final boolean hasNext() {
        // Because state is set to 4 before computing, an exception partway leaves it there and
        // every later call throws here.
        Preconditions.checkState(state != 4);
        // State 1 answers true and 3 answers false without work; only state 2 reaches the
        // computation below.
        switch (state - 1) {
            case 0:
                return true;

            case 2:
                return false;
        }

        state = 4;
        int start = offset;
        String result;
        while (true) {
            int separatorPosition = offset;
            if (separatorPosition == -1) {
                state = 3;
                result = null;
                break;
            }
            search:
            switch (kind) {
                case 0: {
                    SingleCharFilter matcher = (SingleCharFilter) ((CoordinatorHandler) strategy).target;
                    int size = input.length();

                    Preconditions.checkPositionIndex(separatorPosition, size);
                    for (; separatorPosition < size; separatorPosition++) {
                        if (matcher.matches(input.charAt(separatorPosition))) {
                            break search;
                        }
                    }
                    separatorPosition = -1;
                    break;
                }
                default: {
                    String separator = ((DolbyVisionConfig) strategy).codec;
                    int separatorLength = separator.length();
                    int maxStart = input.length() - separatorLength;

                    positions:
                    while (separatorPosition <= maxStart) {
                        for (int i = 0; i < separatorLength; i++) {
                            if (input.charAt(i + separatorPosition) != separator.charAt(i)) {
                                separatorPosition++;
                                continue positions;
                            }
                        }
                        break search;
                    }
                    separatorPosition = -1;
                    break;
                }
            }

            int nextOffset;
            // No separator found: the piece runs to the end and offset becomes -1, so the next
            // call finishes.
            if (separatorPosition == -1) {
                separatorPosition = input.length();
                offset = -1;
                nextOffset = -1;
            } else {
                switch (kind) {
                    case 0:
                        nextOffset = separatorPosition + 1;
                        break;
                    default:
                        nextOffset = ((DolbyVisionConfig) strategy).codec.length() + separatorPosition;
                        break;
                }
                offset = nextOffset;
            }

            // Only an empty separator string can match at start itself; stepping offset by one
            // while keeping start makes each char its own piece, e.g. "ab" yields "a" then "b",
            // and empty input yields nothing.
            if (nextOffset == start) {
                nextOffset++;
                offset = nextOffset;
                if (nextOffset > input.length()) {
                    offset = -1;
                }
                continue;
            }

            // Strips trimmer-matched chars from both ends of the piece; the bounds never cross, so
            // an all-trimmed piece becomes empty.
            while (start < separatorPosition && trimmer.matches(input.charAt(start))) {
                start++;
            }
            while (separatorPosition > start && trimmer.matches(input.charAt(separatorPosition - 1))) {
                separatorPosition--;
            }

            // At the last allowed piece the rest of the input is taken whole, dropping only
            // trailing trimmed chars; e.g. "a,b,c" split on ',' with limit 2 gives "a" then "b,c".
            if (limit == 1) {
                separatorPosition = input.length();
                offset = -1;
                while (separatorPosition > start && trimmer.matches(input.charAt(separatorPosition - 1))) {
                    separatorPosition--;
                }
            } else {
                limit--;
            }
            result = input.subSequence(start, separatorPosition).toString();
            break;
        }
        next = result;
        if (state != 3) {
            state = 1;
            return true;
        }
        return false;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Back to not computed, so the following hasNext searches from the stored offset.
        state = 2;
        String result = next;
        next = null;
        return result;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
