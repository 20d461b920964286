/*
 * Prepares process-wide state when the bean is created and tears it down when the context closes.
 * start launches a background thread running doSetup. doSetup configures activity tracing, the
 * analyzer registry, the default proxy selector, an optional HTTP connection pool, a row-limit
 * system property, localization, CSV metrics and telemetry, then emits an application-start event.
 * Any exception in setup ends the JVM with status 1. stop emits the stop event and shutdown span,
 * then shuts down the connection pool and the semantic service and resets the analyzer registry.
 * start returns before setup completes, and nothing in stop waits for setup.
 */
package com.vallalor.loom.rest.spring;

import com.codahale.metrics.CsvReporter;
import com.codahale.metrics.MetricRegistry;
import com.google.common.annotations.VisibleForTesting;
import com.vallalor.loom.common.MaestroLocalizationFactory;
import com.vallalor.loom.common.MaestroRepository;
import com.vallalor.loom.common.OsUtils;
import com.vallalor.loom.common.telemetry.LoomEmitter;
import com.vallalor.loom.common.telemetry.LoomTelemetryConfig;
import com.vallalor.loom.common.telemetry.LoomTelemetryEnablement;
import com.vallalor.loom.common.telemetry.LtApprovedString;
import com.vallalor.loom.common.telemetry.LtEventPayloadEntry;
import com.vallalor.loom.common.telemetry.LtEventSource;
import com.vallalor.loom.common.telemetry.LtEventType;
import com.vallalor.loom.execution.engine.AnalyzerRegistry;
import com.vallalor.loom.rest.services.TelemetryService;
import com.vallalor.loom.semanticservice.MaestroSemanticServiceFactory;
import com.vallalor.maestro.common.HttpClientUtils;
import com.elverel.art.ActivityTracer;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.io.File;
import java.net.ProxySelector;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Runs setup work on application startup and cleanup on shutdown.
 */
@Component
public class AppLifecycle {
    private static final Logger logger = LoggerFactory.getLogger(AppLifecycle.class);

    @Autowired
    private MetricRegistry metricRegistry;

    @Autowired TelemetryService telemetryService;

    @Autowired
    private BypassLocalhostProxySelector bypassLocalhostProxySelector;

    @Autowired
    LoomTelemetryConfig loomTelemetryConfig;

    @Autowired
    LoomTelemetryEnablement loomTelemetryEnablement;

    /**
     * Required property with no default. doSetup copies it into DEBUG_MODE_ROW_LIMIT only when
     * that system property is not already set.
     */
    @Value("${maestro.interactive_mode_row_limit}")
    private Long interactiveModeRowLimit;

    /**
     * Handed to ActivityTracer as logActivities; defaults to true.
     */
    @Value("${maestro.log_art_java:true}")
    boolean logArtJava;

    // Defaults to false when not configured
    @Value("${maestro.http.connection.pool.enabled:false}")
    private boolean enableHttpConnectionPool;

    /**
     * This value and the per-route limit below are used only when the pool is enabled, passed as
     * the total and per-route connection limits.
     */
    @Value("${maestro.http.connection.pool.maxTotal:300}")
    private int maxTotalHttpPoolSize;

    @Value("${maestro.http.connection.pool.maxPerRouteTotal:200}")
    private int maxPerRouteTotalHttpPoolSize;

    @PostConstruct
    public void start() {
        logger.info("Starting AppLifecycle");

        // Setup runs on a background thread; a failure exits the process
        Thread backgroundThread = new Thread() {
            @Override
            public void run() {
                try {
                    doSetup();
                } catch (Exception e) {
                    logger.error("AppLifecycle initialization failed. Exiting process", e);
                    // Ends the whole JVM, not just this thread, so a process whose setup failed
                    // part-way stops running.
                    System.exit(1);
                }
            }
         };
         // start returns right after this, so the container carries on creating beans while setup
         // runs.
         backgroundThread.start();
    }

    @PreDestroy
    public synchronized void stop() {
        // Stop telemetry is emitted before the HTTP connection pool is shut down.
        sendAppStopTelemetry();
        HttpClientUtils.shutDownHttpConnectionPool();
        try {
            MaestroSemanticServiceFactory.shutdown();
        } catch (Exception ex) {
            // A semantic-service shutdown failure is only logged, so the registry reset and the
            // final log line still run.
            logger.warn("Error shutting down semantic service: " + ex.getMessage());
        }
        AnalyzerRegistry.reset();
        logger.info("Ending AppLifecycle");
    }

    private void doSetup() throws Exception {
        // Initialize the ART Activity tracing library
        ActivityTracer.configure(new ActivityTracer.Configuration() {
            { logActivities = logArtJava; }
        });

        AnalyzerRegistry.init();
        // Set up the proxy selector and the http connection pool before any service calls.
        setupProxySelector();
        logger.info("Using maestro.http.connection.pool.enabled: {}", enableHttpConnectionPool);
        if (enableHttpConnectionPool)
            HttpClientUtils.enableHttpConnectionPool(maxTotalHttpPoolSize, maxPerRouteTotalHttpPoolSize);

        // An explicit DEBUG_MODE_ROW_LIMIT system property wins over configuration. For example,
        // with the property unset and interactive_mode_row_limit=5000, it becomes '5000'.
        if ((System.getProperty("DEBUG_MODE_ROW_LIMIT") == null) && (interactiveModeRowLimit != null)) {
            System.setProperty("DEBUG_MODE_ROW_LIMIT", interactiveModeRowLimit.toString());
        }

        setupLocalizationService();
        configureMetrics();
        setupTelemetry();
        // Runs last, after setupTelemetry has given LoomEmitter its config and enablement.
        sendAppStartTelemetry(loomTelemetryConfig.buildVersion);
    }

    private void setupProxySelector() {
        try {
            // Replaces the JVM-wide default, so later ProxySelector.getDefault() callers get the
            // bypass selector. If a security manager refuses, the previous default stays in place.
            ProxySelector.setDefault(bypassLocalhostProxySelector);
        } catch (java.lang.SecurityException e) {
            logger.warn("The proxy selector could not be set. Using default instead.", e);
        }
    }

    private void setupLocalizationService() {
        MaestroLocalizationFactory.initialize();
    }

    @VisibleForTesting
    void setupTelemetry() {
        // The telemetry config and enablement are held statically by LoomEmitter.
        LoomEmitter.setTelemetryConfig(loomTelemetryConfig);
        LoomEmitter.setTelemetryEnablement(loomTelemetryEnablement);
    }

    private void sendAppStartTelemetry(String buildVersion) {
        LtEventSource eventSource = loomTelemetryConfig.eventSource;
        // Desktop event sources start through the telemetry service; every other source
        // initializes the emitter's client with a null argument.
        if(LtEventSource.isDesktopType(eventSource)) {
            telemetryService.startEndeavour();
        } else {
            LoomEmitter.getInstance().initializeEndeavourClient(null);
        }

        // Both values stay null if the runtime query throws, and they are then sent as null
        // entries rather than left out.
        Integer availableProcessors = null;
        Long totalMemory = null;
        try {
            availableProcessors = Runtime.getRuntime().availableProcessors();
            totalMemory = Runtime.getRuntime().totalMemory();
        } catch (Exception ex) {
            logger.warn("failed to collect system info", ex);
        }

        List<LtEventPayloadEntry> payload = new ArrayList<>();
        payload.add(new LtEventPayloadEntry("availableProcessors", availableProcessors));
        payload.add(new LtEventPayloadEntry("jvmTotalMemory", totalMemory));
        payload.add(new LtEventPayloadEntry("country", LtApprovedString.GetCountryCode()));
        payload.add(new LtEventPayloadEntry("language", LtApprovedString.GetLanguageCode()));
        payload.add(new LtEventPayloadEntry("osName", LtApprovedString.GetOsName()));
        payload.add(new LtEventPayloadEntry("osVersion", LtApprovedString.GetOsVersion()));
        payload.add(new LtEventPayloadEntry("buildVersion", LtApprovedString.GetBuildVersion(buildVersion)));

        LoomEmitter.getInstance().emit(LtEventType.ApplicationStart, payload, null);
    }

    private void sendAppStopTelemetry() {
        LoomEmitter.getInstance().emit(LtEventType.ApplicationStop, null, null);
        LoomEmitter.getInstance().sendEndeavourShutdownSpan();
    }

    private void configureMetrics() {
        // Metrics Registration
        String recordPerfStr = OsUtils.lookupEnvOrProp("loom.recordperf");
        // Recording turns on only for a case-insensitive 'true' from the environment-or-property
        // lookup; any other value, or none, skips metric reporting.
        boolean isPerfRecordingOn = recordPerfStr != null && recordPerfStr.equalsIgnoreCase("true");
        if (isPerfRecordingOn) {
            File metricDir = Paths.get(MaestroRepository.getLocation(), "Metric").toFile();

            if (!metricDir.exists()) {
                metricDir.mkdirs();
            }

            final CsvReporter reporter = CsvReporter.forRegistry(metricRegistry)
                    .formatFor(Locale.getDefault())
                    .convertRatesTo(TimeUnit.SECONDS)
                    .convertDurationsTo(TimeUnit.MILLISECONDS)
                    .build(metricDir);

            // CsvReporter writes one CSV file per metric into metricDir and adds a row every
            // second, with rates per second and durations in milliseconds.
            reporter.start(1, TimeUnit.SECONDS);
        }
    }
}
