/*
 * Holds the settings that each pipeline stage reads when it starts: the base endpoint, the opt-in
 * flag, the Resource whose attributes are checked against entity-blocking vectors, the events
 * queue capacity, the post batch size, the queue draining period, and the schedule for downloading
 * the pipeline configuration. Every value except the entity forwarder is set in a constructor, and
 * the queue and batch values always take their defaults.
 */
package com.elverel.endeavour.client.impl;

import io.opentelemetryimpl.sdk.resources.Resource;

import java.util.concurrent.TimeUnit;

/**
 * {@link PipelineStartupInfo} is the holder for the global information used
 * to start a pipeline.
 */
public class PipelineStartupInfo {
    /**
     * Capacity of the bounded queue that QueueingStage creates in onStart; once it holds this many
     * entities, further offers are dropped.
     */
    private static final int DEFAULT_EVENTS_QUEUE_MAX_SIZE = 10000;

    private static final int DEFAULT_POST_EVENTS_BATCH_SIZE = 500;

    // Wake up every 100ms.
    private static final long DEFAULT_EVENT_QUEUE_DRAINING_PERIOD_IN_MILLISECONDS = 100;

    /**
     * Used by the public constructor together with TimeUnit.MINUTES, so by default the
     * configuration is downloaded again every 30 minutes.
     */
    private static final long DEFAULT_PIPELINE_CONFIGURATION_DOWNLOAD_PERIOD_IN_MINUTES = 30;

    private final String baseEndpoint;
    private final Resource resource;
    private final boolean optIn;
    private EndeavourEntityForwarder pipelineEntityForwarder;
    private int eventsQueueMaxSize;
    private int postEventsBatchSize;
    private long eventQueueDrainingPeriodInMilliseconds;
    private long pipelineConfigurationDownoadPeriod;
    private TimeUnit configDownloadTimeUnit;

    /**
     * Package-private so code in this package can choose the configuration download unit and
     * period; the public constructor only fixes them to 30 minutes.
     */
    PipelineStartupInfo(final String endpoint, final boolean optIn, final Resource resource,
                        final TimeUnit downloadTimeUnit,
                        long configDownloadPeriod) {

        this.resource = resource;
        this.optIn = optIn;
        this.baseEndpoint = endpoint;

        this.configDownloadTimeUnit = downloadTimeUnit;
        this.pipelineConfigurationDownoadPeriod = configDownloadPeriod;
        this.eventsQueueMaxSize = DEFAULT_EVENTS_QUEUE_MAX_SIZE;
        this.postEventsBatchSize = DEFAULT_POST_EVENTS_BATCH_SIZE;
        this.eventQueueDrainingPeriodInMilliseconds = DEFAULT_EVENT_QUEUE_DRAINING_PERIOD_IN_MILLISECONDS;
    }

    public PipelineStartupInfo(String endpoint, boolean optIn, Resource resource) {
       this(endpoint, optIn, resource, TimeUnit.MINUTES, DEFAULT_PIPELINE_CONFIGURATION_DOWNLOAD_PERIOD_IN_MINUTES);
    }

    /**
     * The forwarder is the only value set after construction, so it stays null until this is
     * called.
     */
    public void setPipelineEntityForwarder(final EndeavourEntityForwarder entityForwarder) {
        this.pipelineEntityForwarder = entityForwarder;
    }

    TimeUnit getConfigDownloadTimeUnit() {
        return this.configDownloadTimeUnit;
    }

    EndeavourEntityForwarder getPipelineEntityForwarder() {
        return pipelineEntityForwarder;
    }

    Resource getResource() {
        return resource;
    }

    public boolean getOptIn() {
        return optIn;
    }

    public String getBaseEndpoint() {
        return baseEndpoint;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{endpoint=")
                .append(baseEndpoint)
                .append(", opt_in:")
                .append(optIn);

        // The resource may be null, in which case only the endpoint and opt-in are printed;
        // otherwise each attribute is appended as key:value.
        if (resource != null) {
            resource.getAttributes().forEach((k, v) -> sb.append(", ").append(k.toString()).append(":").append(v.toString()));
        }

        sb.append("}");
        return sb.toString();
    }

    public int getEventsQueueMaxSize() {
        return eventsQueueMaxSize;
    }

    public int getPostEventsBatchSize() {
        return postEventsBatchSize;
    }

    public long getEventQueueDrainingPeriodInMilliseconds() {
        return eventQueueDrainingPeriodInMilliseconds;
    }

    public long getPipelineConfigurationDownoadPeriod() {
        return pipelineConfigurationDownoadPeriod;
    }
}
