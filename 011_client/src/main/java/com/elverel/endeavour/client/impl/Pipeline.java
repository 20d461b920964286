/*
 * Owns a chain of processing stages and the scheduled thread pool they run on, and hands incoming
 * entities to the head of that chain. Each start call first stops whatever was running, then
 * records the startup info, builds or accepts the chain and starts its head with the executor. A
 * failure during start tears everything down again. Start, shutdown and isRunning all synchronize
 * on one lock, while process reads the volatile head without locking, and a non-null startupInfo
 * is what marks the pipeline as running.
 */
package com.elverel.endeavour.client.impl;

import com.google.common.base.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

public class Pipeline {
    private static final Logger logger = EndeavourLoggerFactory.getLogger(Pipeline.class);
    private static final int SHUTDOWN_WAIT_TIME_SECONDS = 10;
    private volatile PipelineStage firstStage;

    private volatile ScheduledExecutorService executor;
    /**
     * Static, so this lock is shared by every Pipeline instance rather than held per instance.
     */
    private static final Object lock = new Object();
    private volatile PipelineStartupInfo startupInfo;

    public void start(PipelineStartupInfo startupInfo) {
        Preconditions.checkNotNull(startupInfo);

        logger.info("Pipeline.start({})", startupInfo);
        synchronized (lock) {
            // Any running pipeline is stopped before new stages and a new executor are made. The
            // nested shutdown does not block because the monitor is reentrant.
            shutdown();
            try {
                logger.info("Pipeline starting, startupInfo={}", startupInfo);
                this.startupInfo = startupInfo;

                // Installs an HTTP POST forwarder when the caller supplied none; this changes the
                // caller's startup info object.
                if (this.startupInfo.getPipelineEntityForwarder() == null) {
                    this.startupInfo.setPipelineEntityForwarder(new EndeavourHttpPostForwarder());
                }

                // Pool size is half the processors, but at least two: 8 processors give 4 threads,
                // and 2 or 3 processors give 2.
                executor = Executors.newScheduledThreadPool(
                        Math.max(2, Runtime.getRuntime().availableProcessors() / 2));

                // Only opted-in pipelines get the FilteringStage, which sits between queueing and
                // batching.
                if (startupInfo.getOptIn()) {
                    firstStage = buildPipeline(
                            new BlockingStage(),
                            new QueueingStage(),
                            new FilteringStage(),
                            new BatchingStage(),
                            new EmittingStage());
                } else {
                    firstStage = buildPipeline(
                            new BlockingStage(),
                            new QueueingStage(),
                            new BatchingStage(),
                            new EmittingStage());
                }
                firstStage.start(startupInfo, executor);

                logger.info("Pipeline is running, startupInfo {}", startupInfo);
            } catch (Exception e) {
                logger.error("Pipeline start failure ", e);
                // Because startupInfo was already set, this shutdown really runs and clears the
                // partial state, so isRunning reports false afterwards.
                shutdown();
            }
        }
    }

    /**
     * Starts the pipeline with the given stages and pipeline configuration.
     * @param startupInfo
     * @param stages
     * @param pConfig
     */
    void start(PipelineStartupInfo startupInfo, PipelineStage stages, PipelineConfiguration pConfig) {
        synchronized (lock) {
            shutdown();
            try {
                this.startupInfo = startupInfo;

                executor = Executors.newScheduledThreadPool(
                        Math.max(2, Runtime.getRuntime().availableProcessors() / 2));
                
                this.firstStage = stages;

                firstStage.start(startupInfo, executor, pConfig);

            } catch (Exception e) {
                logger.error("Pipeline start failure ", e);
                shutdown();
            }
        }
    }

    /**
     * Starts the pipeline with the given stages.
     * @param startupInfo
     * @param stages
     */
    void start(PipelineStartupInfo startupInfo, PipelineStage stages) {
        synchronized (lock) {
            shutdown();
            try {
                this.startupInfo = startupInfo;

                executor = Executors.newScheduledThreadPool(
                        Math.max(2, Runtime.getRuntime().availableProcessors() / 2));
                this.firstStage = stages;
                firstStage.start(startupInfo, executor);

            } catch (Exception e) {
                logger.error("Pipeline start failure ", e);
                shutdown();
            }
        }
    }

    /**
     * Links stages back to front, starting from null for the last one. Each stage is piped onto
     * the chain built from the stages after it, and the value returned for stage 0 becomes the
     * head. With no stages the result is null.
     */
    static PipelineStage buildPipeline(PipelineStage... stages) {
        PipelineStage first = null;

        for (int i = stages.length - 1; i >= 0; i--) {
            first = stages[i].pipe(first);
        }

        return first;
    }

    public boolean isRunning() {
        synchronized (lock) {
            return startupInfo != null;
        }
    }

    public void shutdown() {
        logger.info("Pipeline.shutdown() starts");
        synchronized (lock) {
            if (!isRunning()) {
                logger.info("Pipeline is not running, shutdown() exits");
                return;
            }

            try {
                logger.info("Pipeline shutting down initiated startupInfo={}", startupInfo);
                // Stages are shut down while the executor is still live. The executor then gets up
                // to ten seconds to finish its tasks before it is forced to stop.
                if (firstStage != null) {
                    firstStage.shutdown();
                }

                if (executor != null) {
                    executor.shutdown();
                    try {
                        if (!executor.awaitTermination(SHUTDOWN_WAIT_TIME_SECONDS, TimeUnit.SECONDS)) {
                            executor.shutdownNow();
                        }
                    } catch (InterruptedException e) {
                        logger.error("Pipeline shutdown timed out ", e);
                        executor.shutdownNow();
                        Thread.currentThread().interrupt();
                    }
                }
            } finally {
                // Cleared in finally, so the pipeline counts as stopped even if a stage or the
                // executor throws during shutdown.
                executor = null;
                firstStage = null;
                startupInfo = null;
            }
        }
    }

    public void process(EndeavourDataEntity entity) {
        // The head is copied into a local so that a concurrent shutdown setting the field to null
        // cannot cause a null dereference between the check and the call. Entities that arrive
        // while the pipeline is stopped are dropped silently.
        PipelineStage stage = firstStage;
        if (stage != null && isRunning()){
            stage.processInput(entity);
        } 
    }
}
