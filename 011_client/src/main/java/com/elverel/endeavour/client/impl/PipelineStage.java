package com.elverel.endeavour.client.impl;

import com.elverel.endeavour.client.EndeavourNotStartedException;
import com.elverel.telemetry.client.impl.HttpEngineClient;
import com.elverel.telemetry.client.impl.HttpEngineClientProvider;

import io.opentelemetryimpl.sdk.resources.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.jodah.failsafe.Failsafe;
import net.jodah.failsafe.RetryPolicy;

import org.slf4j.Logger;

/**
 * {@link PipelineStage} is the building block for pipelines to process and
 * forward entities. A {@link PipelineStage} has input and possibly
 * output. The output of one stage becomes the input of the following stage.
 * During the processing, an entity may be modified, copied
 * or dropped. Once processing finished, the entities are returned to the
 * next stage.
 */
abstract class PipelineStage {

    private static final Logger logger = EndeavourLoggerFactory.getLogger(PipelineStage.class);

    private final Object stateLock = new Object();
    /**
     * Set only under stateLock in the two-argument start and in shutdown, so onStart and
     * onShutdown each run once per start/stop transition.
     */
    private final AtomicBoolean run = new AtomicBoolean(false);
    private final String name;
    private PipelineStage next;
    private ScheduledExecutorService executor;
    /**
     * Starts as FULL_RESTRICTIONS, so a stage used before any configuration arrives applies full
     * restrictions. It is volatile because the refresh task replaces it on the executor thread and
     * readers do not lock.
     */
    private volatile PipelineConfiguration pipelineConfiguration = PipelineConfiguration.FULL_RESTRICTIONS;
    private PipelineConfigurationRefresher refresher;
    private HttpEngineClient httpClient;
    private static final int MAX_RETRIES = 3;
    private volatile PipelineStartupInfo startupInfo;
    /**
     * Written on whichever thread applies a configuration and read through areEntitiesBlocked,
     * hence volatile.
     */
    private volatile boolean blockEntities = false;

    /**
     * Throws until a start method has stored the startup info. blockEntitiesByConfigVectors treats
     * that as "not started" and leaves entities unblocked.
     */
    protected PipelineStartupInfo getStartupInfo() throws EndeavourNotStartedException {
        if (startupInfo == null) {
            throw new EndeavourNotStartedException("The Endeavour pipeline has not started");
        }

        return startupInfo;
    }

    // sets the configuration directly, without downloading it.
    void setPipelineConfiguration(PipelineConfiguration configuration) {
        updatePipelineConfiguration(configuration);
    }

    protected PipelineStage() {
        name = this.getClass().getSimpleName();
    }

    String getName() {
        return name;
    }

    /**
     * Called by the previous {@link PipelineStage} to pass the {@link EndeavourDataEntity}
     * to this {@link PipelineStage}.
     *
     * @param entities the input entities
     */
    abstract void processInput(List<EndeavourDataEntity> entities);

    /**
     * Wraps a single entity in a one-element list, so subclasses only need the list form.
     */
    void processInput(EndeavourDataEntity entity) {
        List<EndeavourDataEntity> entities = new ArrayList<>(1);
        entities.add(entity);
        processInput(entities);
    }

    protected PipelineConfiguration getPipelineConfiguration() {
        return pipelineConfiguration;
    }

    /**
     * Called by the stage to pass the {@link EndeavourDataEntity} to the next stage.
     * For asynchronous stage, use {@link #asyncReturnOutput(List)}
     *
     * @param entities The output entities
     */
    protected void returnOutput(List<EndeavourDataEntity> entities) {
        // The last stage has no next, so its output goes nowhere.
        if (next != null) {
            next.processInput(entities);
        }
    }

    /**
     * Called by asynchronous stage to pass the entities to the next stage.
     *
     * @param entities the output entities
     */
    protected void asyncReturnOutput(List<EndeavourDataEntity> entities) {
        // The same list instance is processed later on an executor thread.
        if (next != null) {
            executor.submit(() -> next.processInput(entities));
        }
    }

    /**
     * Returns this stage, not next. To chain a to b to c, write a.pipe(b.pipe(c)).
     */
    PipelineStage pipe(PipelineStage next) {
        this.next = next;
        return this;
    }

    /*
    This can only be called after successfull start () has been
    called.
     */
    protected void scheduleAtFixedRate(Callable<Void> work,
                                       long initialDelay, long period, TimeUnit timeUnit) {

        // Exceptions are caught here because a ScheduledExecutorService cancels all later runs of
        // a periodic task once it throws.
        executor.scheduleAtFixedRate(() -> {
            try {
                work.call();
            } catch (Exception e) {
                logger.error("{} failed running task ", e);
            }
        }, initialDelay, period, timeUnit);
    }

    /**
     * Starts this stage with the given configuration instead of downloading it,
     * then starts the following stages.
     */
    final void start(PipelineStartupInfo startupInfo, ScheduledExecutorService executor,
                     PipelineConfiguration configuration) throws Exception {
        this.startupInfo = startupInfo;
        this.executor = executor;
        run.set(true);
        this.updatePipelineConfiguration(configuration);
        // Following stages use the two-argument start, so they run their own onStart and download
        // their own configuration.
        if (next != null) {
            next.start(startupInfo, executor);
        }
        logger.info("{} has started", this);
    }

    /* Starts the stage if it is not already running, then starts the following stages.
   */
    final void start(PipelineStartupInfo startupInfo, ScheduledExecutorService executor) throws Exception {

        // The check and the set happen under stateLock, so concurrent start calls run onStart only
        // once.
        synchronized (stateLock) {
            if (!run.get()) {
                this.startupInfo = startupInfo;
                this.executor = executor;
                run.set(true);
                // If onStart throws, the exception propagates and the following stages are not
                // started.
                onStart(startupInfo);
            } else {
                logger.warn("{} is already running.", this);
            }
        }
        // Runs even when this stage was already running, so a repeated start still reaches stages
        // that have not started.
        if (next != null) {
            next.start(startupInfo, executor);
        }
        logger.info("{} has started", this);
    }

    protected void onStart(PipelineStartupInfo startupInfo) throws Exception {

        // create a new pipeline configuration refresher
        refresher = new PipelineConfigurationRefresher(startupInfo);
        httpClient = HttpEngineClientProvider.get();
        // With doubling backoff from 1 s capped at 10 s and 3 retries, there are up to 4 attempts
        // with waits of 1, 2 and 4 s. That is about 7 s before falling back.
        RetryPolicy retryPolicy = new RetryPolicy().retryOn(Throwable.class)
                .withBackoff(1, 10, TimeUnit.SECONDS)
                .withMaxRetries(MAX_RETRIES);

        // fall back to full restrictions if the configuration cannot be downloaded
        try {
            // Runs on the calling thread, so start blocks until the download succeeds or the
            // retries run out.
            Failsafe.with(retryPolicy).run(() ->
                    updatePipelineConfiguration(refresher.downloadPipelineConfiguration(httpClient)));

        } catch (Throwable e) {
            logger.error("Failed to initialize pipeline configuration", e);
            updatePipelineConfiguration(PipelineConfiguration.FULL_RESTRICTIONS);
        }

        // The first refresh comes one full period after the initial download, 30 minutes by
        // default. The current ETag is sent so an unchanged configuration can be recognised.
        scheduleAtFixedRate(() -> {
            refresher.downloadPipelineConfigurationAsync(httpClient, pipelineConfiguration.getETag(),
                    new PipelineConfigurationRefresher.Callback() {
                        @Override
                        public void update(final PipelineConfiguration c) {
                            updatePipelineConfiguration(c);
                        }
                    });

            return null;

        }, startupInfo.getPipelineConfigurationDownoadPeriod(),
                startupInfo.getPipelineConfigurationDownoadPeriod(),
                startupInfo.getConfigDownloadTimeUnit());
    }

    final boolean areEntitiesBlocked() {
        return blockEntities;
    }

    private void blockEntitiesByConfigVectors(Map<AttributeNameImpl, Set<String>> blockingVectors) {

        // Reset first, so a configuration with no matching vector unblocks entities. The early
        // returns leave entities unblocked.
        blockEntities = false;
        PipelineStartupInfo startupInfo;

        try {
            startupInfo = getStartupInfo();
        } catch (EndeavourNotStartedException ex) {
            logger.debug("Endeavour has not been started");
            return;
        }

        if (startupInfo.getResource() == null) {
            logger.debug("cannot check for entity blocking factors since there is no Resource attached to the pipeline");
            return;
        }

        Resource r = startupInfo.getResource();

        // entities are blocked when a resource attribute value is listed for its key
        blockingVectors.forEach((k, v) -> {

            // Only keys present on the Resource are checked. Any match sets the flag, and a later
            // non-match never clears it.
            if (r.getAttributes().get(k) != null) {
                String resourceValue = Objects.requireNonNull(r.getAttributes().get(k)).getStringValue();
                if (v.contains(resourceValue)) {
                    blockEntities = true;
                    logger.debug(String.format("Entities are blocked due to blocking vector key: %s and Resource value: %s",
                            k.toString(), resourceValue));
                }
            }
        });
    }

    private void updatePipelineConfiguration(PipelineConfiguration c) {

        // A null configuration is treated as full restrictions.
        if (c == null) {
            c = PipelineConfiguration.FULL_RESTRICTIONS;
        }

        logger.debug("Updating pipeline configuration: {}", c);
        pipelineConfiguration = c;

        // Also publishes a process-wide current configuration, which every stage overwrites; the
        // last update wins.
        PipelineConfiguration.setCurrent(c);

        // check whether this configuration blocks entities of the attached Resource.
        blockEntitiesByConfigVectors(c.getEntityBlockingVectors());
    }

    final void shutdown() {
        // onShutdown runs only while running. Following stages are shut down even if this one was
        // already stopped.
        synchronized (stateLock) {
            if (run.get()) {
                logger.info("{} shutdown", this);
                onShutdown();
                run.set(false);
            } else {
                logger.warn("{} is already stopped.", this);
            }
        }
        if (next != null) {
            next.shutdown();
        }
        logger.info("{} is shutdown", this);
    }

    protected void onShutdown() {
        /* Nop by default, to be overriden by individual stages */
    }


    @Override
    public String toString() {
        return String.format("Pipeline stage %s", this.name);
    }
}
