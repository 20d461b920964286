/*
 * Wraps an event's name, attributes and creation time in an inner SpanData.Event and writes it as
 * a FlatBuffers Event table for the fixed events endpoint. Scrubbing is deferred:
 * scrubEntityAttributes only stores the pipeline configuration. The per-attribute scrubbing
 * methods are applied as attributes are written in buildEntity. So the configuration in place at
 * build time decides what is sent, and without one every value passes through unchanged.
 */
package com.elverel.endeavour.client.impl;

import com.google.flatbuffers.FlatBufferBuilder;

import io.opentelemetryimpl.common.AttributeValue;
import io.opentelemetryimpl.common.Attributes;
import io.opentelemetryimpl.sdk.trace.data.SpanData;

import java.util.List;
import java.util.Map;

// Implementation of Event that is contained inside of Opentelemetry event
public class EventModel implements EndeavourDataEntity {
    private final EndeavourEventModel encapsulatedEvent;

    private PipelineConfiguration pipelineConfiguration;

    class EndeavourEventModel implements SpanData.Event {
        private final Attributes eventEntityAttributes;
        private final String eventEntityName;
        private final long eventEpochCreationNanos;

        EndeavourEventModel(String eventName, Attributes eventAttributes, long eventCreationTime) {
            this.eventEntityName = eventName;
            this.eventEntityAttributes = eventAttributes;
            this.eventEpochCreationNanos = eventCreationTime;
        }

        @Override
        public long getEpochNanos() {
            return this.eventEpochCreationNanos;
        }

        @Override
        public int getTotalAttributeCount() {
            return this.eventEntityAttributes.size();
        }

        @Override
        public String getName() {
            return this.eventEntityName;
        }

        @Override
        public Attributes getAttributes() {
            return this.eventEntityAttributes;
        }
    }

    public EventModel(Attributes eventAttributes, String eventName, long eventCreationTime) {
        this.encapsulatedEvent = new EndeavourEventModel(eventName, eventAttributes, eventCreationTime);
    }

    private class AttributeProcessor implements ProtocolUtils.AttributeProcessor {
        private Map<String, PipelineConfiguration.ScrubbingMethod> scrubbedAttributes;

        public AttributeProcessor(String eventName) {
            // Looks up the scrubbing rules for this event name once per build; a missing
            // configuration leaves the map null and turns scrubbing off.
            scrubbedAttributes =
                EventModel.this.pipelineConfiguration == null ?
                    null : EventModel.this.pipelineConfiguration.getScrubbedAttributesForEvent(eventName);
        }

        @Override
        public AttributeValue process(AttributeNameImpl name, AttributeValue value) {
            if (scrubbedAttributes == null) return value;
            // The key is the name's toString, so standard names are matched as label(key), e.g.
            // "user_email(15)", and custom names by their bare text. Names without a rule fall
            // back to Preserve.
            PipelineConfiguration.ScrubbingMethod s =
                scrubbedAttributes.getOrDefault(String.valueOf(name), PipelineConfiguration.ScrubbingMethod.Preserve);
            return s.apply(value);
        }
    }

    EndeavourEventModel getEncapsulatedEvent() {
        return this.encapsulatedEvent;
    }

    @Override
    public String getEndpointPath() {
        // Every event reports this same path, so EmittingStage puts all events into one group and
        // one request.
        return "/endeavour/v1/events";
    }

    @Override
    public int buildEntity(FlatBufferBuilder builder) {
        // A fresh processor per build picks up whatever configuration scrubEntityAttributes stored
        // last.
        AttributeProcessor processor = new AttributeProcessor(encapsulatedEvent.eventEntityName);

        // Add event-specific custom attributes
        List<Integer> customAttributeIndexes =
            ProtocolUtils.createCustomAttributeIndexes(builder, encapsulatedEvent.eventEntityAttributes, processor);
        // Both attribute vectors, and the name string below, are built before createEvent starts
        // the Event table, since FlatBuffers cannot nest object construction.
        int customAttributesVectorOffset = com.elverel.endeavour.protocol.v1.trace.Event.createCustomAttributesVector(
            builder, customAttributeIndexes.stream().mapToInt(i -> i).toArray());
        // Add event-specific standard attributes
        List<Integer> standardAttributeIndexes =
            ProtocolUtils.createStandardAttributeIndexes(builder, this.encapsulatedEvent.eventEntityAttributes, processor);
        int standardAttributesVectorOffset = com.elverel.endeavour.protocol.v1.trace.Event.createStandardAttributesVector(
            builder, standardAttributeIndexes.stream().mapToInt(i -> i).toArray());

        // Fields are the creation time in nanoseconds, the name, then the custom and standard
        // attribute vectors; the final argument is passed as zero.
        return com.elverel.endeavour.protocol.v1.trace.Event.createEvent(
                builder,
                encapsulatedEvent.eventEpochCreationNanos,
                builder.createString(encapsulatedEvent.eventEntityName),
                customAttributesVectorOffset,
                standardAttributesVectorOffset,
                0L
        );
    }

    @Override
    public void scrubEntityAttributes(PipelineConfiguration config) {
        this.pipelineConfiguration = config;
    }

    @Override
    public String toString() {
        return String.format("Event name is %s", encapsulatedEvent.eventEntityName);
    }
}
