/*
 * Builds the base settings map that the workgroup data source configuration reads, pointing at the
 * local cluster's primary address and port and logging in as the given user. Each call returns a
 * new mutable HashMap, so a test can add its own keys before handing the map to
 * WorkgroupTestBeans.start. Those keys are the database name, replica or logger settings. SSL,
 * proxies, JMX and pool monitoring are off, and the Hikari pool holds up to four connections with
 * one kept idle.
 */
package com.elverel.db.testsupport;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings the workgroup data source stack reads (its required keys with plain values), for a
 * database of the local PostgreSQL and the user the application connects as.
 */
public final class WorkgroupSettings {
    private WorkgroupSettings() {
    }

    public static Map<String, Object> of(LocalPostgres pg, String user, String password) {
        Map<String, Object> m = new HashMap<>();
        // Always the primary address; replica tests add their own host key for 127.0.0.2.
        m.put("pgsql.host", "127.0.0.1");
        m.put("pgsql.port", pg.getPort());
        m.put("pgsql.ssl.enabled", false);
        m.put("pgsql.ssl.sslmode", "prefer");
        m.put("pgsql.rdsProxyEnabled", false);
        m.put("saas.enabled", false);
        m.put("public.enabled", false);
        m.put("external.service.pgsql.enabled", false);
        m.put("jdbc.keepalive", true);
        m.put("jdbc.username", user);
        m.put("jdbc.password", password);
        m.put("jdbc.driverClassName", "org.postgresql.Driver");
        m.put("jdbc.useHikariConnectionPool", true);
        m.put("jdbc.register_jmx", false);
        // Non-lazy connections make the pool connect while the context starts, so a bad login
        // fails at startup.
        m.put("jdbc.lazy_connections", false);
        m.put("jdbc.wg.connections", 4);
        m.put("jdbc.min_idle_connections", 1);
        m.put("jdbc.wg.hikari_connection_idle_timeout", 60000);
        m.put("jdbc.wg.timeout", 10000);
        m.put("jdbc.connections.pool_monitoring.enabled", false);
        m.put("jdbc.connections.conn_hold_time_logging.enabled", false);
        m.put("hibernate_sql.second_level_cache_enabled", false);
        m.put("hibernate_sql.ehcache.default.maxEntriesLocalHeap", 1000);
        m.put("hibernate_sql.ehcache.default.timeToIdleSeconds", 600);
        m.put("hibernate_sql.ehcache.default.timeToLiveSeconds", 600);
        return m;
    }
}
