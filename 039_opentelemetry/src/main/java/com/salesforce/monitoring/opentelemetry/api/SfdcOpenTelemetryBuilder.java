/*
 * Collects optional providers and propagators, then builds an SfdcOpenTelemetry, filling each null
 * field from GlobalOpenTelemetry.get(). buildSingleton publishes the result into
 * SfdcOpenTelemetry.INSTANCE only while that reference still holds the default instance, so the
 * first published instance wins and later ones are discarded.
 */
package com.salesforce.monitoring.opentelemetry.api;

import io.opentelemetry.api.GlobalOpenTelemetry;
import io.opentelemetry.api.OpenTelemetry;
import io.opentelemetry.api.logs.LoggerProvider;
import io.opentelemetry.api.metrics.MeterProvider;
import io.opentelemetry.api.trace.TracerProvider;
import io.opentelemetry.context.propagation.ContextPropagators;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Build an instance of SfdcOpenTelemetry. */
public final class SfdcOpenTelemetryBuilder {

    private static final Logger logger =
            LoggerFactory.getLogger(SfdcOpenTelemetryBuilder.class.getName());

    /**
     * Starts as noop rather than null, so the global fallback in build applies to propagators only
     * after setPropagators(null).
     */
    private ContextPropagators propagators = ContextPropagators.noop();
    /**
     * These three stay null unless set, and build then takes them from the global OpenTelemetry.
     */
    private TracerProvider tracerProvider;
    private MeterProvider meterProvider;
    private LoggerProvider loggerProvider;


    SfdcOpenTelemetryBuilder() {}

    /** Sets the {@link TracerProvider}. */
    public SfdcOpenTelemetryBuilder setTracerProvider(
            TracerProvider tracerProvider) {
        logger.debug("Setting tracerProvider.");
        this.tracerProvider = tracerProvider;
        return this;
    }
    public SfdcOpenTelemetryBuilder setMeterProvider(
            MeterProvider meterProvider) {
        logger.debug("Setting meterProvider.");
        this.meterProvider = meterProvider;
        return this;
    }
    public SfdcOpenTelemetryBuilder setLoggerProvider(
            LoggerProvider loggerProvider) {
        logger.debug("Setting loggerProvider.");
        this.loggerProvider = loggerProvider;
        return this;
    }

    /** Sets the {@link ContextPropagators}. */
    public SfdcOpenTelemetryBuilder setPropagators(
            ContextPropagators propagators) {
        logger.debug("Setting propagators.");
        this.propagators = propagators;
        return this;
    }

    /**
     * GlobalOpenTelemetry.get() is called even when every field is set, and the fallbacks are
     * written into this builder's own fields, so a second build reuses them.
     */
    public SfdcOpenTelemetry build() {
        logger.info("Building SfdcOpenTelemetry object.");
        OpenTelemetry openTelemetry = GlobalOpenTelemetry.get();
        if (propagators == null) {
            logger.debug("Fallback to GlobalOpenTelemetry.getPropagators()");
            propagators = openTelemetry.getPropagators();
        }
        if (tracerProvider == null) {
            logger.debug("Fallback to GlobalOpenTelemetry.getTracerProvider()");
            tracerProvider = openTelemetry.getTracerProvider();
        }
        if (meterProvider == null) {
            logger.debug("Fallback to GlobalOpenTelemetry.getMeterProvider()");
            meterProvider = openTelemetry.getMeterProvider();
        }
        if (loggerProvider == null) {
            logger.debug("Fallback to GlobalOpenTelemetry.getLogsBridge()");
            loggerProvider = openTelemetry.getLogsBridge();
        }
        return new SfdcOpenTelemetry(tracerProvider, meterProvider, loggerProvider, propagators);
    }

    /**
     * Builds before attempting the swap, so when another caller has already published an instance,
     * the object built here is thrown away.
     */
    public SfdcOpenTelemetry buildSingleton() {
        SfdcOpenTelemetry o = build();
        boolean changed = SfdcOpenTelemetry.INSTANCE.compareAndSet(DefaultSfdcOpenTelemetry.getInstance(), o);
        // A failed compareAndSet means INSTANCE no longer holds the default, so another instance
        // was published first.
        if (!changed && (o != DefaultSfdcOpenTelemetry.getInstance())) {
            logger.warn("SfdcOpenTelemetry has already been initialized. The new instance is discarded.");
        }
        // Returns whatever INSTANCE now holds, which is not o when the swap failed.
        return (SfdcOpenTelemetry) SfdcOpenTelemetry.INSTANCE.get();
    }
}
