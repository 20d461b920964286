/*
 * Wraps a CallableStatement so that log entries show values set by parameter name as well as by
 * position. The inherited invoke passes each successful call to prepareParameters when parameter
 * logging is enabled. Name-keyed setter values are recorded here, and index-keyed ones by the
 * superclass.
 */
package com.elverel.jdbcquerylogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The proxy class around JDBC Callablestatement class
 *
 */
public class CallableStatementLoggingProxy extends PreparedStatementLoggingProxy implements InvocationHandler {
    /**
     * A TreeMap keeps names sorted, so they are logged alphabetically whatever order they were set
     * in; setting the same name again overwrites its earlier value.
     */
    private Map<String, String> m_namedParameters = new TreeMap<String, String>();

    /**
     * Constructor.
     * 
     * @param callableStatement the target callableStatement
     * @param config the query logging configuration
     * @param sql SQL text
     */
    public CallableStatementLoggingProxy(CallableStatement callableStatement, QueryLoggingConfiguration config, String sql) {
        super(callableStatement, config, sql);
    }

    @Override
    protected void prepareParameters(Method m, Object args[]) {
        // A String first argument marks the name-based setter overloads; args[1] is the value,
        // turned into text and cut to the configured length.
        if (S_SET_METHODS.contains(m.getName()) && args[0] instanceof String) {
            m_namedParameters.put((String) args[0],
                    QueryLogger.sqlValueToString(args[1], m.getName(), m_config.getSqlParameterMaxLen()));
        }

        // The superclass then handles index-based setters and clearParameters, which resets only
        // the positional map.
        super.prepareParameters(m, args);
    }

    @Override
    protected StringBuffer createLogEntry(Method method, Object[] args, Long duration) {
        return QueryLogger.createLogEntry(method, m_sql, duration, parametersToString(), namedParametersToString());
    }

    /**
     * Returns null when nothing was set so that section is left out; e.g. b='x' and a=5 give
     * "a:5,b:'x'".
     */
    private String namedParametersToString() {
        if (m_namedParameters.isEmpty()) {
            return null;
        }

        List<String> parameterList = new ArrayList<>();
        m_namedParameters.forEach((k, v) -> parameterList.add(k + ":" + v));
        return String.join(",", parameterList);
    }
}
