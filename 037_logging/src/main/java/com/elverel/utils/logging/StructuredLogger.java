package com.elverel.utils.logging;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.event.Level;

/**
 * Thread-safe logger to output structured log messages in key=value format.
 *
 * <ul>
 *     <li>Built-in support for logging the start and end of a scope (usually a function).</li>
 *     <li>Function annotation programming model automatically logs scopes with minimal clutter.</li>
 * </ul>
 *
 * Structured log messages contained within a "scope" (usually a function) have
 * the following properties:
 *
 * <ul>
 *     <li>Always provides an event name</li>
 *     <li>Optionally provides additional key-value pairs specific to the event</li>
 *     <li>Any number of key-value pairs can be passed along with the event name
 *     in the same statement.</li>
 *     <li>Any number of additional key-value pairs can be added to the scope
 *     before the scope ends.</li>
 *     <li>Scope end is always logged; scope start is logged automatically
 *     unless disabled.</li>
 *     <li>Summarized in a single line using key="value" format so typical log
 *     filtering is effective</li>
 *     <li>Provides the total run time for the scope.</li>
 *     <li>Provides the message of any uncaught error in the scope.</li>
 * </ul>
 */
public class StructuredLogger {
    private static final Logger S_LOGGER = LoggerFactory.getLogger(StructuredLogger.class);

    static final class LoggingOptions {
        private final Level m_msgLevel;
        private final Level m_excLevel;
        private final boolean m_logException;
        private final boolean m_autoBegin;

        LoggingOptions(Level msgLevel, Level excLevel, boolean logException, boolean autoBegin) {
            m_msgLevel = msgLevel;
            m_excLevel = excLevel;
            m_logException = logException;
            m_autoBegin = autoBegin;
        }
    }

    /**
     * State of one active scope on one thread. m_data stays null until data is added.
     * LinkedHashMap keeps keys in insertion order, and a repeated key replaces the value in its
     * first position.
     */
    static final class Scope {
        private final String m_name;
        private final long m_startTimeMillis;
        private final Logger m_logger;
        private final LoggingOptions m_loggingOptions;

        private Map<String, String> m_data;

        private Scope(String name, Logger logger, LoggingOptions loggingOptions) {
            m_name = name;
            m_logger = logger;
            m_loggingOptions = loggingOptions;
            m_startTimeMillis = System.currentTimeMillis();
        }

        private void addData(String key, Object value) {
            if (m_data == null) {
                m_data = new LinkedHashMap<>();
            }
            // A null value is stored as the string "null", so map values are never null.
            m_data.put(key, value != null ? value.toString() : "null");
        }

        private void addData(Object[] keysAndValues) {
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                addData(keysAndValues[i].toString(), keysAndValues[i + 1]);
            }
        }
    }

    /**
     * Each thread has its own current scope, so scopes on different threads never see each other's
     * data.
     */
    private static final ThreadLocal<Scope> S_CURRENT_SCOPE = new ThreadLocal<>();

    /**
     * Add any additional data to an existing scope.  Data gathered before a
     * logBegin() call or the end of the scope will be logged as part of either
     * the begin message or the end message.
     * @param key Identifies the new data
     * @param value The new data, which will be converted to a string.
     */
    public static void addData(String key, Object value) {
        // Without a current scope the data is dropped with a warning rather than stored.
        Scope scope = S_CURRENT_SCOPE.get();
        if (scope == null) {
            S_LOGGER.warn("tried to add data to non-existent scope");
        } else {
            scope.addData(key, value);
        }
    }

    /**
     * Add any additional data to an existing scope.  Data gathered before a
     * logBegin() call or the end of the scope will be logged as part of either
     * the begin message or the end message.  Keys and values are
     * added sequentially to internal storage.
     * @param keysAndValues {@code key1, value1, key2, value2, ...,}  Odd
     * rightmost values will be ignored.
     */
    public static void addData(Object... keysAndValues) {
        Scope scope = S_CURRENT_SCOPE.get();
        if (scope == null) {
            S_LOGGER.warn("tried to add data to non-existent scope");
        } else {
            scope.addData(keysAndValues);
        }
    }

    /**
     * Write a structured logging message for the beginning of the current
     * scope.
     * @param keysAndValues {@code key1, value1, key2, value2, ...,}  Odd
     * rightmost values will be ignored.
     */
    public static void logBegin(Object...keysAndValues) {
        Scope scope = S_CURRENT_SCOPE.get();
        if (scope == null) {
            S_LOGGER.warn("tried to log from a non-existent scope");
        } else {
            // Begin data stays in the scope, so it is repeated in the end message.
            addData(keysAndValues);
            logScopeStart(scope.m_name, scope.m_data, scope.m_logger, scope.m_loggingOptions);
        }
    }

    /**
     * Write a simple event message composed of the event name and any
     * associated data.
     * @param name Name of the event
     * @param keysAndValues {@code key1, value1, key2, value2, ...,}  Odd
     * rightmost values will be ignored.
     */
    public static void logEvent(String name, Object...keysAndValues) {
        Scope scope = S_CURRENT_SCOPE.get();
        if (scope == null) {
            S_LOGGER.warn("tried to log from a non-existent scope");
        } else {
            logEvent(name, scope.m_logger, keysAndValues);
        }
    }

    /**
     * Write a simple event message composed of the event name and any
     * associated data.
     * @param logger The logger which should be used.
     * @param name Name of the event
     * @param keysAndValues {@code key1, value1, key2, value2, ...,}  Odd
     *                      rightmost values will be ignored.
     */
    public static void logEvent(Logger logger, String name, Object...keysAndValues) {
        logEvent(name, logger, keysAndValues);
    }

    /**
     * Logs without touching any scope. runTimeMillis, additionalData and ex may each be null to
     * leave out their entry.
     */
    public static void logEvent(Logger logger, Level level, String name, Map<String, String> additionalData, Long runTimeMillis, Throwable ex) {
        String message = formatMessage(name, null, additionalData, runTimeMillis, ex);
        logAtLevel(logger, level, message, ex);
    }


    /**
     * The begin message is logged with no data, since none can exist yet, before the new scope
     * becomes current. The previous scope is returned, and the caller must pass it to popScope or
     * popScope2 so nested scopes unwind in order.
     */
    static Scope pushScope(String name, String artActivity, Logger logger, LoggingOptions loggingOptions) {
        Scope newScope = new Scope(name, logger, loggingOptions);
        if (loggingOptions.m_autoBegin) {
            logScopeStart(name, null, logger, loggingOptions);
        }

        // Push new scope
        Scope oldScope = S_CURRENT_SCOPE.get();
        S_CURRENT_SCOPE.set(newScope);

        return oldScope;
    }


    static void popScope(Scope oldScope) {
        popScope2(null, oldScope);
    }

    static void popScope2(Throwable ex, Scope oldScope) {
        // Pop current scope and restore the old scope
        Scope currentScope = S_CURRENT_SCOPE.get();
        // The previous scope is restored before anything is logged, so the ended scope is never
        // left current. Duration is wall-clock milliseconds.
        S_CURRENT_SCOPE.set(oldScope);

        if (currentScope == null) {
            S_LOGGER.warn("tried to pop a scope with nothing on the stack");
        } else {

            long duration = System.currentTimeMillis() - currentScope.m_startTimeMillis;
            logScopeEnd(currentScope.m_name, duration, currentScope.m_data, ex, currentScope.m_logger,
                currentScope.m_loggingOptions);
        }
    }

    /**
     * Entries always come out in this order: event, totalTime, additional data, errorMessage. A
     * blank suffix leaves the event name as given; otherwise it becomes "name.suffix", e.g.
     * "load.end".
     */
    private static String formatMessage(String operationName, String suffix,
        Map<String, String> additionalData, Long runTimeMillis, Throwable ex) {
        StructuredLogMessage message = new StructuredLogMessage();
        if (StringUtils.isNotBlank(suffix)) {
            message.add("event", operationName + "." + suffix);
        }
        else {
            message.add("event", operationName);
        }
        if (runTimeMillis != null) {
            // Milliseconds become seconds, e.g. 1500 becomes 1.5.
            message.add("totalTime", runTimeMillis / 1000.0);
        }
        if (additionalData != null) {
            additionalData.entrySet().forEach(p -> message.add(p.getKey(), p.getValue()));
        }
        if (ex != null) {
            // A null exception message is logged as errorMessage=null.
            message.add("errorMessage", ex.getMessage());
        }
        return message.format();
    }

    private static void logEvent(String name, Logger logger, Object...data) {
        StructuredLogMessage message = new StructuredLogMessage();
        message.add("event", name);
        // Pairs are read as in StructuredLogMessage.add, an odd trailing element is ignored, and
        // the level is always INFO.
        for (int i = 0; i + 1 < data.length; i += 2) {
            message.add(data[i].toString(), data[i + 1]);
        }
        logger.info(message.format());
    }

    private static void logAtLevel(Logger logger, Level level, String message, Throwable ex) {
        // INFO and any level not listed fall through to logger.info.
        switch (level) {
            case DEBUG:
                logger.debug(message, ex);
                break;

            case WARN:
                logger.warn(message, ex);
                break;

            case ERROR:
                logger.error(message, ex);
                break;

            case TRACE:
                logger.trace(message, ex);
                break;

            case INFO:
            default:
                logger.info(message, ex);
                break;
        }
    }

    private static void logScopeStart(String operationName, Map<String, String> additionalData,
            Logger logger, LoggingOptions loggingOptions) {
        String message = formatMessage(operationName, "begin", additionalData, null, null);
        logAtLevel(logger, loggingOptions.m_msgLevel, message, null);
    }

    private static void logScopeEnd(String operationName, long runTimeMillis, Map<String, String> additionalData, Throwable ex, Logger logger,
            LoggingOptions loggingOptions) {
        // With an exception the event ends in ".error" and uses the exception level. The stack
        // trace is attached only when m_logException is set, but errorMessage is always present.
        Level level = ex == null ? loggingOptions.m_msgLevel : loggingOptions.m_excLevel;
        String message = formatMessage(operationName, ex != null ? "error" : "end", additionalData, runTimeMillis, ex);
        logAtLevel(logger, level, message, loggingOptions.m_logException ? ex : null);
    }
}
