/*
 * A static facade that starts one shared Pipeline and hands out reporters and tracers built on it.
 * Start checks the endpoint against three patterns and then creates the pipeline under
 * double-checked locking on lock. getReporter and getTracer return no-op objects until a pipeline
 * exists. Once a pipeline exists, getReporter caches either a pipeline-backed reporter or a no-op
 * one, depending on whether the pipeline was running at that first call. For this reason start
 * should come before the first getReporter call.
 */
package com.elverel.telemetry.client;

import com.elverel.telemetry.client.impl.EventModel;
import com.elverel.telemetry.client.impl.Pipeline;
import com.elverel.telemetry.client.impl.TelemetryClientNotStartedException;
import com.elverel.telemetry.client.impl.TelemetryLoggerFactory;
import com.elverel.telemetry.client.tracing.Tracer;

import org.slf4j.Logger;

/**
 * TelemetryClient is the main entry point for triggering telemetry events over the Telemetry pipeline.
 */

public final class TelemetryClient {

    private static final Object lock = new Object();
    private static final Logger logger = TelemetryLoggerFactory.getLogger(TelemetryClient.class);
    /**
     * String.matches needs the whole string to match, so an otherwise valid endpoint with a
     * trailing slash or a path is rejected.
     */
    private static final String ENDPOINT_REGEX = "https://(dev|qa|prod).telemetry.vendor.example";
    private static final String LEGACY_ENDPOINT_REGEX = "https://analytics.vendor.example";
    private static final String LOCALHOST_REGEX = "(http://|https://)?localhost(:[0-9]*)?";

    /**
     * These fields are volatile so that the unsynchronized fast-path reads see values written
     * inside the synchronized blocks.
     */
    private volatile static Tracer cachedTracer;
    private volatile static Pipeline pipeline;
    private volatile static IEventReporter cachedReporter;

    private static final IEventReporter NO_OP_EVENTREPORTER = new IEventReporter() {
        @Override
        public void report(TelemetryEvent event) {
        }
    };

    /**
     * Shuts down the pipeline. Should only be called on application
     * termination when you want to gracefully stop the pipeline before the app closes.
     */
    public static void shutdown() {
        // Shutdown leaves pipeline non-null and keeps the cached reporter, so a later start only
        // logs that it was already executed.
        if (pipeline != null) {
            synchronized (lock) {
                pipeline.shutdown();
            }
        }
    }

    /**
     * This package-private overload skips endpoint validation and locking and always replaces the
     * pipeline. It installs the given reporter directly, so getReporter returns that reporter from
     * then on.
     */
    static void start(IEventReporter reporter, StartupInfo info) {
        logger.info("TelemetryClient.start({})", info);

        pipeline = new Pipeline();
        logger.info("TelemetryClient: starting the pipeline");
        pipeline.start(info.getPipelineStartupInfo());

        cachedReporter = reporter;

    }

    /**
     * Starts the pipeline. Note - this is a one-time process.
     * @param info info that needs to passed to start the pipeline
     */
    public static void start(StartupInfo info) {
        logger.info("TelemetryClient.start({})", info);
        // A rejected endpoint is logged only at debug level and leaves pipeline null, so every
        // reporter and tracer stays no-op.
        if(!checkValidEndpoint(info.getEndpoint())){
            logger.debug("Invalid endpoint '{}' passed at startup. TelemetryClient not started", info.getEndpoint());
            return;
        }
        if (pipeline == null) {
            synchronized (lock) {
                if (pipeline == null) {
                    pipeline = new Pipeline();
                    logger.info("TelemetryClient: starting the pipeline");
                    pipeline.start(info.getPipelineStartupInfo());
                    // A pipeline that failed to run is still kept, so later start calls take the
                    // "already executed" branch and never retry.
                    if (pipeline.isRunning()) {
                        logger.info("Telemetry pipeline in running");
                    } else {
                        logger.warn("Telemetry pipeline is not running");
                    }
                } else {
                    logger.info("TelemetryClient.start({}) was already executed", info);
                }
            }
        } else {
            logger.info("TelemetryClient.start({}) was already executed", info);
        }
    }

    /**
     * Get the environment id
     * @return String : the environment id
     * @throws TelemetryClientNotStartedException if the client has not been started
     */
    public static String getEnvironmentId() throws TelemetryClientNotStartedException{
        if(pipeline != null) {
            return pipeline.getEnvironmentId();
        } else {
            throw new TelemetryClientNotStartedException("Telemetry client is not running");
        }
    }

    private TelemetryClient() {
    }

    public static IEventReporter getReporter() {
        if (cachedReporter != null) {
            return cachedReporter;
        }
        // The no-op reporter is not cached here, so if start runs later, the next call can still
        // build a reporter backed by the pipeline.
        if (pipeline == null) {
            return NO_OP_EVENTREPORTER;
        }
        synchronized (lock) {
            if (cachedReporter == null) {
                if (pipeline.isRunning()) {
                    logger.info("Setting cached reporter to use the pipeline");
                    cachedReporter = new IEventReporter() {
                        @Override
                        public void report(TelemetryEvent event) {
                            // detachModel clears the event's model, so reporting the same event a
                            // second time finds null and sends nothing.
                            EventModel model = event.detachModel();
                            if (model != null) {
                                pipeline.process(model);
                            }
                        }
                    };
                } else {
                    logger.info("Setting cached reporter to NO_OP because the pipeline is not running");
                    // Once cached, this no-op reporter is returned on every later call, even if
                    // the pipeline starts running afterwards.
                    cachedReporter = NO_OP_EVENTREPORTER;
                }
            }
            return cachedReporter;
        }
    }

    static public Tracer getTracer() {
        if (pipeline == null) {
            return new Tracer(Tracer.TracerType.NO_OP);
        }
        synchronized (lock) {
            if (cachedTracer == null) {
                // Unlike getReporter, nothing is cached when the pipeline is not running, so each
                // call checks the pipeline again and returns a new no-op tracer.
                if (!pipeline.isRunning()) {
                    return new Tracer(Tracer.TracerType.NO_OP);
                }
                cachedTracer = new Tracer(Tracer.TracerType.PIPELINE_TRACER);
            }
            return cachedTracer;
        }
    }

    /*
        Checks if the passed endpoint is a known telemetry one.
     */
    private static boolean checkValidEndpoint(String endpoint){
              return endpoint.matches(ENDPOINT_REGEX) || endpoint.matches(LEGACY_ENDPOINT_REGEX) || endpoint.matches(LOCALHOST_REGEX);
    }
}
