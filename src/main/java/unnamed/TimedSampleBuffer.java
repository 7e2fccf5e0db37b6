/*
 * Copies incoming samples into pooled ParsableByteArray objects and forwards them to a
 * SampleReader. Released arrays and TimestampedItem groups return to free stacks for reuse.
 * setMaxSamples changes the limit and trims at once.
 */
package unnamed;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.Util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.PriorityQueue;

// Samples with the same timestamp are grouped; groups are released in timestamp order
// once more than maxSamples groups are pending.
public final class TimedSampleBuffer {
    public final SampleReader downstream;
    public final ArrayDeque freeArrays;
    public final ArrayDeque freeChunks;
    public final PriorityQueue pendingChunks;
    public TimestampedItem currentChunk;
    /**
     * A value of -1 means no limit, so groups build up until setMaxSamples is called; 0 sends
     * every sample straight downstream.
     */
    public int maxSamples;

    public TimedSampleBuffer(SampleReader downstream) {
        this.downstream = downstream;
        this.freeArrays = new ArrayDeque();
        this.freeChunks = new ArrayDeque();
        this.pendingChunks = new PriorityQueue();
        this.maxSamples = -1;
    }

    public final void queueSample(long timestamp, ParsableByteArray sample) {
        ParsableByteArray copy;
        // A sample goes downstream uncopied in three cases: its timestamp is Long.MIN_VALUE + 1,
        // the limit is 0, or the queue is full and the sample is earlier than the head, which
        // would make it the first one emitted anyway.
        if (timestamp == -9223372036854775807L || this.maxSamples == 0 ||
                (this.maxSamples != -1 && this.pendingChunks.size() >= this.maxSamples &&
                        timestamp < Util.castNonNull((TimestampedItem) this.pendingChunks.peek()).timestamp)) {
            this.downstream.consume(timestamp, sample);
            return;
        }
        if (this.freeArrays.isEmpty()) {
            copy = new ParsableByteArray();
        } else {
            copy = (ParsableByteArray) this.freeArrays.pop();
        }
        copy.reset(sample.bytesLeft());
        System.arraycopy(sample.getData(), sample.getPosition(), copy.getData(), 0, copy.bytesLeft());
        // Only consecutive samples share a group: timestamps 10, 10, 20, 10 give groups 10, 20 and
        // a second 10.
        if (this.currentChunk == null || timestamp != currentChunk.timestamp) {
            TimestampedItem chunk;
            if (this.freeChunks.isEmpty()) {
                chunk = new TimestampedItem();
            } else {
                chunk = (TimestampedItem) this.freeChunks.pop();
            }
            final ArrayList list = chunk.children;
            Preconditions.checkArgument(timestamp != -9223372036854775807L);
            Preconditions.checkState(list.isEmpty());
            chunk.timestamp = timestamp;
            list.add(copy);
            this.pendingChunks.add(chunk);
            this.currentChunk = chunk;
            if (this.maxSamples != -1) {
                this.trimTo(this.maxSamples);
            }
        } else {
            currentChunk.children.add(copy);
        }
    }

    /**
     * Emits each removed group's samples in insertion order, then pushes the arrays back for
     * reuse, so the reader must be done with an array before consume returns.
     */
    public final void trimTo(int n) {
        while (this.pendingChunks.size() > n) {
            final TimestampedItem chunk = Util.castNonNull((TimestampedItem) this.pendingChunks.poll());
            for (int i = 0; i < chunk.children.size(); ++i) {
                this.downstream.consume(chunk.timestamp, (ParsableByteArray) chunk.children.get(i));
                this.freeArrays.push((ParsableByteArray) chunk.children.get(i));
            }
            chunk.children.clear();
            if (this.currentChunk != null && this.currentChunk.timestamp == chunk.timestamp) {
                this.currentChunk = null;
            }
            this.freeChunks.push(chunk);
        }
    }

    public final void setMaxSamples(int maxSamples) {
        // Negative limits fail here, so -1 cannot be restored; setMaxSamples(0) flushes every
        // pending group.
        Preconditions.checkState(maxSamples >= 0);
        this.maxSamples = maxSamples;
        this.trimTo(maxSamples);
    }
}
