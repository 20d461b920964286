package com.salesforce.monitoring.opentelemetry.agent.api;

import io.opentelemetry.api.common.AttributeKey;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Event-related attribute names and keys shared by the agent API and the event emitter.
 */
public class EventConstants {

    public static final String SERVICE_NAME = "serviceName";
    public static final String SUB_SERVICE = "subService";
    /**
     * recordCustomEvent logs caller attribute names that match these as reserved, but still emits
     * them unchanged.
     */
    public static final Set<String> CORE_EVENT_ATTRIBUTE_NAMES =
            new HashSet<String>(
                    Arrays.asList(
                            "timestamp",
                            "eventType",
                            "name",
                            SERVICE_NAME,
                            SUB_SERVICE,
                            "scope1",
                            "scope2",
                            "scope3"));

    @Deprecated public static final String CUSTOM_EVENT_NAME_ATTRIBUTE = "custom.event.name.attribute";
    public static final String CUSTOM_EVENT_TYPE_ATTRIBUTE = "custom.event.type.attribute";
    /**
     * recordCustomEvent stores the event time under this key, in UTC epoch milliseconds.
     */
    public static final String EVENT_TIMESTAMP_ATTRIBUTE = "event.timestamp.attribute";

    // Describes a class of events emitted by an instrumentation scope.
    public static final String CUSTOM_EVENT_DOMAIN_VALUE = "sfdc.custom.event";
    /**
     * Also used as the emitter's instrumentation version and embedded in EVENT_SCHEMA_URL, so
     * changing it changes the schema link.
     */
    public static final String EVENT_SPECIFICATION_VERSION = "v0.14.0";
    // Link to event schema:
    public static final String EVENT_SCHEMA_URL = "https://git.example/monitoring/specification/blob/" + EVENT_SPECIFICATION_VERSION + "/specification/apm_agent/schemas/events.schema.json";
    public static final AttributeKey<String> EVENT_DOMAIN = AttributeKey.stringKey("event.domain");
    // Identifies a class of events. The event name SHOULD be equal to the body.type when
    // it represents the type of the body. The name is not unique and multiple event
    // subclasses may share the same name.
    public static final AttributeKey<String> EVENT_NAME = AttributeKey.stringKey("event.name");
}
