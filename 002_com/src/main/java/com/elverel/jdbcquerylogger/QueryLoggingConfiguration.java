package com.elverel.jdbcquerylogger;

import com.vallalor.core.config.IAppConfig;

/**
 * The query logging configurations. Different ways to set configuration values can be supported by
 * using different IAppConfig implementations.
 * 
 */
public class QueryLoggingConfiguration {
    public static final String S_SLOW_QUERY_THRESHOLD_PROPERTY_KEY = "jdbcquerylogger.slowquerythresholdms";
    public static final String S_LOG_SQL_ENABLED_PROPERTY_KEY = "jdbcquerylogger.logsqlenabled";
    public static final String S_LOG_SQL_PARAMETER_ENABLED_PROPERTY_KEY = "jdbcquerylogger.logsqlparameterenabled";
    public static final String S_SQL_PARAMETER_MAX_LEN_PROPERTY_KEY = "jdbcquerylogger.sqlparametermaxLen";
    /**
     * Milliseconds. Zero or a negative value turns off slow-query logging, because the proxy
     * checks for a value greater than 0.
     */
    public static final long S_SLOW_QUERY_THRESHOLD_DEFAULT = 100;
    /**
     * Plain query logging is off by default. Only slow queries are logged.
     */
    public static final boolean S_LOG_SQL_ENABLED_DEFAULT = false;
    /**
     * Parameters are captured by default but appear only in entries that are actually logged.
     */
    public static final boolean S_LOG_SQL_PARAMETER_ENABLED_DEFAULT = true;
    /**
     * Maximum characters per parameter value before "..." is appended.
     */
    public static final int S_SQL_PARAMETER_MAX_LEN_DEFAULT = 255;

    // The slow query threshold.
    // If the query execution time is larger than or equal to this threshold, the query is logged.
    private long m_slowQueryThreshold = S_SLOW_QUERY_THRESHOLD_DEFAULT;

    // Whether SQL query is logged.
    private boolean m_logQueryEnabled = S_LOG_SQL_ENABLED_DEFAULT;

    // Whether SQL parameters are logged.
    private boolean m_logParameterEnabled = S_LOG_SQL_PARAMETER_ENABLED_DEFAULT;

    // The SQL parameter max len value.
    private int m_sqlParameterMaxLen = S_SQL_PARAMETER_MAX_LEN_DEFAULT;

    /**
     * Instantiates reading the configuration.
     *
     * @param appConfig {@link IAppConfig}
     */
    public QueryLoggingConfiguration(IAppConfig appConfig) {
        // A null appConfig keeps every default. Otherwise each missing key falls back to its own
        // default.
        if (appConfig != null) {
            m_slowQueryThreshold = appConfig.getProperty(S_SLOW_QUERY_THRESHOLD_PROPERTY_KEY, Long.class)
                    .orElse(S_SLOW_QUERY_THRESHOLD_DEFAULT);
            m_logQueryEnabled = appConfig.getProperty(S_LOG_SQL_ENABLED_PROPERTY_KEY, Boolean.class)
                    .orElse(S_LOG_SQL_ENABLED_DEFAULT);
            m_logParameterEnabled = appConfig.getProperty(S_LOG_SQL_PARAMETER_ENABLED_PROPERTY_KEY, Boolean.class)
                    .orElse(S_LOG_SQL_PARAMETER_ENABLED_DEFAULT);
            m_sqlParameterMaxLen = appConfig.getProperty(S_SQL_PARAMETER_MAX_LEN_PROPERTY_KEY, Integer.class)
                    .orElse(S_SQL_PARAMETER_MAX_LEN_DEFAULT);
        }
    }

    /**
     * Returns the slow query threshold value.
     *
     * @return slow query threshold
     */
    public long getSlowQueryThreshold() {
        return m_slowQueryThreshold;
    }

    /**
     * Returns {@code true} if the log is enabled for SQL queries containing parameters; {@code false}, otherwise.
     *
     * @return whether log parameter is enabled
     */
    public boolean isLogParameterEnabled() {
        return m_logParameterEnabled;
    }

    /**
     * Returns {@code true} if log query is enabled; {@code false} otherwise.
     *
     * @return whether log query is enabled
     */
    public boolean isLogQueryEnabled() {
        return m_logQueryEnabled;
    }

    /**
     * Returns the max len value for a SQL parameter.
     *
     * @return sql parameter max value
     */
    public int getSqlParameterMaxLen() {
        return m_sqlParameterMaxLen;
    }
}
