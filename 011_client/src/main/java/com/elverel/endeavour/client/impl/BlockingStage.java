/*
 * Stage that forwards the whole batch only when areEntitiesBlocked is false; otherwise it drops
 * the batch and produces no output.
 */
package com.elverel.endeavour.client.impl;

import java.util.List;

/**
 * First stage: drops everything while the configuration's blocking vectors match the pipeline's
 * resource.
 */
final class BlockingStage extends PipelineStage {
    @Override
    void processInput(List<EndeavourDataEntity> entities) {
        if (!areEntitiesBlocked()) {
            returnOutput(entities);
        }
    }
}
