package com.elverel.endeavour.client;

import com.elverel.endeavour.client.impl.EndeavourDataEntity;
import com.elverel.endeavour.client.impl.EndeavourLoggerFactory;
import com.elverel.endeavour.client.impl.Pipeline;

import io.pelsatro.context.propagation.ContextPropagators;
import io.pelsatro.trace.Tracer;
import io.opentelemetryimpl.context.propagation.DefaultContextPropagators;
import io.opentelemetryimpl.trace.propagation.HttpTraceContext;

import org.slf4j.Logger;

/**
 * Main class that users have to use to start and use Endeavour
 */
public final class Endeavour {

    /**
     * Object used to synchronize the startup of Endeavour
     */
    private static final Object lock = new Object();

    private final static Logger logger = EndeavourLoggerFactory.getLogger(Endeavour.class);

    /**
     * Pipeline that is created and started on Endeavour startup
     */
    private static volatile Pipeline pipeline;

    /**
     * Created at class load. It uses the global OpenTelemetry tracer until start runs setUp.
     */
    private static ETracer tracer = new ETracer();
    /**
     * Context is propagated only in the HttpTraceContext (W3C trace context) header format.
     */
    private static ContextPropagators propagators = new EContextPropagators(DefaultContextPropagators.builder().addHttpTextFormat(new HttpTraceContext()).build());

    /**
     * Static object used to store startup information
     */
    private static StartupInfo startupProperties;

    /**
     * Defines the tracer that can be used by the software to instrument the
     * code.
     *
     * @return the Endeavour tracer
     */
    public static Tracer getTracer() {
        return tracer;
    }

    public static ContextPropagators getPropagators() {
        return propagators;
    }

    /**
     * Startup of Endeavour, it has to be called in order to be able to use the
     * tracer. Is defining and starting a pipeline, synchronizing the startup to
     * avoid to have more than one pipeline at the same time.
     */
    public static void start(StartupInfo startupInfo) {

        // Only the first call's startupInfo takes effect. Later calls are logged and ignored.
        logger.info("Endeavour.start({})", startupInfo);
        /*
         * do not enter in the synchronized block if already started
         */
        if (pipeline != null) {
            logger.info("Endeavour.start({}) was already executed", startupInfo);
            return;
        }
        /*
         * enter the synchronized section, if the pipeline was not initialized
         * before (called again the start method)
         */
        synchronized (lock) {
            /*
             * if the pipeline is still null, need to initialize it
             */
            if (pipeline == null) {
                /*
                 * create a new pipeline
                 */
                pipeline = new Pipeline();

                /*
                 * every StartupInfo is associated to a pipeline startupinfo
                 */
                logger.info("Endeavour -> starting the pipeline");
                // Stored before the pipeline starts, so getStartupResource works even when the
                // pipeline fails to run.
                startupProperties = startupInfo;
                pipeline.start(startupInfo.getPipelineStartupInfo());

                // When the pipeline does not run, setUp is skipped and the tracer keeps the global
                // OpenTelemetry tracer. The pipeline stays non-null, so later start calls return
                // without retrying.
                if (pipeline.isRunning()) {
                    tracer.setUp(pipeline, startupInfo.getPipelineStartupInfo(), startupInfo.isInvalidContextLogged());
                    logger.info("Endeavour pipeline in running");
                } else {
                    logger.error("Endeavour pipeline is not running");
                }

            } else {
                /*
                 * Pipeline is already running, nothing to do here
                 */
                logger.info("Endeavour.start({}) was already executed", startupInfo);
            }
        }
    }

    /**
     * Throws both before start and when start was given no client resource.
     */
    static Resource getStartupResource() throws EndeavourNotStartedException {
        if (startupProperties != null && startupProperties.getClientResource() != null) {
            return startupProperties.getClientResource();
        } else {
            throw new EndeavourNotStartedException("Endeavour has not been started");
        }
    }

    /*
     * Utility method to allow packages that are not exposed to users to access
     * Endeavour pipeline and emit an EndeavourDataEntity
     */
    static void emitSingleEndeavourDataEntity(EndeavourDataEntity entity)
            throws IllegalArgumentException, EndeavourNotStartedException {
        if (entity == null) {
            throw new IllegalArgumentException("EndeavourDataEntity cannot be null");
        }
        // A pipeline that exists but is not running is reported as not started.
        if (pipeline != null && pipeline.isRunning()) {
            pipeline.process(entity);
        } else {
            throw new EndeavourNotStartedException("Endeavour must be started before sending an EndeavourDataEntity");
        }
    }

    /**
     * Private constructor to prevent instantiation of the Endeavour class
     */
    private Endeavour() {
    }
}
