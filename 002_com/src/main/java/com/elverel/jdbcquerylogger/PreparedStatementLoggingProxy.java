/*
 * Wraps a PreparedStatement so that log entries include its SQL text and the values bound to its
 * positional parameters. Setter calls named in S_SET_METHODS record each value as text under its
 * index, and clearParameters starts the record over. createLogEntry joins these values in index
 * order. StatementLoggingProxy.invoke calls prepareParameters only after the target call succeeds
 * and only when parameter logging is enabled.
 */
package com.elverel.jdbcquerylogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The Prepared statement logging proxy
 *
 */
public class PreparedStatementLoggingProxy extends StatementLoggingProxy implements InvocationHandler {
    /**
     * Setters whose second argument is the bound value; the callable subclass reuses this set for
     * its name-based overloads.
     */
    protected static final Set<String> S_SET_METHODS = new HashSet<>(Arrays.asList("setArray", "setAsciiStream",
            "setBigDecimal", "setBinaryStream", "setBlob", "setBoolean", "setByte", "setBytes", "setCharacterStream",
            "setClob", "setDate", "setDouble", "setFloat", "setInt", "setLong", "setNCharacterStream", "setNClob",
            "setNString", "setObject", "setRowId", "setShort", "setSQLXML", "setString", "setTime", "setTimestamp",
            "setURL"));
    protected static final String S_CLEAR_PARAMETERS = "clearParameters";

    /** Stores the query parameters. */
    protected Map<Integer, String> m_parameters = new TreeMap<Integer, String>();

    /** Stores the SQL string of the prepared statement statements. */
    protected final String m_sql;

    /**
     * Constructor.
     *
     * @param preparedStatement the target PreparedStatement
     * @param queryLoggingConfig {@link QueryLoggingConfiguration}
     * @param sql SQL string
     */
    public PreparedStatementLoggingProxy(PreparedStatement preparedStatement,
            QueryLoggingConfiguration queryLoggingConfig, String sql) {
        super(preparedStatement, queryLoggingConfig);
        m_sql = sql;
    }

    @Override
    protected StringBuffer createLogEntry(Method method, Object[] args, Long duration) {
        // The SQL comes from construction rather than the call's arguments; null named parameters
        // leaves that section out.
        return QueryLogger.createLogEntry(method, m_sql, duration, parametersToString(), null);
    }

    @Override
    protected void prepareParameters(Method m, Object args[]) {
        // if clearParameters() method is called, recreate the map to reset the parameters.
        if (S_CLEAR_PARAMETERS.equals(m.getName())) {
            // clearParameters is not in S_SET_METHODS, so after this reset nothing further is
            // recorded for the call.
            m_parameters = new TreeMap<Integer, String>();
        }

        // Index-based setters have an Integer first argument (the boxed int index); name-based
        // overloads are skipped here.
        if (S_SET_METHODS.contains(m.getName()) && args[0] instanceof Integer) {
            m_parameters.put((Integer) args[0],
                    QueryLogger.sqlValueToString(args[1], m.getName(), m_config.getSqlParameterMaxLen()));
        }
    }

    /**
     * Returns the query parameters in String format.
     *
     * @return query parameters
     */
    protected String parametersToString() {
        if (m_parameters.isEmpty()) {
            return null;
        }
        List<String> parameterList = new ArrayList<>();
        // The map is non-empty at this point, so max always finds a value.
        int maxParamNumber = m_parameters.keySet().stream().max(Integer::compareTo).get();
        // Indexes start at 1 and unset slots become <null> so each value keeps its position; e.g.
        // setInt(1,5) and setString(3,"a") give "5,<null>,'a'".
        for (int i = 1; i <= maxParamNumber; ++i) {
            if (m_parameters.containsKey(i)) {
                parameterList.add(m_parameters.get(i));
            } else {
                parameterList.add(QueryLogger.S_NULL_STRING);
            }
        }
        return String.join(",", parameterList);
    }
}
