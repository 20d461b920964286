package io.opentelemetryimpl;

import io.opentelemetryimpl.trace.DefaultTracer;
import io.opentelemetryimpl.trace.TracerProvider;

/**
 * STAND-IN (early OpenTelemetry API): the process-wide tracer provider, the no-op one until an SDK
 * provider is set.
 */
public final class OpenTelemetry {
    private static volatile TracerProvider tracerProvider = name -> DefaultTracer.getInstance();

    private OpenTelemetry() {
    }

    public static TracerProvider getTracerProvider() {
        return tracerProvider;
    }

    public static void setTracerProvider(TracerProvider provider) {
        tracerProvider = provider;
    }
}
