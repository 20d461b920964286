/*
 * Wraps a pooled JDBC connection so that every statement it creates is counted and, when a logging
 * configuration is given, wrapped in a JDK dynamic proxy that logs queries. Every statement
 * factory routes through one of the three logged overloads, which keeps the count and the wrapping
 * in one place. close runs only once: it measures the time since the wrapper was created, logs it
 * against the optional threshold, hands the underlying connection to the close hook, and then
 * always closes that connection. All other Connection methods pass straight through, so
 * transactions, savepoints and settings act on the wrapped connection directly.
 */
package com.elverel.db.datasource.db;

import com.elverel.jdbcquerylogger.CallableStatementLoggingProxy;
import com.elverel.jdbcquerylogger.PreparedStatementLoggingProxy;
import com.elverel.jdbcquerylogger.QueryLoggingConfiguration;
import com.elverel.jdbcquerylogger.StatementLoggingProxy;

import java.lang.reflect.Proxy;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.ShardingKey;
import java.sql.Statement;
import java.sql.Struct;
import java.time.Duration;
import java.time.Instant;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A pooled connection as handed out to callers: it counts the statements made on it, wraps them
 * in the query logging proxies when query logging is configured, logs how long it was held when
 * that reaches the threshold, and runs the monitoring hook on close. Everything else goes straight
 * to the wrapped connection.
 */
public class MonitoredConnection implements Connection {
    private static final Logger S_LOGGER = LoggerFactory.getLogger(MonitoredConnection.class);

    private final Connection m_conn;
    /**
     * Measured in milliseconds; an empty Optional turns hold-time logging off entirely.
     */
    private final Optional<Double> m_holdTimeMsLogThreshold;
    /**
     * Null means statements are returned unwrapped, but they are still counted.
     */
    private final QueryLoggingConfiguration m_queryLoggingConfiguration;
    /**
     * May be null. The hook receives the wrapped connection, not this wrapper.
     */
    private final Consumer<Connection> m_onClose;
    /**
     * Captured when the wrapper is built, so hold time runs from wrapping to close.
     */
    private final Instant m_openedAt = Instant.now();
    /**
     * Atomic, so statements created from several threads are all counted.
     */
    private final AtomicInteger m_statementCount = new AtomicInteger();
    /**
     * Set on the first close; every later close returns at once.
     */
    private boolean m_closed;

    public MonitoredConnection(Connection conn, Optional<Double> holdTimeMsLogThreshold,
                               QueryLoggingConfiguration queryLoggingConfiguration, Consumer<Connection> onClose) {
        m_conn = conn;
        m_holdTimeMsLogThreshold = holdTimeMsLogThreshold;
        m_queryLoggingConfiguration = queryLoggingConfiguration;
        m_onClose = onClose;
    }

    /**
     * @return how many statements were made on this connection
     */
    public int getStatementCount() {
        return m_statementCount.get();
    }

    /**
     * The count rises even when no proxy is made. A proxied statement implements only Statement,
     * so casting it to a driver class works only when logging is off.
     */
    private Statement logged(Statement statement) {
        m_statementCount.incrementAndGet();
        return m_queryLoggingConfiguration == null ? statement : (Statement) Proxy.newProxyInstance(
            Statement.class.getClassLoader(), new Class<?>[] {Statement.class},
            new StatementLoggingProxy(statement, m_queryLoggingConfiguration));
    }

    /**
     * Hands the SQL text to the proxy, because a prepared statement's no-argument execute calls do
     * not carry it.
     */
    private PreparedStatement logged(PreparedStatement statement, String sql) {
        m_statementCount.incrementAndGet();
        return m_queryLoggingConfiguration == null ? statement : (PreparedStatement) Proxy.newProxyInstance(
            PreparedStatement.class.getClassLoader(), new Class<?>[] {PreparedStatement.class},
            new PreparedStatementLoggingProxy(statement, m_queryLoggingConfiguration, sql));
    }

    /**
     * Same as the prepared form, but with the callable-statement proxy, so calls made through
     * prepareCall are logged with their SQL too.
     */
    private CallableStatement logged(CallableStatement statement, String sql) {
        m_statementCount.incrementAndGet();
        return m_queryLoggingConfiguration == null ? statement : (CallableStatement) Proxy.newProxyInstance(
            CallableStatement.class.getClassLoader(), new Class<?>[] {CallableStatement.class},
            new CallableStatementLoggingProxy(statement, m_queryLoggingConfiguration, sql));
    }

    @Override
    public void close() throws SQLException {
        // The early return keeps the hold-time log, the hook and the underlying close from running
        // twice.
        if (m_closed) {
            return;
        }
        m_closed = true;
        // Nanoseconds divided by 1e6 give fractional milliseconds, so 1,234,567 ns becomes
        // 1.234567 ms and is logged as "1.23".
        double heldMs = Duration.between(m_openedAt, Instant.now()).toNanos() / 1e6;
        // The threshold is inclusive, so with a threshold of 100.0, a hold of exactly 100.0 ms is
        // logged.
        if (m_holdTimeMsLogThreshold.isPresent() && heldMs >= m_holdTimeMsLogThreshold.get()) {
            S_LOGGER.info("Connection was held for {} ms", String.format("%.2f", heldMs));
        }
        // The hook runs before the close and sees the connection still open. The finally block
        // closes it even when the hook throws; if both throw, the exception from close is the one
        // that propagates.
        try {
            if (m_onClose != null) {
                m_onClose.accept(m_conn);
            }
        } finally {
            m_conn.close();
        }
    }

    @Override
    public Statement createStatement() throws SQLException {
        // Each createStatement overload goes through the single-argument logged method, so each
        // one counts once.
        return logged(m_conn.createStatement());
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        return logged(m_conn.createStatement(resultSetType, resultSetConcurrency));
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return logged(m_conn.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability));
    }

    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        // Every prepareStatement overload passes along its SQL, whatever key or result-set options
        // it takes.
        return logged(m_conn.prepareStatement(sql), sql);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        return logged(m_conn.prepareStatement(sql, autoGeneratedKeys), sql);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        return logged(m_conn.prepareStatement(sql, columnIndexes), sql);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        return logged(m_conn.prepareStatement(sql, columnNames), sql);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        return logged(m_conn.prepareStatement(sql, resultSetType, resultSetConcurrency), sql);
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return logged(m_conn.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability), sql);
    }

    @Override
    public CallableStatement prepareCall(String sql) throws SQLException {
        // The prepareCall overloads likewise pass their SQL to the callable form of logged.
        return logged(m_conn.prepareCall(sql), sql);
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        return logged(m_conn.prepareCall(sql, resultSetType, resultSetConcurrency), sql);
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        return logged(m_conn.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability), sql);
    }

    @Override
    public boolean isClosed() throws SQLException {
        // Reports closed as soon as this wrapper's close has run. Before that, it still reports
        // closed if the wrapped connection was closed some other way.
        return m_closed || m_conn.isClosed();
    }

    @Override
    public void abort(Executor executor) throws SQLException {
        // Goes straight to the wrapped connection: no hold-time log, no hook, and m_closed stays
        // false, so isClosed then depends on the wrapped connection alone.
        m_conn.abort(executor);
    }

    @Override
    public void beginRequest() throws SQLException {
        m_conn.beginRequest();
    }

    @Override
    public void clearWarnings() throws SQLException {
        m_conn.clearWarnings();
    }

    @Override
    public void commit() throws SQLException {
        // Commit and rollback act on the wrapped connection directly, so statement counting has no
        // part in transaction boundaries.
        m_conn.commit();
    }

    @Override
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        return m_conn.createArrayOf(typeName, elements);
    }

    @Override
    public Blob createBlob() throws SQLException {
        return m_conn.createBlob();
    }

    @Override
    public Clob createClob() throws SQLException {
        return m_conn.createClob();
    }

    @Override
    public NClob createNClob() throws SQLException {
        return m_conn.createNClob();
    }

    @Override
    public SQLXML createSQLXML() throws SQLException {
        return m_conn.createSQLXML();
    }

    @Override
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        return m_conn.createStruct(typeName, attributes);
    }

    @Override
    public void endRequest() throws SQLException {
        m_conn.endRequest();
    }

    @Override
    public boolean getAutoCommit() throws SQLException {
        return m_conn.getAutoCommit();
    }

    @Override
    public String getCatalog() throws SQLException {
        return m_conn.getCatalog();
    }

    @Override
    public Properties getClientInfo() throws SQLException {
        return m_conn.getClientInfo();
    }

    @Override
    public String getClientInfo(String name) throws SQLException {
        return m_conn.getClientInfo(name);
    }

    @Override
    public int getHoldability() throws SQLException {
        return m_conn.getHoldability();
    }

    @Override
    public DatabaseMetaData getMetaData() throws SQLException {
        // The metadata comes from the wrapped connection, and queries it runs are not counted or
        // logged here.
        return m_conn.getMetaData();
    }

    @Override
    public int getNetworkTimeout() throws SQLException {
        return m_conn.getNetworkTimeout();
    }

    @Override
    public String getSchema() throws SQLException {
        return m_conn.getSchema();
    }

    @Override
    public int getTransactionIsolation() throws SQLException {
        return m_conn.getTransactionIsolation();
    }

    @Override
    public Map<String, Class<?>> getTypeMap() throws SQLException {
        return m_conn.getTypeMap();
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        return m_conn.getWarnings();
    }

    @Override
    public boolean isReadOnly() throws SQLException {
        return m_conn.isReadOnly();
    }

    @Override
    public boolean isValid(int timeout) throws SQLException {
        return m_conn.isValid(timeout);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // isWrapperFor and unwrap are answered by the wrapped connection, so they never return
        // this wrapper, and statements made on an unwrapped object skip counting and logging.
        return m_conn.isWrapperFor(iface);
    }

    @Override
    public String nativeSQL(String sql) throws SQLException {
        return m_conn.nativeSQL(sql);
    }

    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        m_conn.releaseSavepoint(savepoint);
    }

    @Override
    public void rollback() throws SQLException {
        m_conn.rollback();
    }

    @Override
    public void rollback(Savepoint savepoint) throws SQLException {
        m_conn.rollback(savepoint);
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        m_conn.setAutoCommit(autoCommit);
    }

    @Override
    public void setCatalog(String catalog) throws SQLException {
        m_conn.setCatalog(catalog);
    }

    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        m_conn.setClientInfo(properties);
    }

    @Override
    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        m_conn.setClientInfo(name, value);
    }

    @Override
    public void setHoldability(int holdability) throws SQLException {
        m_conn.setHoldability(holdability);
    }

    @Override
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        m_conn.setNetworkTimeout(executor, milliseconds);
    }

    @Override
    public void setReadOnly(boolean readOnly) throws SQLException {
        m_conn.setReadOnly(readOnly);
    }

    @Override
    public Savepoint setSavepoint() throws SQLException {
        return m_conn.setSavepoint();
    }

    @Override
    public Savepoint setSavepoint(String name) throws SQLException {
        return m_conn.setSavepoint(name);
    }

    @Override
    public void setSchema(String schema) throws SQLException {
        m_conn.setSchema(schema);
    }

    @Override
    public void setShardingKey(ShardingKey shardingKey) throws SQLException {
        m_conn.setShardingKey(shardingKey);
    }

    @Override
    public void setShardingKey(ShardingKey shardingKey, ShardingKey superShardingKey) throws SQLException {
        m_conn.setShardingKey(shardingKey, superShardingKey);
    }

    @Override
    public boolean setShardingKeyIfValid(ShardingKey shardingKey, int timeout) throws SQLException {
        return m_conn.setShardingKeyIfValid(shardingKey, timeout);
    }

    @Override
    public boolean setShardingKeyIfValid(ShardingKey shardingKey, ShardingKey superShardingKey, int timeout) throws SQLException {
        return m_conn.setShardingKeyIfValid(shardingKey, superShardingKey, timeout);
    }

    @Override
    public void setTransactionIsolation(int level) throws SQLException {
        m_conn.setTransactionIsolation(level);
    }

    @Override
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        m_conn.setTypeMap(map);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Anything obtained through unwrap bypasses the statement count, the query logging and the
        // close hook.
        return m_conn.unwrap(iface);
    }
}
