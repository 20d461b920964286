/*
 * Splits incoming entity lists into chunks no larger than the configured post-events batch size
 * and passes them on. The size is read in onStart; before that, or whenever it is not positive,
 * every input is dropped.
 */
package com.elverel.endeavour.client.impl;

import com.google.common.collect.Lists;

import java.util.List;

final class BatchingStage extends PipelineStage {
    private int batchSize = 0;

    @Override
    void processInput(List<EndeavourDataEntity> entities) {
        if (this.batchSize <= 0) {
            // Batching is not configured; drop the input
            return;
        }
        if (entities.size() <= this.batchSize) {
            // Don't need to split this.
            if (entities.size() > 0) {
                returnOutput(entities);
            }
            return;
        } else {
            // Guava yields consecutive views of the input, the last possibly shorter: 250 entities
            // with a batch size of 100 become 100, 100 and 50.
            List<List<EndeavourDataEntity>> partitions = Lists.partition(entities, batchSize);
            partitions.forEach(l -> asyncReturnOutput(l));
        }
    }

    @Override
    protected void onStart(PipelineStartupInfo startupInfo) throws Exception {
        batchSize = startupInfo.getPostEventsBatchSize();
    }
}
