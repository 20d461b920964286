/*
 * Base class for a chain of processing stages, each holding a reference to the next one. Stages
 * are linked with pipe and started or shut down from the head, and each call walks down the chain.
 * A stage passes its results on with returnOutput or asyncReturnOutput. It runs periodic work on
 * the scheduled executor it receives in start. Subclasses add behaviour through onStart and
 * onShutdown.
 */
package com.elverel.telemetry.client.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

abstract class PipelineStage {
    private static final Logger logger = TelemetryLoggerFactory.getLogger(PipelineStage.class);
    private final Object stateLock = new Object();
    /**
     * Guarded by stateLock so a stage's hooks run at most once per start or shutdown.
     */
    private final AtomicBoolean run = new AtomicBoolean(false);
    private final String name = getClass().getSimpleName();

    private PipelineStage next;
    private ScheduledExecutorService executor;

    protected PipelineStage() {
    }

    public String getName() {
        return name;
    }

    public abstract void processInput(List<EventModel> input);

    /**
     * Wraps the single event in a one-element list and calls the list version.
     */
    public void processInput(EventModel input) {
        List<EventModel> events = new ArrayList<>(1);
        events.add(input);
        this.processInput(events);

    }

    protected void returnOutput(List<EventModel> output) {
        if (this.next != null) {
            this.next.processInput(output);
        }
    }

    /**
     * Needs start to have run first, since the executor is assigned there.
     */
    protected void asyncReturnOutput(List<EventModel> output) {
        if (this.next != null) {
            executor.submit(() -> {
                this.next.processInput(output);
            });
        }
    }

    public PipelineStage pipe(PipelineStage next) {
        this.next = next;
        return this;
    }

    /**
     * Exceptions are caught and logged so a failing run doesn't cancel the later scheduled runs.
     */
    protected void scheduleAtFixedRate(Callable<Void> work, long initialDelay, long period, TimeUnit timeUnit) {
        this.executor.scheduleAtFixedRate(() -> {
            try {
                work.call();
            } catch (Exception e) {
                logger.warn("{} failed running task ", e.getMessage());
            }
        }, initialDelay, period, timeUnit);
    }


    public final void start(PipelineStartupInfo startupInfo, ScheduledExecutorService executor) throws Exception {
        synchronized(stateLock) {
            // A repeated start skips onStart but still starts the rest of the chain.
            if(!run.get()) {
                this.executor = executor;
                run.set(true);
                onStart(startupInfo);
            }else{
                logger.warn("{} is already running.", this);
            }
        }

        if (this.next != null) {
            this.next.start(startupInfo, executor);
        }

        logger.info("{} has started", this);
    }

    protected void onStart(PipelineStartupInfo startupInfo) throws Exception {
    }

    public final void shutdown() {
        synchronized(stateLock) {
            if (run.get()) {
                logger.info("{} shutdown", this);

                // If onShutdown throws, run stays true and the rest of the chain is not shut down.
                onShutdown();
                run.set(false);
            } else {
                logger.warn("{} is already stopped.", this);
            }
        }

        if (this.next != null) {
            this.next.shutdown();
        }

        logger.info("{} is shutdown", this);
    }

    protected void onShutdown() {
    }

    public String toString() {
        return String.format("Pipeline stage %s", name);
    }
}
