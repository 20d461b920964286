package com.vallalor.structuredlogging;

import com.fasterxml.jackson.databind.ObjectWriter;
import com.google.common.base.Throwables;

import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * Simple structured logger wrapper around SLF4J. At a high level, for each log call (a.k.a. "event"), a structured logger
 * generates 2 sub-events:
 *  1. A plain text "human" log event where the human readable message is embedded with the event type so that engineers
 *     can read and search the text.
 *
 *  2. The event details (structured log attributes (i.e. key-value pairs), event type, common keys like thread ID, timestamp, etc.)
 *     are exported as a JSON object in a Map data that could be accessed by a logback appenders.
 *
 */
public class StructuredLogger
{
    /**
     * Appenders read these MDC keys. They are set only for the duration of a single log call.
     */
    public static final String ATTRIBUTE_MAP_MDC_KEY = "StructuredLogger.attributeMapJson";
    public static final String EVENT_TYPE_MDC_KEY = "StructuredLogger.eventType";

    /**
     * The first placeholder is the event type and the second is the message, e.g. "Startup :
     * server ready".
     */
    private static final String UNSTRUCTURED_MSG_FORMAT = "{} : {}";

    Logger m_logger;

    public StructuredLogger(Class<?> clazz)
    {
        m_logger = LoggerFactory.getLogger(clazz);
    }

    public static StructuredLogger getLogger(Class<?> clazz)
    {
        return new StructuredLogger(clazz);
    }

    public void error(EventType eventType, Object messageOrJsonSerializableObject)
    {
        // The level is checked first, so a disabled level never builds a map or serializes JSON.
        if (m_logger.isErrorEnabled())
        {
            logError(eventType, messageOrJsonSerializableObject);
        }
    }

    public void error(EventType eventType, String message, Throwable throwable)
    {
        if (m_logger.isErrorEnabled())
        {
            // The throwable is stored under ERR as stack trace text, next to the message under
            // MSG.
            logError(eventType, StructuredLogAttributeMap.of(CommonAttributes.MSG, message, CommonAttributes.ERR, throwable));
        }
    }

    public void warn(EventType eventType, Object messageOrJsonSerializableObject)
    {
        if (m_logger.isWarnEnabled())
        {
            logWarn(eventType, messageOrJsonSerializableObject);
        }
    }

    public void warn(EventType eventType, String message, Throwable throwable)
    {
        if (m_logger.isWarnEnabled())
        {
            logWarn(eventType, StructuredLogAttributeMap.of(CommonAttributes.MSG, message, CommonAttributes.ERR, throwable));
        }
    }

    public void info(EventType eventType, Object messageOrJsonSerializableObject)
    {
        if (m_logger.isInfoEnabled())
        {
            logInfo(eventType, messageOrJsonSerializableObject);
        }
    }

    public void info(EventType eventType, String message, Throwable throwable)
    {
        if (m_logger.isInfoEnabled())
        {
            logInfo(eventType, StructuredLogAttributeMap.of(CommonAttributes.MSG, message, CommonAttributes.ERR, throwable));
        }
    }

    public void debug(EventType eventType, Object messageOrJsonSerializableObject)
    {
        if (m_logger.isDebugEnabled())
        {
            logDebug(eventType, messageOrJsonSerializableObject);
        }
    }

    public void debug(EventType eventType, String message, Throwable throwable)
    {
        if (m_logger.isDebugEnabled())
        {
            logDebug(eventType, StructuredLogAttributeMap.of(CommonAttributes.MSG, message, CommonAttributes.ERR, throwable));
        }
    }

    public void trace(EventType eventType, Object messageOrJsonSerializableObject)
    {
        if (m_logger.isTraceEnabled())
        {
            logTrace(eventType, messageOrJsonSerializableObject);
        }
    }

    public void trace(EventType eventType, String message, Throwable throwable)
    {
        if (m_logger.isTraceEnabled())
        {
            logTrace(eventType, StructuredLogAttributeMap.of(CommonAttributes.MSG, message, CommonAttributes.ERR, throwable));
        }
    }

    /*
     * Logs object event as error.
     */
    private void logError(EventType eventType, Object value)
    {
        log(msg -> m_logger.error(UNSTRUCTURED_MSG_FORMAT, eventType, msg), eventType, value);
    }

    /*
     * Logs object event as warning.
     */
    private void logWarn(EventType eventType, Object value)
    {
        log(msg -> m_logger.warn(UNSTRUCTURED_MSG_FORMAT, eventType, msg), eventType, value);
    }

    /*
     * Logs object event as info.
     */
    private void logInfo(EventType eventType, Object value)
    {
        log(msg -> m_logger.info(UNSTRUCTURED_MSG_FORMAT, eventType, msg), eventType, value);
    }

    /*
     * Logs object event as debug.
     */
    private void logDebug(EventType eventType, Object value)
    {
        log(msg -> m_logger.debug(UNSTRUCTURED_MSG_FORMAT, eventType, msg), eventType, value);
    }

    /*
     * Logs object event as trace.
     */
    private void logTrace(EventType eventType, Object value)
    {
        log(msg -> m_logger.trace(UNSTRUCTURED_MSG_FORMAT, eventType, msg), eventType, value);
    }

    /*
     * Logs object event using the given logFn consumer.
     */
    private void log(Consumer<String> logFn, EventType eventType, Object value)
    {
        // A bare Throwable is logged as its stack trace string, so both the text line and the JSON
        // hold that string.
        if (value instanceof Throwable)
        {
            value = Throwables.getStackTraceAsString((Throwable) value);
        }

        // The JSON is computed even for strings. A String value serializes as a quoted JSON
        // string.
        String json = getJsonRepresentationForValue(value);
        // Strings go into the text line with platform line separators replaced by spaces, e.g.
        // "a\nb" becomes "a b" where the separator is "\n". Any other value appears as its JSON
        // text.
        String msg = (value instanceof String) ? ((String) value).replace(System.lineSeparator(), " ") : json;

        try
        {
            // MDC is per thread. These keys are set just before the call so the appender sees them
            // for this event only.
            MDC.put(EVENT_TYPE_MDC_KEY, eventType.toString());
            MDC.put(ATTRIBUTE_MAP_MDC_KEY,  json);
            logFn.accept(msg);
        }
        finally
        {
            // Runs even if logging throws, so stale values never attach to later events on the
            // same thread.
            MDC.remove(EVENT_TYPE_MDC_KEY);
            MDC.remove(ATTRIBUTE_MAP_MDC_KEY);
        }
    }

    /*
     * Returns JSON representation for the given object.
     */
    private String getJsonRepresentationForValue(Object value)
    {
        ObjectWriter writer = LogConfiguration.getJsonWriter();

        try
        {
            return writer.writeValueAsString(value);
        }
        catch (Exception ex)
        {
            // The marker string replaces both the MDC JSON and the message, so a serialization
            // error never escapes the log call.
            return String.format("!! Log message JSON serialization failure: %s !!", ex);
        }
    }
}
