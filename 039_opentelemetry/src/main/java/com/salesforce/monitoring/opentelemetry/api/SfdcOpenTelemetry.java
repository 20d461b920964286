package com.salesforce.monitoring.opentelemetry.api;

import com.salesforce.monitoring.opentelemetry.agent.api.EventConstants;

import io.opentelemetry.api.OpenTelemetry;
import io.opentelemetry.api.events.EventEmitter;
import io.opentelemetry.api.logs.LoggerProvider;
import io.opentelemetry.api.metrics.MeterProvider;
import io.opentelemetry.api.trace.TracerProvider;
import io.opentelemetry.context.propagation.ContextPropagators;
import io.opentelemetry.sdk.logs.internal.SdkEventEmitterProvider;

import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The entrypoint for the SDK
 *
 * <p>To use the global {@link SfdcOpenTelemetry}, call {@link #get()}.
 *
 * <p>If you require multiple distinct instances, it is recommended that you use an Inversion of Control
 * system such as <a
 * href="https://github.com/google/guice">Guice</a> or <a
 * href="https://github.com/square/dagger">Dagger</a> to create an <b>singleton</b> instance of
 * {@link SfdcOpenTelemetry}. Follow your system's guidance for initializing singleton objects.
 */
public final class SfdcOpenTelemetry implements OpenTelemetry {

    private static final Logger logger = LoggerFactory.getLogger(SfdcOpenTelemetry.class.getName());
    /**
     * Both references start at no-op sentinels, and identity against them means "not yet
     * initialized". resetForTest puts them back.
     */
    static final AtomicReference<OpenTelemetry> INSTANCE = new AtomicReference<>(DefaultSfdcOpenTelemetry.getInstance());
    static final AtomicReference<EventEmitter> EMITTER = new AtomicReference<>(DefaultSfdcEventEmitter.getInstance());

    private final ContextPropagators contextPropagators;
    private final TracerProvider tracerProvider;
    private final MeterProvider meterProvider;
    private final LoggerProvider loggerProvider;

    SfdcOpenTelemetry(
            TracerProvider tracerProvider,
            MeterProvider meterProvider,
            LoggerProvider loggerProvider,
            ContextPropagators propagators) {
        this.contextPropagators = propagators;
        this.tracerProvider = tracerProvider;
        this.meterProvider = meterProvider;
        this.loggerProvider = loggerProvider;
    }

    /** Returns the globally registered {@link EventEmitter}. */
    public static EventEmitter getEventEmitter() {
        // Builds the SDK emitter lazily on the first call, bound to the logs bridge of get() at
        // that moment. Concurrent first calls may each build one. compareAndSet keeps the first
        // one stored and discards the others, so every caller receives the stored emitter.
        if (EMITTER.get() == DefaultSfdcEventEmitter.getInstance()) {
            EventEmitter e = SdkEventEmitterProvider.create(SfdcOpenTelemetry.get().getLogsBridge()).eventEmitterBuilder(SfdcOpenTelemetry.class.getName()).setEventDomain(EventConstants.CUSTOM_EVENT_DOMAIN_VALUE).setInstrumentationVersion(EventConstants.EVENT_SPECIFICATION_VERSION).setSchemaUrl(EventConstants.EVENT_SCHEMA_URL).build();
            EMITTER.compareAndSet(DefaultSfdcEventEmitter.getInstance(), e);
            logger.info("EventEmitter initialized.");
        }

        return EMITTER.get();
    }

    /**
     * Returns the global {@link SfdcOpenTelemetry}
     */
    public static SfdcOpenTelemetry get() {
        logger.debug("Retrieving the SfdcOpenTelemetry object.");
        // Lazily builds and registers the singleton on first use
        if (INSTANCE.get() == DefaultSfdcOpenTelemetry.getInstance()) {
            builder().buildSingleton();
        }
        // buildSingleton stores only SfdcOpenTelemetry instances, which this cast relies on.
        return (SfdcOpenTelemetry) INSTANCE.get();
    }

    @Override
    public TracerProvider getTracerProvider() {
        return this.tracerProvider;
    }

    @Override
    public MeterProvider getMeterProvider() {
        return this.meterProvider;
    }

    @Override
    public LoggerProvider getLogsBridge() {
        return this.loggerProvider;
    }


    @Override
    public ContextPropagators getPropagators() {
        return this.contextPropagators;
    }

    /**
     * Creates a new @{@link SfdcOpenTelemetryBuilder}.
     */
    public static SfdcOpenTelemetryBuilder builder() {
        return new SfdcOpenTelemetryBuilder();
    }


    /**
     * Restores both sentinels, so the next get() and getEventEmitter() build again from scratch.
     */
    static void resetForTest() {
        INSTANCE.set(DefaultSfdcOpenTelemetry.getInstance());
        EMITTER.set(DefaultSfdcEventEmitter.getInstance());
    }
}
