/*
 * Filters one batch of entities against the pipeline configuration: spans are judged by name and
 * attributes, and events by the name of their wrapped event. Every entity that passes is given the
 * configuration and forwarded with the others in a single list.
 */
package com.elverel.endeavour.client.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * Drops the spans and events the configuration does not allow and hands the configuration to the
 * rest, whose attributes are scrubbed by it when they are built.
 */
final class FilteringStage extends PipelineStage {
    @Override
    void processInput(List<EndeavourDataEntity> entities) {
        PipelineConfiguration config = getPipelineConfiguration();
        List<EndeavourDataEntity> allowed = new ArrayList<>();
        // Entities that are neither spans nor events skip both checks and are kept.
        for (EndeavourDataEntity entity : entities) {
            if (entity instanceof SpanModel
                    && !config.isSpanAllowed(((SpanModel) entity).getName(), ((SpanModel) entity).getAttributes())) {
                continue;
            }
            if (entity instanceof EventModel
                    && !config.isEventAllowed(((EventModel) entity).getEncapsulatedEvent().getName())) {
                continue;
            }
            entity.scrubEntityAttributes(config);
            allowed.add(entity);
        }
        // An empty batch, or one where every entity was filtered out, makes no output call at all.
        if (!allowed.isEmpty()) {
            returnOutput(allowed);
        }
    }
}
