/*
 * Runs telemetry events through a chain of four stages (queueing, filtering, batching, emitting)
 * and manages that chain's lifecycle. start builds the chain, starts it on a shared scheduled
 * thread pool and sends one environment event. process stamps each event with the environment id
 * and hands it to the first stage. shutdown stops the stages, then the pool, and clears all state.
 * One lock guards the startup info, first stage and executor, and a non-null startup info is what
 * marks the pipeline as running.
 */
package com.elverel.telemetry.client.impl;

import com.google.common.base.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

public class Pipeline {
    private static final Logger logger = TelemetryLoggerFactory.getLogger(Pipeline.class);
    private static final int SHUTDOWN_WAIT_TIME_SECONDS = 10;
    private static final String ENV_ID_PROPERTY_NAME = "env_id";
    private static final String ENVIRONMENT_EVENT_CATEGORY_NAME = "environment";

    private PipelineStage firstStage;
    private volatile ScheduledExecutorService executor;
    /**
     * Java monitors are reentrant, so start can call shutdown and shutdown can call isRunning
     * while already holding this lock.
     */
    private Object lock = new Object();
    private volatile PipelineStartupInfo startupInfo;


    public void start(PipelineStartupInfo startupInfo) {
        Preconditions.checkNotNull(startupInfo);
        logger.info("Pipeline.start({})", startupInfo);

        synchronized (lock) {
            // Stopping any running pipeline first makes a second start a restart with the new
            // startup info.
            shutdown();
            try {
                logger.info("Pipeline starting, startupInfo={}", startupInfo);
                // Assigned before anything that can throw, so the shutdown in the catch below sees
                // the pipeline as running and clears the partly built state.
                this.startupInfo = startupInfo;

                // Uses half the processors with a floor of two: 8 processors give 4 threads, while
                // 2 or 3 processors give 2.
                executor = Executors.newScheduledThreadPool(
                        Math.max(2, Runtime.getRuntime().availableProcessors() / 2));

                firstStage = buildPipeline(
                        new QueueingStage(),
                        new FilteringStage(),
                        new BatchingStage(),
                        new EmittingStage());

                firstStage.start(startupInfo, executor);
                logger.info("Pipeline is running, startupInfo {}", startupInfo);

                SendEnvironmentEvent(startupInfo);
            }catch(Throwable e){
                logger.warn("Pipeline start failure ", e.getMessage());
                shutdown();
            }
        }
    }

    /**
     * Links the stages from last to first; for (Q, F, B, E), E.pipe(null) gives E, then B.pipe(E),
     * F.pipe(B) and Q.pipe(F), which returns Q as the head.
     */
    private static PipelineStage buildPipeline(PipelineStage... stages) {
        PipelineStage first = null;
        for (int i = stages.length - 1; i >= 0; i--) {
            first = stages[i].pipe(first);
        }
        return first;
    }

    public boolean isRunning(){
        synchronized(lock){
            return startupInfo != null;
        }
    }

    public void shutdown() {
        logger.info("Pipeline.shutdown() starts");
        synchronized(lock){
            if (!isRunning()) {
                logger.info("Pipeline is not running, shutdown() exits");
                return;
            }

            try {
                logger.info("Pipeline shutting down initiated startupInfo={}", startupInfo);
                // Stages are shut down before the executor, so their onShutdown hooks run while
                // the shared pool still accepts work.
                if( firstStage != null) {
                    firstStage.shutdown();
                }

                if (executor != null ) {
                    executor.shutdown();
                    try{
                        // Waits up to 10 seconds for queued tasks and then interrupts whatever is
                        // left.
                        if (!executor.awaitTermination(
                                SHUTDOWN_WAIT_TIME_SECONDS, TimeUnit.SECONDS)) {
                            executor.shutdownNow();
                        }
                    }catch(InterruptedException e){
                        logger.warn("Pipeline shutdown timed out ", e.getMessage());
                        executor.shutdownNow();
                        Thread.currentThread().interrupt();
                    }
                }
            }finally {
                // Runs even if a stage's shutdown throws, so a failed shutdown still leaves the
                // pipeline marked as not running.
                executor = null;
                firstStage = null;
                startupInfo = null;
            }
        }
    }

    public void process(EventModel event) {
        PipelineStartupInfo info;
        PipelineStage stage;
        // Only the reads are locked, so a slow stage never blocks start or shutdown; if the
        // pipeline is not running, the event is dropped without notice.
        synchronized (lock) {
            info = startupInfo;
            stage = firstStage;
        }
        if (info != null && stage != null) {
            event.setProperty(ENV_ID_PROPERTY_NAME, info.getComputedProperties().getEnvId());
            stage.processInput(event);
        }
    }

    public String getEnvironmentId() throws TelemetryClientNotStartedException {
        if(isRunning()) {
            return startupInfo.getComputedProperties().getEnvId();
        }

        throw new TelemetryClientNotStartedException("Telemetry client is not running");
    }

    private void SendEnvironmentEvent(PipelineStartupInfo startupInfo) {
        ComputedProperties cp = startupInfo.getComputedProperties();
        // Sent through process, so it gets the env_id property and passes through every stage like
        // any other event.
        EventModel event = new EventModel(ENVIRONMENT_EVENT_CATEGORY_NAME, -1, (byte)0);
        event.setStandardProperty(14, ComputedProperties.getOsName());
        event.setStandardProperty(15, ComputedProperties.getOsVersion());
        event.setStandardProperty(2, cp.getProductFamilyName());
        event.setStandardProperty(3, cp.getProductVersion());
        event.setStandardProperty(5, cp.getHostName());

        DeploymentInfoImpl deploymentInfo = cp.getDeploymentInfo();

        if (deploymentInfo != null) {
            deploymentInfo.setEnvironmentEventProperties(event);
        }

        process(event);
    }
}
