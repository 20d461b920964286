/*
 * Sends the program's telemetry as product-usage events through one shared emitter. Static setters
 * store the config and enablement in volatile fields that every emit reads; a config with a
 * deprecated endpoint also starts TelemetryClient, whose reporter later carries each event. Both
 * emit methods log first, return early while telemetry is off, then build an event stamped with
 * the config's machine, session and build ids, add the payload and report it.
 * initializeEndeavourClient must run before sendEndeavourShutdownSpan sends anything.
 */
package com.vallalor.loom.common.telemetry;

import com.vallalor.loom.common.FlowEditSession;
import com.elverel.endeavour.client.Endeavour;
import com.elverel.endeavour.client.Resource;
import com.elverel.endeavour.client.StandardSpans;
import com.elverel.telemetry.client.ProductUsageEvent;
import com.elverel.telemetry.client.StartupInfo;
import com.elverel.telemetry.client.TelemetryClient;
import com.elverel.telemetry.client.TelemetryEventCategory;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Emits the program's telemetry events. Each event is written to the "telemetry" log and, while
 * telemetry is enabled and the config names an events endpoint, sent there as a product-usage
 * event of the event's name, its payload entries as the event's properties. The Endeavour client
 * sends its spans to the config's Endeavour endpoint.
 */
public final class LoomEmitter {
    private static final Logger TELEMETRY_LOG = LoggerFactory.getLogger("telemetry");
    private static final Logger logger = LoggerFactory.getLogger(LoomEmitter.class);
    private static final LoomEmitter INSTANCE = new LoomEmitter();

    /**
     * Static and volatile, so a config set on one thread is seen by emits on any other. It stays
     * null until setTelemetryConfig runs, and until then events carry no machine, session or build
     * ids.
     */
    private static volatile LoomTelemetryConfig telemetryConfig;
    private static volatile LoomTelemetryEnablement telemetryEnablement;
    /**
     * Set only after Endeavour.start returns, so a shutdown span is never sent unless the client
     * was started.
     */
    private volatile boolean endeavourStarted;

    private LoomEmitter() {
    }

    public static LoomEmitter getInstance() {
        return INSTANCE;
    }

    public static void setTelemetryConfig(LoomTelemetryConfig config) {
        telemetryConfig = config;
        // TelemetryClient is started only from the deprecated endpoint. A config without one is
        // still stored, and its ids still stamp events.
        if (config != null && config.deprecatedEndpoint != null) {
            StartupInfo info = new StartupInfo(config.deprecatedEndpoint.getUrl());
            if (config.currentRelease != null) {
                info.getComputedPropertiesSettings().setProductVersion(config.currentRelease);
            }
            TelemetryClient.start(info);
        }
    }

    public static void setTelemetryEnablement(LoomTelemetryEnablement enablement) {
        telemetryEnablement = enablement;
    }

    /**
     * Emits one event with its payload; the session, when given, names the site and user.
     */
    public void emit(LtEventType eventType, List<LtEventPayloadEntry> payload, FlowEditSession session) {
        // The debug line is written whether or not telemetry is enabled, so disabled runs can
        // still be checked in the telemetry log.
        if (TELEMETRY_LOG.isDebugEnabled()) {
            TELEMETRY_LOG.debug("{} {} site={} user={}", eventType, payload,
                session == null ? null : session.getSiteLuid(), session == null ? null : session.getUserLuid());
        }
        if (!getEnabled()) {
            return;
        }
        ProductUsageEvent event = newEvent(eventType.name());
        // Each entry goes through setProperty, which drops a null key or value and picks the
        // property type from the value's Java class.
        if (payload != null) {
            for (LtEventPayloadEntry entry : payload) {
                setProperty(event, entry.getKey(), entry.getValue());
            }
        }
        report(event);
    }

    /**
     * Emits one row of the named table.
     */
    public void emit(String tableName, List<ColumnDetail> payload) {
        if (TELEMETRY_LOG.isDebugEnabled()) {
            TELEMETRY_LOG.debug("{} {}", tableName, payload);
        }
        if (!getEnabled()) {
            return;
        }
        ProductUsageEvent event = newEvent(tableName);
        if (payload != null) {
            for (ColumnDetail column : payload) {
                // A null value leaves the column out of the event entirely rather than sending an
                // empty property.
                if (column.value == null) {
                    continue;
                }
                // Text is parsed by the declared type. For BOOLEAN, anything but true (in any
                // case) sends false. For LONG or DOUBLE, text that does not parse throws
                // NumberFormatException out of emit before report runs.
                switch (column.type) {
                    case BOOLEAN -> event.setProperty(column.columnName, Boolean.parseBoolean(column.value));
                    case LONG -> event.setProperty(column.columnName, Long.parseLong(column.value));
                    case DOUBLE -> event.setProperty(column.columnName, Double.parseDouble(column.value));
                    default -> event.setProperty(column.columnName, column.value);
                }
            }
        }
        report(event);
    }

    /**
     * Whether events are sent: telemetry is enabled by its settings.
     */
    public boolean getEnabled() {
        // Reads the volatile field once, so the null check and the call use the same object; with
        // no enablement set, telemetry counts as off.
        LoomTelemetryEnablement enablement = telemetryEnablement;
        return enablement != null && enablement.isTelemetryEnabled();
    }

    /**
     * Starts the Endeavour client on the config's Endeavour endpoint, describing the product, its
     * deployment and the licence (when given), and opens the application's start-up span. Without
     * an endpoint it does nothing.
     */
    public void initializeEndeavourClient(Resource licenseResource) {
        LoomTelemetryConfig config = telemetryConfig;
        if (config == null || config.endeavourEndpoint == null) {
            logger.info("No Endeavour endpoint: the Endeavour client is not started");
            return;
        }
        // Merges product, deployment and licence in that order and skips any null part; if all
        // three are null, the client starts with a null resource.
        Resource resource = merge(merge(config.productResource, config.deploymentResource), licenseResource);
        // The enablement is read once here, at start, and handed to the client.
        Endeavour.start(new com.elverel.endeavour.client.StartupInfo(config.endeavourEndpoint.getUrl(),
                getEnabled(), resource, config.invalidContextLogged));
        endeavourStarted = true;
        // The start-up span is opened and ended at once, marking when the client came up.
        StandardSpans.StartAppStartupSpan().end();
    }

    /**
     * Sends the application's shut-down span once the Endeavour client has started.
     */
    public void sendEndeavourShutdownSpan() {
        if (endeavourStarted) {
            StandardSpans.StartAppShutdownSpan().end();
        }
    }

    /**
     * Returns whichever side is non-null, or first.merge(second) when both are set; for example,
     * merge(null, r) gives r itself.
     */
    private static Resource merge(Resource first, Resource second) {
        if (first == null) {
            return second;
        }
        return second == null ? first : first.merge(second);
    }

    private static ProductUsageEvent newEvent(String name) {
        ProductUsageEvent event = new ProductUsageEvent(new TelemetryEventCategory(name));
        LoomTelemetryConfig config = telemetryConfig;
        if (config != null) {
            setProperty(event, "machine_id", config.machineId);
            // The session id is sent in its toString form; a null id is skipped by setProperty.
            setProperty(event, "session_id", config.sessionId == null ? null : config.sessionId.toString());
            setProperty(event, "build_version", config.buildVersion);
        }
        return event;
    }

    private static void setProperty(ProductUsageEvent event, String key, Object value) {
        if (key == null || value == null) {
            return;
        }
        // Booleans stay booleans, and Double and Float widen to double. Every other Number is cut
        // to a long, so a BigDecimal 2.7 sends 2. Anything else is sent as its toString.
        if (value instanceof Boolean b) {
            event.setProperty(key, b);
        } else if (value instanceof Double || value instanceof Float) {
            event.setProperty(key, ((Number) value).doubleValue());
        } else if (value instanceof Number n) {
            event.setProperty(key, n.longValue());
        } else {
            event.setProperty(key, value.toString());
        }
    }

    private static void report(ProductUsageEvent event) {
        // A runtime failure of the reporter only logs a warning and does not reach the caller of
        // emit.
        try {
            TelemetryClient.getReporter().report(event);
        } catch (RuntimeException e) {
            logger.warn("Telemetry event not sent", e);
        }
    }
}
