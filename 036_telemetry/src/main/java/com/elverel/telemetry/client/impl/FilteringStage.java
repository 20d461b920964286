/*
 * Drops telemetry events whose category the current pipeline configuration disallows and scrubs
 * the rest. onStart makes a blocking download with retries. It then schedules asynchronous
 * refreshes whose callback swaps the shared volatile configuration, which starts fully
 * restrictive.
 */
package com.elverel.telemetry.client.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.jodah.failsafe.Failsafe;
import net.jodah.failsafe.RetryPolicy;

import org.slf4j.Logger;

/**
 * This pipeline stage drops events that the pipeline configuration does not allow and applies scrubbing
 */
public final class FilteringStage extends PipelineStage {
    private static final Logger logger = TelemetryLoggerFactory.getLogger(FilteringStage.class);

    /**
     * Both are created in onStart and reused by every scheduled refresh.
     */
    private HttpEngineClient httpClient;
    private PipelineConfigurationRefresher refresher;

    // Set it to the most restrictive configuration and let the later on to set the right one
    private volatile PipelineConfiguration pipelineConfiguration = PipelineConfiguration.FULL_RESTRICTIONS;

    /**
     * Counts retries after the first attempt, so the startup download is tried up to four times.
     */
    private static final int MAX_RETRIES = 3;

    @Override
    public void processInput(List<EventModel> events) {
        List<EventModel> allowedEvents = new ArrayList<>();

        // The volatile field is read again for each event, so a refresh that lands mid-batch can
        // apply different configurations within one batch.
        for (EventModel e : events) {
            // events of type 1 pass even when their category is not allowed
            if (!pipelineConfiguration.isEventCategoryAllowed(e.getCategoryName()) && e.getType() != 1) {
                continue;
            }

            pipelineConfiguration.applyScrubbing(e);
            allowedEvents.add(e);
        }

        returnOutput(allowedEvents);
    }

    private void updatePipelineConfiguration(PipelineConfiguration c) {
        // A null refresh result falls back to full restrictions.
        if (c == null) {
            c = PipelineConfiguration.FULL_RESTRICTIONS;
        }

        logger.info("Updating pipeline configuration: {}", c);
        pipelineConfiguration = c;
    }

    @Override
    public void onStart(PipelineStartupInfo startupInfo) {
        refresher = new PipelineConfigurationRefresher(startupInfo);
        httpClient = new HttpEngineClientComputedPropertiesDecorator(HttpEngineClientProvider.get(), startupInfo);

        // Retries on any throwable, with delays growing from 1 s up to a cap of 10 s.
        RetryPolicy retryPolicy = new RetryPolicy()
                .retryOn(Throwable.class)
                .withBackoff(1, 10, TimeUnit.SECONDS)
                .withMaxRetries(MAX_RETRIES);

        try {
            // Writes the field directly rather than through updatePipelineConfiguration, so a
            // successful first download is not logged.
            Failsafe.with(retryPolicy).run(() -> pipelineConfiguration = refresher.downloadPipelineConfiguration(httpClient));
        } catch (Throwable e) {
            logger.warn("Failed to initialize pipeline configuration", e.getMessage());
            // Reached only when every attempt has failed.
            updatePipelineConfiguration(PipelineConfiguration.FULL_RESTRICTIONS);
        }

        // The first delay and the period both use the configured minutes; each run passes the ETag
        // of the configuration currently in force.
        scheduleAtFixedRate(() -> {
            refresher.downloadPipelineConfigurationAsync(
                    httpClient,
                    pipelineConfiguration.getETag(),
                    new PipelineConfigurationRefresher.Callback() {
                        @Override
                        public void update(PipelineConfiguration c) {
                            updatePipelineConfiguration(c);
                        }
                   });
            return null;
        }, startupInfo.getPipelineConfigurationDownoadPeriodInMinutes(), startupInfo.getPipelineConfigurationDownoadPeriodInMinutes(), TimeUnit.MINUTES);
    }
}
