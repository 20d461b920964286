package com.salesforce.monitoring.opentelemetry.agent.api;

import com.salesforce.monitoring.opentelemetry.api.SfdcOpenTelemetry;

import io.opentelemetry.api.common.Attributes;
import io.opentelemetry.api.common.AttributesBuilder;
import io.opentelemetry.api.trace.Span;

import java.time.Clock;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static entry points that record agent instructions as events on the current span, or emit custom
 * events. Invalid input is logged and the call returns without recording anything.
 */
public class SalesforceAgent {

    private static final Logger logger = LoggerFactory.getLogger(SalesforceAgent.class.getName());

    /**
     * Sets a new transaction name.
     *
     * @param transactionName transaction name.
     */
    public static void setTransactionName(String transactionName) {
        if (StringUtils.isEmpty(transactionName)) {
            logger.error("Update transaction name request received with null/empty transactionName");
            return;
        }

        logger.debug("Update transaction name request received, new transaction name= {}", transactionName);

        // The name is not set on the span directly; it travels as an attribute of a span event.
        Span currentSpan = Span.current();
        if (currentSpan == null) {
            logger.error("current span is null, cannot update the transaction name");
            return;
        }

        Attributes attributes = Attributes.builder().put(SpanConstants.TRANSACTION_NAME, transactionName).build();

        currentSpan.addEvent(SpanEvent.SET_TRANSACTION_NAME.toString(), attributes);

        logger.debug("Added update transaction name event to the current span, new name= {}", transactionName);
    }

    /**
     * Adds multiple custom tags to the current span.
     *
     * @param tags input tags that are used to build the attributes.
     */
    public static void addMetricCustomTags(Map<String, Object> tags) {
        // Null and empty maps return before the current span is looked up.
        if (tags == null || tags.isEmpty()) {
            logger.debug("Skip adding empty tags.");
            return;
        }

        logger.debug("Add metric custom tags request received.");

        Span currentSpan = Span.current();
        // Unlike the other methods, this one also rejects Span.getInvalid(), which is what is
        // returned when no span is active.
        if (currentSpan == null || currentSpan.equals(Span.getInvalid())) {
            logger.error("Current span is invalid, skip adding metric custom tags.");
            return;
        }

        AttributesBuilder builder = Attributes.builder();
        for (Map.Entry<String, Object> e : tags.entrySet()) {
            // Entries with null or empty keys are skipped, and the remaining entries are still
            // recorded.
            if (StringUtils.isEmpty(e.getKey())) {
                logger.debug("Skip adding empty key.");
                continue;
            }

            // Example: the key "region" becomes "sfdc.metric.region".
            String key = String.join(MetricConstants.CUSTOM_METRIC_DELIMITER, MetricConstants.CUSTOM_METRIC_PREFIX, e.getKey());
            putAttribute(builder, key, e.getValue());
        }

        Attributes attributes = builder.build();
        // If every entry was skipped, or had a null or unsupported value, no event is added.
        if (attributes.isEmpty()) {
            return;
        }

        currentSpan.addEvent(SpanEvent.ADD_METRICS_CUSTOM_TAGS.toString(), attributes);

        logger.debug("Added metrics custom tags event to the current span.");
    }

    /**
     * Adds a custom transaction parameter.
     *
     * @param key   key of the param
     * @param value value of the param
     */
    public static void addCustomParameter(String key, boolean value) {
        // A boolean cannot be null or empty, so only the key is checked.
        if (StringUtils.isEmpty(key)) {
            logger.error("Add custom parameter request received with null/empty key");
            return;
        }

        logger.debug("Add custom parameter request received, key= {}, value= {}", key, value);

        Span currentSpan = Span.current();
        if (currentSpan == null) {
            logger.error("current span is null, cannot add a transaction param");
            return;
        }

        Attributes attributes = Attributes.builder().put(key, value).build();

        currentSpan.addEvent(SpanEvent.ADD_CUSTOM_PARAM.toString(), attributes);

        logger.debug("Added custom parameter event to the current span, key= {}, value= {}", key, value);
    }

    /**
     * Adds a custom transaction parameter.
     *
     * @param key   key of the param
     * @param value value of the param
     */
    public static void addCustomParameter(String key, String value) {
        if (StringUtils.isEmpty(key)) {
            logger.error("Add custom parameter request received with null/empty key");
            return;
        }

        // Empty strings are rejected here, unlike in the boolean and Number overloads.
        if (StringUtils.isEmpty(value)) {
            logger.error("Add custom parameter request received with null/empty value");
            return;
        }

        logger.debug("Add custom parameter request received, key= {}, value= {}", key, value);

        Span currentSpan = Span.current();
        if (currentSpan == null) {
            logger.error("current span is null, cannot add a transaction param");
            return;
        }

        Attributes attributes = Attributes.builder().put(key, value).build();

        currentSpan.addEvent(SpanEvent.ADD_CUSTOM_PARAM.toString(), attributes);

        logger.debug("Added custom parameter event to the current span, key= {}, value= {}", key, value);
    }

    /**
     * Adds a custom transaction parameter.
     *
     * @param key   key of the param
     * @param value value of the param
     */
    public static void addCustomParameter(String key, Number value) {
        if (StringUtils.isEmpty(key)) {
            logger.error("Add custom parameter request received with null/empty key");
            return;
        }

        if (value == null) {
            logger.error("Add custom parameter request received with null value");
            return;
        }

        logger.debug("Add custom parameter request received, key= {}, value= {}", key, value);

        Span currentSpan = Span.current();
        if (currentSpan == null) {
            logger.error("current span is null, cannot add a transaction param");
            return;
        }
        // Only Long, Double and Integer values are supported
        Attributes attributes = null;

        if (value instanceof Long) {
            attributes = Attributes.builder().put(key, value.longValue()).build();
        } else if (value instanceof Double) {
            attributes = Attributes.builder().put(key, value.doubleValue()).build();
        } else if (value instanceof Integer) {
            attributes = Attributes.builder().put(key, value.intValue()).build();
        }

        // Float, Short, BigDecimal and any other Number type end up here: they are logged and not
        // recorded.
        if (attributes == null) {
            logger.warn("Unsupported type, cannot add custom parameter event to the current " +
                    "span, key= {}, value= {}", key, value);
            return;
        }

        currentSpan.addEvent(SpanEvent.ADD_CUSTOM_PARAM.toString(), attributes);

        logger.debug("Added custom parameter event to the current span, param key= {}, value= {}", key,
                value);
    }

    /**
     * Sets the throwable error type on current transaction.
     *
     * @param errorType error type
     */
    public static void setTransactionErrorType(String errorType) {

        if (StringUtils.isEmpty(errorType)) {
            logger.error("set error type request received with null/empty errorType");
            return;
        }

        logger.debug("set error type request received with errorType= {}", errorType);

        Span currentSpan = Span.current();
        if (currentSpan == null) {
            logger.error("current span is null, cannot set the error type");
            return;
        }

        // The error type travels as a span event attribute under SpanConstants.ERROR_TYPE.
        Attributes attributes = Attributes.builder().put(SpanConstants.ERROR_TYPE, errorType).build();

        currentSpan.addEvent(SpanEvent.SET_ERROR_TYPE.toString(), attributes);

        logger.debug("Added set error type event to the current span, error type= {}", errorType);
    }

    /**
     * Records a custom event with the specified event type and attributes.
     * This method emits an event with the provided event type and a map of attributes.
     * The event type and attributes are added as custom attributes to the emitted event.
     * If the event type or attributes are null or empty, an error log is generated.
     * <p>
     * Attributes with reserved names will still be emitted but with a debug log message.
     * Attributes with null values will be skipped but with a debug log message.
     *
     * @param eventType  The type of the event to be recorded.
     * @param attributes A map containing attributes associated with the event.
     */
    public static void recordCustomEvent(String eventType, Map<String, Object> attributes) {
        //Guard input
        if (StringUtils.isEmpty(eventType) || attributes == null) {
            logger.error("Record custom event request received with null/empty eventType or " +
                    "attributes.");
            return;
        }

        AttributesBuilder builder = Attributes.builder();

        //Add custom attributes
        builder.put(EventConstants.CUSTOM_EVENT_TYPE_ATTRIBUTE, eventType);
        // Taken once per call, in UTC epoch milliseconds.
        builder.put(EventConstants.EVENT_TIMESTAMP_ATTRIBUTE, Clock.systemUTC().millis());
        for (Map.Entry<String, Object> e : attributes.entrySet()) {
            // A null key becomes "", and putAttribute then skips it with a warning.
            String key = e.getKey() == null ? "" : e.getKey();
            // Reserved names are only logged; the attribute is still added.
            if (EventConstants.CORE_EVENT_ATTRIBUTE_NAMES.contains(key)) {
                logger.debug("Attribute {}: The name is reserved for internal use.", key);
            }

            //Skip null values
            if (e.getValue() == null) {
                logger.debug("Skipped attribute {}: Invalid value.", key);
                continue;
            }

            // Non-null values of unsupported types are logged and left out of the event.
            putAttribute(builder, key, e.getValue());
        }

        // Emit the attributes under the event type + event domain format.
        SfdcOpenTelemetry.getEventEmitter().emit(eventType, builder.build());

        logger.debug("Processed custom event {}.", eventType);
    }

    /**
     * Adds one entry according to the value's runtime type: String, Integer, Long, Float, Double
     * or Boolean. A null builder, a null value or an empty key adds nothing and logs a warning.
     * Any other type is not added.
     */
    private static void putAttribute(AttributesBuilder builder, String key, Object value) {
        if (builder == null || value == null || StringUtils.isEmpty(key))
            logger.warn("Skip adding attributes of null/empty values.");
        else {
            if (value instanceof String) {
                builder.put(key, (String) value);
            } else if (value instanceof Integer) {
                builder.put(key, ((Integer) value).intValue());
            } else if (value instanceof Long) {
                builder.put(key, ((Long) value).longValue());
            } else if (value instanceof Float) {
                builder.put(key, ((Float) value).floatValue());
            } else if (value instanceof Double) {
                builder.put(key, ((Double) value).doubleValue());
            } else if (value instanceof Boolean) {
                builder.put(key, ((Boolean) value).booleanValue());
            } else {
                logger.warn("Attribute must be of these types: String, Double, Float, Long, Integer, or Boolean.");
            }

            logger.debug("Added attribute {}={}", key, value);
        }
    }

    /**
     * eventName is ignored. The call forwards to the two-argument form, which checks the same
     * input again.
     */
    @Deprecated
    public static void recordCustomEvent(String eventType, @SuppressWarnings("unused") String eventName, Map<String, Object> attributes) {
        if (StringUtils.isEmpty(eventType) || attributes == null) {
            logger.error("Record custom event request received with null/empty eventType or " +
                    "attributes.");
            return;
        }
        logger.debug("Calling deprecated recordCustomEvent method.");
        recordCustomEvent(eventType, attributes);
    }
}
