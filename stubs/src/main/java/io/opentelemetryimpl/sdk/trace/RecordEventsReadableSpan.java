package io.opentelemetryimpl.sdk.trace;

import com.elverel.endeavour.client.impl.AttributeNameImpl;

import io.opentelemetryimpl.common.AttributeValue;
import io.opentelemetryimpl.common.Attributes;
import io.opentelemetryimpl.common.ReadableAttributes;
import io.opentelemetryimpl.sdk.trace.data.SpanData;
import io.opentelemetryimpl.trace.EndSpanOptions;
import io.opentelemetryimpl.trace.Span;
import io.opentelemetryimpl.trace.SpanContext;
import io.opentelemetryimpl.trace.SpanId;
import io.opentelemetryimpl.trace.Status;
import io.opentelemetryimpl.trace.TraceId;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN (early OpenTelemetry SDK, as modified for Endeavour): a sampled span. It records until
 * it ends, then is handed to the processors as its own SpanData; later changes are ignored.
 */
final class RecordEventsReadableSpan implements Span, SpanData {
    private final SpanContext context;
    private final SpanId parentSpanId;
    private final Span.Kind kind;
    private final long startEpochNanos;
    private final List<SpanProcessor> processors;
    /**
     * Attributes and events grow without bound here, unlike the SDK span, which drops those past
     * the trace config's per-span limits.
     */
    private final Attributes.Builder attributes;
    private final List<SpanData.Event> events = new ArrayList<>();
    private String name;
    private Status status = Status.OK;
    private long endEpochNanos;
    private boolean ended;

    RecordEventsReadableSpan(SpanContext context, SpanId parentSpanId, String name, Span.Kind kind,
                             Attributes attributes, long startEpochNanos, List<SpanProcessor> processors) {
        this.context = context;
        this.parentSpanId = parentSpanId;
        this.name = name;
        this.kind = kind;
        this.attributes = attributes.toBuilder();
        this.startEpochNanos = startEpochNanos == 0 ? now() : startEpochNanos;
        this.processors = processors;
    }

    private static long now() {
        Instant now = Instant.now();
        return now.getEpochSecond() * 1_000_000_000L + now.getNano();
    }

    @Override
    public void setAttribute(AttributeNameImpl key, String value) {
        // A null value sets nothing: the span's attributes hold values only.
        if (value != null) {
            setAttribute(key, AttributeValue.stringAttributeValue(value));
        }
    }

    @Override
    public void setAttribute(AttributeNameImpl key, long value) {
        setAttribute(key, AttributeValue.longAttributeValue(value));
    }

    @Override
    public void setAttribute(AttributeNameImpl key, double value) {
        setAttribute(key, AttributeValue.doubleAttributeValue(value));
    }

    @Override
    public void setAttribute(AttributeNameImpl key, boolean value) {
        setAttribute(key, AttributeValue.booleanAttributeValue(value));
    }

    @Override
    public synchronized void setAttribute(AttributeNameImpl key, AttributeValue value) {
        if (!ended) {
            attributes.setAttribute(key, value);
        }
    }

    @Override
    public void addEvent(String name) {
        addEvent(name, Attributes.empty(), now());
    }

    @Override
    public void addEvent(String name, long timestamp) {
        addEvent(name, Attributes.empty(), timestamp);
    }

    @Override
    public void addEvent(String name, Attributes attributes) {
        addEvent(name, attributes, now());
    }

    @Override
    public synchronized void addEvent(String name, Attributes attributes, long timestamp) {
        if (!ended) {
            Attributes eventAttributes = attributes == null ? Attributes.empty() : attributes;
            events.add(new SpanData.Event() {
                @Override
                public long getEpochNanos() {
                    return timestamp;
                }

                @Override
                public int getTotalAttributeCount() {
                    return eventAttributes.size();
                }

                @Override
                public String getName() {
                    return name;
                }

                @Override
                public Attributes getAttributes() {
                    return eventAttributes;
                }
            });
        }
    }

    @Override
    public synchronized void setStatus(Status status) {
        if (!ended) {
            this.status = status;
        }
    }

    /**
     * An "exception" event with the exception's class and message.
     */
    @Override
    public void recordException(Throwable exception) {
        // No exception.stacktrace attribute is recorded, unlike the SDK, whose exception event
        // also carries the stack trace.
        addEvent("exception", Attributes.newBuilder()
                .setAttribute(AttributeNameImpl.create("exception.type"), AttributeValue.stringAttributeValue(exception.getClass().getName()))
                .setAttribute(AttributeNameImpl.create("exception.message"), exception.getMessage() == null ? null
                        : AttributeValue.stringAttributeValue(exception.getMessage()))
                .build());
    }

    @Override
    public synchronized void updateName(String name) {
        if (!ended) {
            this.name = name;
        }
    }

    @Override
    public void end() {
        end(EndSpanOptions.create(0));
    }

    @Override
    public void end(EndSpanOptions endOptions) {
        synchronized (this) {
            if (ended) {
                return;
            }
            endEpochNanos = endOptions.getEndTimestamp() == 0 ? now() : endOptions.getEndTimestamp();
            ended = true;
        }
        processors.forEach(p -> p.onEnd(this));
    }

    @Override
    public SpanContext getContext() {
        return context;
    }

    @Override
    public synchronized boolean isRecording() {
        return !ended;
    }

    @Override
    public TraceId getTraceId() {
        return context.getTraceId();
    }

    @Override
    public SpanId getSpanId() {
        return context.getSpanId();
    }

    @Override
    public SpanId getParentSpanId() {
        return parentSpanId;
    }

    @Override
    public synchronized String getName() {
        return name;
    }

    @Override
    public Span.Kind getKind() {
        return kind;
    }

    @Override
    public long getStartEpochNanos() {
        return startEpochNanos;
    }

    @Override
    public synchronized long getEndEpochNanos() {
        return endEpochNanos;
    }

    @Override
    public synchronized ReadableAttributes getAttributes() {
        return attributes.build();
    }

    @Override
    public synchronized List<SpanData.Event> getEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    @Override
    public synchronized Status getStatus() {
        return status;
    }
}
