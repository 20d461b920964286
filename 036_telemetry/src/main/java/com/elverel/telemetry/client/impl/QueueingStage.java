/*
 * First stage of the pipeline: takes events into a bounded queue and forwards them downstream in
 * batches. onStart replaces the queue with one of the configured size and starts a dedicated
 * single-threaded scheduler. That scheduler drains everything queued at a fixed period and passes
 * it synchronously to the next stage. onShutdown stops the scheduler and waits for it to finish.
 */
package com.elverel.telemetry.client.impl;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

public final class QueueingStage extends PipelineStage {
    private static final Logger logger = TelemetryLoggerFactory.getLogger(QueueingStage.class);
    private static final long SHUTDOWN_WAIT_TIME_SECONDS = 5;

    private LinkedBlockingQueue<EventModel> queue;
    private volatile ScheduledExecutorService executor;

    public QueueingStage() {
        // Capacity 1 until onStart creates the queue of configured size.
        queue = new LinkedBlockingQueue<>(1);
    }

    public void processInput(List<EventModel> events) {
        events.forEach( e -> processInput(e));
    }

    public void processInput(EventModel e) {
        // offer never blocks; when the queue is full the event is dropped with a warning.
        if(!queue.offer(e))
        {
            logger.warn("Dropping event category {} ", e.getCategoryName());
        }
    }

    protected void onStart(PipelineStartupInfo startupInfo) throws Exception {
        queue = new LinkedBlockingQueue<>(startupInfo.getEventsQueueMaxSize());

        // Uses its own thread instead of the shared pool, so draining continues even when pool
        // threads are busy.
        executor = Executors.newSingleThreadScheduledExecutor();

        Drainer drainer = new Drainer();
        executor.scheduleAtFixedRate(
                () -> {
                    try {
                        drainer.execute();
                    } catch (RuntimeException e) {
                        logger.warn("Draining queued events failed ", e);
                    }
                },
                0,
                startupInfo.getEventQueueDrainingPeriodInMilliseconds(),
                TimeUnit.MILLISECONDS);
    }

    protected void onShutdown() {
        if(executor!=null) {
            executor.shutdown();

            try {
                if (!executor.awaitTermination(
                        SHUTDOWN_WAIT_TIME_SECONDS, TimeUnit.SECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                logger.warn("Oueueing stage shutdown timed out ", e.getMessage());
                executor.shutdownNow();
                Thread.currentThread().interrupt();
            }finally {
                executor = null;
            }
        }
    }

    private class Drainer {
        LinkedList<EventModel> drainList = new LinkedList<>();

        Void execute() {
            // drainTo moves every event queued at that moment, so a run forwards all waiting
            // events in one list.
            int numEvents = queue.drainTo(drainList);
            if(numEvents > 0) {
                try {
                    returnOutput(drainList);
                } finally {
                    // The drained list has been handed on, or failed, so start a fresh one.
                    drainList = new LinkedList<>();
                }
            }
            return null;
         }
    }
}
