/*
 * Encodes one ended span, with its events, as a Span table. The filtering stage hands it the
 * pipeline configuration first, and buildEntity reads that configuration later to scrub attribute
 * values by the span's or the event's name. All child strings, vectors and event tables are
 * written before the span table itself.
 */
package com.elverel.endeavour.client.impl;

import com.google.flatbuffers.FlatBufferBuilder;
import com.elverel.endeavour.protocol.v1.trace.Event;
import com.elverel.endeavour.protocol.v1.trace.Span;

import io.opentelemetryimpl.common.ReadableAttributes;
import io.opentelemetryimpl.sdk.trace.data.SpanData;

import java.util.List;
import java.util.Map;

/**
 * An ended span on its way to {@code /spans}. Its attributes are scrubbed by the rules named after
 * the span, and each of its events' attributes by the rules named after the event.
 */
public class SpanModel implements EndeavourDataEntity {
    private final SpanData span;
    /**
     * Null until scrubEntityAttributes runs; while it is null, no scrubbing processor is built.
     */
    private PipelineConfiguration pipelineConfiguration;

    public SpanModel(SpanData span) {
        this.span = span;
    }

    String getName() {
        return span.getName();
    }

    ReadableAttributes getAttributes() {
        return span.getAttributes();
    }

    @Override
    public String getEndpointPath() {
        return PipelineConfiguration.SPAN_ENDPOINT_PATH;
    }

    @Override
    public void scrubEntityAttributes(PipelineConfiguration config) {
        // Only stores the configuration; values are scrubbed later, in buildEntity, so this must
        // be called first for any rules to apply.
        this.pipelineConfiguration = config;
    }

    private ProtocolUtils.AttributeProcessor scrubbing(String name) {
        // The span's own name is also looked up through getScrubbedAttributesForEvent.
        Map<String, PipelineConfiguration.ScrubbingMethod> scrubbed =
                pipelineConfiguration == null ? null : pipelineConfiguration.getScrubbedAttributesForEvent(name);
        // Attributes without a rule map to Preserve; for example, with rules {a: X}, attribute a
        // goes through X and attribute b through Preserve.
        return scrubbed == null ? null : (attributeName, value) ->
                scrubbed.getOrDefault(String.valueOf(attributeName), PipelineConfiguration.ScrubbingMethod.Preserve).apply(value);
    }

    @Override
    public int buildEntity(FlatBufferBuilder builder) {
        int traceId = ProtocolUtils.createTraceId(builder, span.getTraceId());
        int spanId = ProtocolUtils.createSpanId(builder, span.getSpanId());
        // An invalid parent id, as a root span has, is passed on as null.
        int parentSpanId = ProtocolUtils.createSpanId(builder, span.getParentSpanId().isValid() ? span.getParentSpanId() : null);
        int name = builder.createString(span.getName());
        ProtocolUtils.AttributeProcessor processor = scrubbing(span.getName());
        int custom = Span.createCustomAttributesVector(builder, ints(
                ProtocolUtils.createCustomAttributeIndexes(builder, span.getAttributes(), processor)));
        int standard = Span.createStandardAttributesVector(builder, ints(
                ProtocolUtils.createStandardAttributeIndexes(builder, span.getAttributes(), processor)));
        // Each event table is finished inside this stream, before the span table is opened,
        // because FlatBuffers cannot build one table while another is open.
        int[] events = span.getEvents().stream().mapToInt(e -> buildEvent(builder, e)).toArray();
        int eventsVector = Span.createEventsVector(builder, events);
        int status = ProtocolUtils.createStatusCode(builder, span.getStatus());
        // Kind is written as the enum's ordinal, so reordering that enum changes the value sent.
        return Span.createSpan(builder, traceId, spanId, parentSpanId, name, (byte) span.getKind().ordinal(),
                span.getStartEpochNanos(), span.getEndEpochNanos(), custom, standard, eventsVector, status);
    }

    private int buildEvent(FlatBufferBuilder builder, SpanData.Event event) {
        ProtocolUtils.AttributeProcessor processor = scrubbing(event.getName());
        int custom = Event.createCustomAttributesVector(builder, ints(
                ProtocolUtils.createCustomAttributeIndexes(builder, event.getAttributes(), processor)));
        int standard = Event.createStandardAttributesVector(builder, ints(
                ProtocolUtils.createStandardAttributeIndexes(builder, event.getAttributes(), processor)));
        // The name string is created as an argument, so it is finished before createEvent opens
        // the table; the dropped count is always 0.
        return Event.createEvent(builder, event.getEpochNanos(), builder.createString(event.getName()), custom, standard, 0L);
    }

    private static int[] ints(List<Integer> offsets) {
        return offsets.stream().mapToInt(i -> i).toArray();
    }

    @Override
    public String toString() {
        return String.format("Span name is %s", span.getName());
    }
}
