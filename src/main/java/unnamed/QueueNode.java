/*
 * Singly linked node pairing a task with the executor it should run on. next is the only mutable
 * field. EMPTY is one shared node whose task and executor are both null.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class QueueNode {

    public static final QueueNode EMPTY = new QueueNode();
    public QueueNode next;
    public final Runnable task;
    public final Executor executor;

    public QueueNode() {
        this.task = null;
        this.executor = null;
    }

    public QueueNode(Executor executor, Runnable task) {
        this.task = task;
        this.executor = executor;
    }
}
