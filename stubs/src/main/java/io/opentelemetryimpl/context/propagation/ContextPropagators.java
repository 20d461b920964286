package io.opentelemetryimpl.context.propagation;

/**
 * STAND-IN (early OpenTelemetry API): the formats a context is propagated in.
 */
public interface ContextPropagators {
    HttpTextFormat getHttpTextFormat();
}
