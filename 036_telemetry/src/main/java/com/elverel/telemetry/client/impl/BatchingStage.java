/*
 * Cuts each incoming event list into batches no larger than the size that onStart reads, so
 * onStart must run before processInput. A list that fits is passed on directly as one batch.
 */
package com.elverel.telemetry.client.impl;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * Splits what arrives into batches of at most the startup info's batch size.
 */
final class BatchingStage extends PipelineStage {
    private int batchSize;

    @Override
    public void processInput(List<EventModel> events) {
        if (events.isEmpty()) {
            return;
        }
        if (events.size() <= batchSize) {
            returnOutput(events);
        } else {
            // Lists.partition yields consecutive views with a shorter last one: 10 events with a
            // size of 4 go out asynchronously as 4, 4 and 2.
            Lists.partition(events, batchSize).forEach(this::asyncReturnOutput);
        }
    }

    @Override
    protected void onStart(PipelineStartupInfo startupInfo) {
        batchSize = startupInfo.getPostEventsBatchSize();
    }
}
