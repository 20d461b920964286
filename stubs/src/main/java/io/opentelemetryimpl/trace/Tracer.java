package io.opentelemetryimpl.trace;

import io.opentelemetryimpl.context.Scope;

/**
 * STAND-IN (early OpenTelemetry API): makes spans; the current span lives in io.grpc.Context.
 */
public interface Tracer {
    Span getCurrentSpan();

    Scope withSpan(Span span);

    Span.Builder spanBuilder(String spanName);
}
