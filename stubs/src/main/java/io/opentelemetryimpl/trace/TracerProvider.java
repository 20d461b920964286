package io.opentelemetryimpl.trace;

/**
 * STAND-IN (early OpenTelemetry API): the tracer of an instrumentation.
 */
public interface TracerProvider {
    /**
     * Only the one-argument get here; OpenTelemetry's TracerProvider also has one that takes an
     * instrumentation version.
     */
    Tracer get(String instrumentationName);
}
