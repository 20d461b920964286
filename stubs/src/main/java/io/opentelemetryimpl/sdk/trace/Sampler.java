package io.opentelemetryimpl.sdk.trace;

import io.opentelemetryimpl.common.ReadableAttributes;
import io.opentelemetryimpl.trace.Span;
import io.opentelemetryimpl.trace.SpanContext;

/**
 * STAND-IN (early OpenTelemetry SDK): decides, when a span starts, whether it is recorded and
 * exported. parentContext is null for a root span.
 */
public interface Sampler {
    boolean shouldSample(SpanContext parentContext, String name, Span.Kind spanKind, ReadableAttributes attributes);
}
