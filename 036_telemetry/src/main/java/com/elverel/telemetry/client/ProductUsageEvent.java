package com.elverel.telemetry.client;

import com.elverel.telemetry.client.tracing.AttributeName;
import com.elverel.telemetry.client.tracing.AttributeValue;
import com.elverel.telemetry.client.tracing.Attributes;

import java.time.Instant;
import java.util.Map;

public final class ProductUsageEvent extends TelemetryEvent {
    /**
     * Creates an event of a category indicating a product feature is used (e.g. login) or an
     * operation is performed (e.g. authentication decision) or recurring system metric (e.g.
     * memory footprint).
     *
     * @param category  telemetry category
     * @param timestamp instant of time of the event
     */
    public ProductUsageEvent(TelemetryEventCategory category, Instant timestamp) {
        // Message type 0 marks product usage; a null timestamp falls back to the current time.
        super(category, (byte) 0);
        if (timestamp == null) {
            timestamp = Instant.now();
        }
        // standard property 4 holds the event timestamp
        getModel().setStandardProperty(4, timestamp.toEpochMilli());
    }

    public ProductUsageEvent(TelemetryEventCategory category) {
        // The cast selects the two-argument constructor, so the event is stamped with the current
        // time.
        this(category, (Instant) null);
    }

    /**
     * Convert an Endeavor 'Attributes' object to a ProductUsageEvent
     * @param attrs Attributes object
     * @param eventName name to give the event
     * @return ProductUsageEvent
     */
    public static ProductUsageEvent convertEndeavour2ProductUsageEvent(Attributes attrs,
                                                                       String eventName) {
        // eventName must be non-empty or TelemetryEventCategory throws; the category gets the
        // unversioned default of -1.
        ProductUsageEvent event = new ProductUsageEvent(new TelemetryEventCategory(eventName));
        Map<AttributeName, AttributeValue> attributeMap = attrs.getAttributes();
        for (AttributeName name : attributeMap.keySet()) {
            // Only Double, Long, Boolean and String values are copied; a null value or any other
            // type is skipped without notice.
            if (attributeMap.get(name).getValue() instanceof Double) {
                event.setProperty(name.getName(), (double) (attributeMap.get(name).getValue()));
            } else if (attributeMap.get(name).getValue() instanceof Long) {
                event.setProperty(name.getName(), (long) (attributeMap.get(name).getValue()));
            } else if (attributeMap.get(name).getValue() instanceof Boolean) {
                // Booleans end up stored as the strings "true" or "false" by
                // TelemetryEvent.setProperty.
                event.setProperty(name.getName(), (boolean) (attributeMap.get(name).getValue()));
            } else if (attributeMap.get(name).getValue() instanceof String) {
                event.setProperty(name.getName(), (String) (attributeMap.get(name).getValue()));
            }
        }
        return event;
    }
}
