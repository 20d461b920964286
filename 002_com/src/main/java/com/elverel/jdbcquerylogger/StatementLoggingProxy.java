package com.elverel.jdbcquerylogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * This implementation of InvocationHandler is a proxy around a Statement object. It wraps method
 * invocation in order to provide "slow query threshold logging". Thus any query working execution
 * time exceeding a specified number of milliseconds is logged. This is done even when SQL query
 * logging is disabled.
 *
 */
public class StatementLoggingProxy implements InvocationHandler {
    // those are the methods which have a SQL query string as first parameters (when an argument is present)
    private static final Set<String> S_EXECUTE_METHODS = new HashSet<>(
            Arrays.asList("addBatch", "execute", "executeQuery", "executeUpdate", "executeBatch", "executeLargeBatch",
                    "executeLargeUpdate"));
    protected final Object m_target;
    protected final QueryLoggingConfiguration m_config;

    /**
     * Constructor.
     *
     * @param statement the target Statement
     * @param config {@link QueryLoggingConfiguration}
     */
    public StatementLoggingProxy(Object statement, QueryLoggingConfiguration config) {
        m_target = statement;
        m_config = config;
    }

    /**
     * Every call on the proxied statement passes through here. Only execute-family methods are
     * timed and logged.
     */
    @Override
    public Object invoke(Object proxy, Method m, Object args[]) throws Throwable {
        Object result = null;
        Long duration = null;
        try {
            // record time for the line of code following:
            boolean shouldLog = shouldLogMethod(m.getName());
            long start = 0;
            if (shouldLog) {
                // The clock is read only when the call will be logged.
                start = System.currentTimeMillis();
            }
            // Exceptions thrown by the target arrive wrapped in InvocationTargetException and are
            // unwrapped in the catch block.
            result = m.invoke(m_target, args);

            // Prepare the parameters only when the property is enabled.
            if (shouldLogParameters()) {
                // This runs only after the target call succeeds, so a setter that throws is not
                // recorded. It runs whether or not shouldLog is true, because setters are never
                // execute methods.
                prepareParameters(m, args);
            }

            if (shouldLog) {
                // Covers only the target call. Parameter preparation happens before the clock is
                // read and is not included.
                duration = System.currentTimeMillis() - start;
                logQuery(m, args, duration);
            }
        } catch (Throwable e) {
            // Duration is still null when the target call failed, so the entry has no duration.
            // handleException always throws, so the return below is reached only on success.
            QueryLogger.handleException(e, createLogEntry(m, args, duration));
        }
        return result;
    }

    /**
     * Constructs a logging content.
     *
     * @param m Method
     * @param args args
     * @param duration time cost
     */
    protected void logQuery(Method m, Object args[], Long duration) {
        StringBuffer stringBuffer = createLogEntry(m, args, duration);
        // The threshold is inclusive: with a threshold of 100, a 100 ms query is logged. Slow
        // queries are logged with a stack trace even when query logging is off. Faster ones are
        // logged only when query logging is on.
        if (shouldLogSlowQuery() && duration >= m_config.getSlowQueryThreshold()) {
            QueryLogger.appendStackTrace(stringBuffer);
            QueryLogger.getLogger().info(stringBuffer.toString());
        } else if (shouldLogQuery()) {
            QueryLogger.getLogger().info(stringBuffer.toString());
        }
    }

    /**
     * Retrieves the method info and generate a logging entry.
     *
     * @param m Method
     * @param args arguments
     * @param duration duration
     * @return StringBuffer
     */
    protected StringBuffer createLogEntry(Method m, Object[] args, Long duration) {
        // For execute methods that take SQL, args[0] is the SQL text. For calls with no arguments,
        // such as executeBatch, args is null and the sql section is left out.
        return QueryLogger.createLogEntry(m, args == null ? null : args[0], duration, null, null);
    }

    /**
     * Prepares the parameters for {@link PreparedStatementLoggingProxy}
     * and {@link CallableStatementLoggingProxy} sub-classes.
     *
     * @param m Method
     * @param args arguments
     */
    protected void prepareParameters(Method m, Object[] args) {
        // By default it does nothing.
    }

    /**
     * Returns {@code true} if either basic SQL query or slow query logging have been configured;
     * {@code false}, otherwise.
     *
     * @param methodName method name
     * @return {@code true} or {@code false}
     */
    private boolean shouldLogMethod(String methodName) {
        return (shouldLogQuery() || shouldLogSlowQuery()) && S_EXECUTE_METHODS.contains(methodName);
    }

    /**
     * Returns {@code true} if log query is enabled; {@code false} otherwise.
     *
     * @return {@code true} or {@code false}
     */
    private boolean shouldLogQuery() {
        return m_config.isLogQueryEnabled();
    }

    /**
     * Returns {@code true} if slow query threshold is enabled; {@code false} otherwise.
     *
     * @return {@code true} or {@code false}
     */
    private boolean shouldLogSlowQuery() {
        // A threshold of zero or below disables slow-query logging.
        return m_config.getSlowQueryThreshold() > 0;
    }

    /**
     * Returns {@code true} if log parameter is enabled; {@code false} otherwise.
     *
     * @return {@code true} or {@code false}
     */
    private boolean shouldLogParameters() {
        return m_config.isLogParameterEnabled();
    }
}
