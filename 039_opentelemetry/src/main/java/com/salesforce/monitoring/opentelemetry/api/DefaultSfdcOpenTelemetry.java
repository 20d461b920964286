/*
 * Answers every OpenTelemetry lookup with the library's no-op provider, so spans, metrics and log
 * records made through it are dropped and propagation does nothing. The private constructor and
 * the single static field keep one instance, which getInstance returns on each call; the identity
 * checks depend on that.
 */
package com.salesforce.monitoring.opentelemetry.api;

import io.opentelemetry.api.OpenTelemetry;
import io.opentelemetry.api.logs.LoggerProvider;
import io.opentelemetry.api.metrics.MeterProvider;
import io.opentelemetry.api.trace.TracerProvider;
import io.opentelemetry.context.propagation.ContextPropagators;

/**
 * No-op sentinel. SfdcOpenTelemetry compares against it by identity to detect that no instance has
 * been built yet.
 */
class DefaultSfdcOpenTelemetry implements OpenTelemetry {
    private static final OpenTelemetry INSTANCE = new DefaultSfdcOpenTelemetry();

    private DefaultSfdcOpenTelemetry() {}

    static OpenTelemetry getInstance() {
        return INSTANCE;
    }

    @Override
    public TracerProvider getTracerProvider() {
        return TracerProvider.noop();
    }

    @Override
    public MeterProvider getMeterProvider() {
        return MeterProvider.noop();
    }

    @Override
    public LoggerProvider getLogsBridge() {
        return LoggerProvider.noop();
    }

    @Override
    public ContextPropagators getPropagators() {
        return ContextPropagators.noop();
    }
}
