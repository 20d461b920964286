package com.elverel.jdbcquerylogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logger utility.
 * 
 */
public class QueryLogger {
    private static final Logger S_LOGGER = LoggerFactory.getLogger(QueryLogger.class);

    /**
     * Tableau specific keyword to indicate a common parent of a stacktrace. This is used to filter
     * out the common part of server stack traces to provide more concise logging information.
     */
    private static final String S_CALLSTACK_STARTING_KEYWORD = "tableau";

    /**
     * Placeholder for null values and for parameter positions that were never set.
     */
    public static final String S_NULL_STRING = "<null>";

    // These are the corresponding set methods which cannot be directly converted to string values
    protected static final Set<String> S_SET_METHODS_NO_DUMP_VALUES = new HashSet<>(
            Arrays.asList("setArray", "setAsciiStream", "setBinaryStream", "setBlob", "setCharacterStream", "setClob",
                    "setNCharacterStream", "setNClob", "setSQLXML"));

    /**
     * Common method for generating logging content.
     *
     * @param method method
     * @param sql1 sql1
     * @param duration duration
     * @param parameters paras
     * @param namedParameters named parameters
     * @return StringBuffer
     */
    public static StringBuffer createLogEntry(Method method, Object sql1, Long duration, String parameters,
            String namedParameters) {
        // Example output: "method:java.sql.Statement.executeQuery duration:120 sql:{select 1}".
        // Each section after the method is left out when its argument is null.
        StringBuffer stringBuffer = new StringBuffer("method:").append((method.getDeclaringClass()).getName())
                .append(".").append(method.getName());
        if (duration != null) {
            stringBuffer.append(" duration:").append(duration);
        }
        if (sql1 != null) {
            stringBuffer.append(" sql:{").append(sql1).append("}");
        }
        if (parameters != null) {
            stringBuffer.append(" parameters:{");
            stringBuffer.append(parameters);
            stringBuffer.append("}");
        }

        if (namedParameters != null) {
            stringBuffer.append(" named parameters:{");
            stringBuffer.append(namedParameters);
            stringBuffer.append("}");
        }

        return stringBuffer;
    }

    /**
     * To convert an SQL value to String. The size of large object types (binary, byte[], clob, etc.) is not
     * validated before the conversion.
     * 
     * @param sqlValue the input parameter
     * @param setMethodName the setter method name.
     * @param len String max length
     * @return the String which represent the input sqlValue, return "<null>" if the sqlValue is Null, return
     *         "<objecttype>" if cannot directly convert to a string value, return '<value>' if the sqlValue is String.
     */
    public static String sqlValueToString(Object sqlValue, String setMethodName, int len) {
        if (sqlValue == null) {
            return S_NULL_STRING;
        }
        String result = null;
        // Stream and LOB values are logged by class only. Their toString is not called, so logging
        // never reads them.
        if (S_SET_METHODS_NO_DUMP_VALUES.contains(setMethodName)) {
            // Cannot straight forward convert to String dump object type.
            result = "<" + sqlValue.getClass().toString() + ">";
        } else if (sqlValue instanceof byte[]) {
            // byte[] need be wrapped up, default to toString() will cause string explosion
            result = "<byte[]>";
        } else if (sqlValue instanceof String) {
            // Wrap up single quote around string type
            result = "'" + sqlValue.toString() + "'";
        } else {
            result = sqlValue.toString();
        }

        // A value's toString may return null.
        if (result == null) {
            return S_NULL_STRING;
        }

        // Quotes count toward the limit. Example: with len 5, "hello world" becomes "'hell...".
        // With len 0, any non-empty value becomes "...".
        if (result.length() > len) {
            result = result.substring(0, len) + "...";
        }
        return result;
    }

    /**
     * Returns the corresponding logger.
     *
     * @return logger
     */
    public static Logger getLogger() {
        return S_LOGGER;
    }

    /**
     * Appends the stack trace to the logging content.
     *
     * @param stringBuffer String Buffer
     * @return StringBuffer
     */
    public static StringBuffer appendStackTrace(StringBuffer stringBuffer) {
        // The first 4 entries of the call stack are omitted.
        StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
        stringBuffer.append(" callstack:{\n");
        // Index 4 skips the leading frames of getStackTrace and this logging code. The scan then
        // moves to the first frame containing the keyword. If no frame matches, start reaches the
        // end and the callstack block is empty.
        int start = 4;
        for (; start < stackTraces.length; ++start) {
            if (stackTraces[start].toString().contains(S_CALLSTACK_STARTING_KEYWORD)) {
                break;
            }
        }
        // Frames are printed from the first match down to the bottom of the stack.
        for (int i = start; i < stackTraces.length; ++i) {
            stringBuffer.append(stackTraces[i] + "\n");
        }
        stringBuffer.append("}");
        return stringBuffer;
    }

    /**
     * Retrieves the target exception from InvocationTargetException and log it.
     * InvocationTargetException is a checked exception but doesn't contain any useful information.
     * Useful information is the nested target exception.
     *
     * @param throwable Throwable
     * @param msg message
     * @throws Throwable Throwable
     */
    public static void handleException(Throwable throwable, StringBuffer msg) throws Throwable {
        Throwable t = throwable;
        // Only one level is unwrapped. Callers then see the driver's own exception, such as an
        // SQLException, not the reflection wrapper.
        if (throwable instanceof java.lang.reflect.InvocationTargetException) {
            t = ((java.lang.reflect.InvocationTargetException) throwable).getTargetException();
        }
        // The message fills the placeholder, and the trailing Throwable is logged with its stack
        // trace.
        S_LOGGER.error("{}", msg, t);

        // Rethrow the root cause exception.
        throw t;
    }
}
