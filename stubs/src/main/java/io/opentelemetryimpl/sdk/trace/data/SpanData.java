package io.opentelemetryimpl.sdk.trace.data;

import io.opentelemetryimpl.common.Attributes;
import io.opentelemetryimpl.common.ReadableAttributes;
import io.opentelemetryimpl.trace.Span;
import io.opentelemetryimpl.trace.SpanId;
import io.opentelemetryimpl.trace.Status;
import io.opentelemetryimpl.trace.TraceId;

import java.util.List;

/**
 * STAND-IN (early OpenTelemetry SDK): what an ended span holds.
 */
public interface SpanData {
    TraceId getTraceId();

    SpanId getSpanId();

    /**
     * The invalid id for a root span.
     */
    SpanId getParentSpanId();

    String getName();

    Span.Kind getKind();

    long getStartEpochNanos();

    long getEndEpochNanos();

    ReadableAttributes getAttributes();

    List<Event> getEvents();

    Status getStatus();

    interface Event {
        long getEpochNanos();

        int getTotalAttributeCount();

        String getName();

        Attributes getAttributes();
    }
}
