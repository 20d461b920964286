/*
 * Buffers incoming entities in a bounded queue and passes them on in batches from a single-thread
 * scheduler that this stage owns. processInput offers each entity without blocking and drops it
 * when the queue is full. A Drainer runs every draining period and hands everything queued to the
 * next stage through returnOutput. onShutdown stops the scheduler, forcing it if it does not
 * finish in time.
 */
package com.elverel.endeavour.client.impl;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

/**
 * The {@link QueueingStage} is {@link PipelineStage} which submit entities
 * asynchronously via an executor.
 */
final class QueueingStage extends PipelineStage {

    private static final Logger logger = EndeavourLoggerFactory.getLogger(QueueingStage.class);

    private static final long SHUTDOWN_WAIT_TIME_SECONDS = 5;
    private LinkedBlockingQueue<EndeavourDataEntity> queue;
    private volatile ScheduledExecutorService executor;

    /**
     * Until onStart runs, the queue holds a single entity; onStart replaces it with a queue sized
     * by getEventsQueueMaxSize, which is 10000 by default.
     */
    QueueingStage() {
        queue = new LinkedBlockingQueue<>(1);
    }

    @Override
    void processInput(List<EndeavourDataEntity> entities) {
        entities.forEach(entity -> processInput(entity));
    }

    @Override
    void processInput(EndeavourDataEntity entity) {
        // offer returns false at once instead of waiting, so a full queue drops the entity and
        // only logs it at debug level.
        if (!queue.offer(entity)) {
            logger.debug("Dropping entity, with endpoint path {}", entity.getEndpointPath());
        }
    }

    @Override
    protected void onStart(final PipelineStartupInfo startupInfo) throws Exception {
        queue = new LinkedBlockingQueue<>(startupInfo.getEventsQueueMaxSize());
        // This stage uses its own executor rather than the one passed to start, so draining, and
        // the next stage's processInput called from returnOutput, run on this thread.
        executor = Executors.newSingleThreadScheduledExecutor();

        final Drainer drainer = new Drainer();
        // this instance is used to schedule the drainer task in a non blocking
        // way. Every 100ms (by default) the queue is drained if needed.
        executor.scheduleAtFixedRate(
                () -> drainer.execute(),
                0,
                startupInfo.getEventQueueDrainingPeriodInMilliseconds(),
                TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onShutdown() {
        if (executor != null){
            executor.shutdown();

            try {
                // Waits up to 5 seconds for a drain in progress, then interrupts it with
                // shutdownNow.
                if (!executor.awaitTermination(SHUTDOWN_WAIT_TIME_SECONDS, TimeUnit.SECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                logger.debug("Oueueing stage shutdown timed out ", e);
                executor.shutdownNow();
                Thread.currentThread().interrupt();
            } finally {
                // Cleared in every case so that a later onShutdown skips the shutdown steps.
                executor = null;
            }
        }

    }

    private class Drainer {
        LinkedList<EndeavourDataEntity> drainList = new LinkedList<>();

        Void execute() {
            // drainTo moves all queued entities, and output is passed on only when it moved at
            // least one; for example, 3 queued entities go out as one list of 3. A new list is
            // then created because the next stage now holds the old one.
            if (queue.drainTo(drainList) > 0) {
                returnOutput(drainList);
                drainList = new LinkedList<>();
            }
            return null;
        }
    }
}
