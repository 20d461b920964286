package com.elverel.endeavour.client.impl;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * What travels through the pipeline: a span or an event, posted to its endpoint path.
 */
public interface EndeavourDataEntity {
    /**
     * The path under the base endpoint that this kind of entity is posted to.
     */
    String getEndpointPath();

    /**
     * Writes the entity into builder and returns its offset.
     */
    int buildEntity(FlatBufferBuilder builder);

    /**
     * Keeps the configuration whose scrubbing rules apply when the entity is built.
     */
    void scrubEntityAttributes(PipelineConfiguration config);
}
