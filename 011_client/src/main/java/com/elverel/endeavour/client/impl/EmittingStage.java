/*
 * Groups entities by the endpoint path each one reports, serializes each group into one
 * FlatBuffers request and hands the bytes to the forwarder supplied at startup. onStart must run
 * before any input. It stores the startup info and the forwarder, and starts the forwarder's post
 * processor with the base endpoint. A group whose first entity is neither a span nor an event is
 * logged at debug level and not sent, while the other groups still go out.
 */
package com.elverel.endeavour.client.impl;

import com.google.flatbuffers.FlatBufferBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

// Final stage of the pipeline, responsible for converting entities to flatbuffers and then publishing
// to an endpoint via the endpoint's EndeavourEntityForwarder
final class EmittingStage extends PipelineStage {
    private static final Logger logger = EndeavourLoggerFactory.getLogger(EmittingStage.class);
    private PipelineStartupInfo startupInfo;

    private EndeavourEntityForwarder pipelineEntityForwarder;

    @Override
    void processInput(List<EndeavourDataEntity> entities) {
        // Each group is non-empty by construction, which createEntityPostRequestPayload needs
        // because it inspects the first entity.
        Map<String, List<EndeavourDataEntity>> endpointToEntitiesMap = this.getEntityPartitionMap(entities);
        for (String endpoint : endpointToEntitiesMap.keySet()) {
            try {
                var requestPayload = createEntityPostRequestPayload(endpointToEntitiesMap.get(endpoint));
                this.pipelineEntityForwarder.forwardEntities(requestPayload, endpoint);

            } catch (EndeavourUnsupportedEntityType ex) {
                // If endpoint is unsupported, skip requests to the endpoint silently.
                logger.debug(ex.getMessage());
            }
        }
    }

    @Override
    protected void onStart(PipelineStartupInfo startupInfo) {
        this.startupInfo = startupInfo;
        this.pipelineEntityForwarder = startupInfo.getPipelineEntityForwarder();
        // Start the entity forwarder's post processor
        this.pipelineEntityForwarder.startPostProcessor(this.startupInfo.getBaseEndpoint());
    }

    byte[] createEntityPostRequestPayload(List<EndeavourDataEntity> entities) throws EndeavourUnsupportedEntityType {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        List<Integer> entityIndexes = new ArrayList<>();
        // Each entity writes its table into the shared builder before the enclosing vector is
        // made, as FlatBuffers needs child objects finished before their parent. An entity whose
        // serialization throws is logged and left out, so the vector can be shorter than the
        // input.
        entities.forEach((entity) -> {
            int index = 0;
            try {
                index = entity.buildEntity(builder);
            } catch (Exception e) {
                logger.warn("error serializing a span", e);
                return;
            }

            entityIndexes.add(index);
        });

        // The request type is chosen from the first entity alone, so the whole group is treated as
        // that type; spans also get the startup resource table, events do not.
        if (entities.get(0) instanceof SpanModel) {
            int spanVectorOffset = com.elverel.endeavour.protocol.v1.api.PostSpansRequest.createSpansVector(
                    builder,
                    entityIndexes.stream().mapToInt(i -> i).toArray());
            int resourcesOffset = ProtocolUtils.createResource(builder, this.startupInfo.getResource());
            int postSpansRequest = com.elverel.endeavour.protocol.v1.api.PostSpansRequest.createPostSpansRequest(
                    builder,
                    resourcesOffset,
                    spanVectorOffset
            );
            builder.finish(postSpansRequest);
        } else if (entities.get(0) instanceof EventModel) {
            int eventVectorOffset = com.elverel.endeavour.protocol.v1.api.PostEventsRequest.createEventsVector(
                    builder,
                    entityIndexes.stream().mapToInt(i -> i).toArray());

            int postEventsRequest = com.elverel.endeavour.protocol.v1.api.PostEventsRequest.createPostEventsRequest(
                    builder,
                    eventVectorOffset
            );
            builder.finish(postEventsRequest);
        } else {
            throw new EndeavourUnsupportedEntityType("Entity type not supported: " + entities.get(0).getClass().getName());
        }

        // Returns a copy of just the finished bytes, not the builder's whole backing buffer.
        return builder.sizedByteArray();
    }



    // Helper Function: groups all entities by their /endeavour/ endpoint destination
    // Returns a map from each endpoint path to the entities destined for it
    private Map<String, List<EndeavourDataEntity>> getEntityPartitionMap(List<EndeavourDataEntity> entities) {
        // A HashMap, so endpoints are visited in no set order, while entities keep their input
        // order within each group. For example, three events and two spans with different paths
        // give two entries, holding three and two entities.
        Map<String, List<EndeavourDataEntity>> entityTypePartitionMap = new HashMap<>();
        entities.forEach((e) -> {
            if (!entityTypePartitionMap.containsKey(e.getEndpointPath())) {
                entityTypePartitionMap.put(e.getEndpointPath(), new ArrayList<>());
            }
            entityTypePartitionMap.get(e.getEndpointPath()).add(e);
        });
        return entityTypePartitionMap;
    }
}
