/*
 * Holds the telemetry endpoint, the computed properties and the tuning values the pipeline stages
 * read at startup. The constructor sets every tuning value to its default. Nothing in the class
 * changes those values later.
 */
package com.elverel.telemetry.client.impl;

public class PipelineStartupInfo {
    /**
     * Queue capacity used by QueueingStage; when the queue is full, new events are dropped.
     */
    private static final int DEFAULT_EVENTS_QUEUE_MAX_SIZE = 10000;
    private static final int DEFAULT_POST_EVENTS_BATCH_SIZE = 500;
    /**
     * Interval between QueueingStage drain runs.
     */
    private static final long DEFAULT_EVENT_QUEUE_DRAINING_PERIOD_IN_MILLISECONDS = 100;
    /**
     * Config download interval in minutes.
     */
    private static final long DEFAULT_PIPELINE_CONFIGURATION_DOWNLOAD_PERIOD_IN_MINUTES = 30;

    private final String endpoint;
    private final ComputedProperties computedProperties;
    private int eventsQueueMaxSize;
    private int postEventsBatchSize;
    private long eventQueueDrainingPeriodInMilliseconds;
    private long pipelineConfigurationDownoadPeriodInMinutes;

    public PipelineStartupInfo(String endpoint) {
        this.endpoint = endpoint;
        // Each startup info gets its own ComputedProperties, which supplies the env id stamped on
        // every event.
        this.computedProperties = new ComputedProperties();

        eventsQueueMaxSize = DEFAULT_EVENTS_QUEUE_MAX_SIZE;
        postEventsBatchSize = DEFAULT_POST_EVENTS_BATCH_SIZE;
        eventQueueDrainingPeriodInMilliseconds = DEFAULT_EVENT_QUEUE_DRAINING_PERIOD_IN_MILLISECONDS;
        pipelineConfigurationDownoadPeriodInMinutes = DEFAULT_PIPELINE_CONFIGURATION_DOWNLOAD_PERIOD_IN_MINUTES;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public ComputedProperties getComputedProperties() {
        return computedProperties;
    }

    public String toString() {
        return String.format(
                "{endpoint=\"%s\", computed properties=%s}",
                endpoint, computedProperties);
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

    public long getPipelineConfigurationDownoadPeriodInMinutes() {
        return pipelineConfigurationDownoadPeriodInMinutes;
    }
}
