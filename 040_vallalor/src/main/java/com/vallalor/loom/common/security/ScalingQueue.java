package com.vallalor.loom.common.security;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The work queue of a {@link SecurityContextThreadPoolExecutor} that grows its pool before
 * queueing: the pool's offers are declined, so the pool starts another thread while it is under
 * its maximum size; once it is full, its rejection handler queues the task here, up to the
 * queue's capacity.
 */
public class ScalingQueue extends LinkedBlockingQueue<Runnable> {

    public ScalingQueue(int capacity) {
        super(capacity);
    }

    @Override
    public boolean offer(Runnable task) {
        return false;
    }

    /** Queues the task the full pool could not take; false when the queue is full too. */
    boolean queue(Runnable task) {
        return super.offer(task);
    }
}
