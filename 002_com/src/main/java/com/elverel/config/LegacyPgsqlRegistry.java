/*
 * Builds a one-entry discovery view of the database from the app config instead of from
 * registrations. start sets the flag and then fetches, so the first view already holds the
 * instance; stop clears the flag, and later fetches return an empty map. Register and unregister
 * always throw, so only the config values read inside doFetch can change what is reported. Host
 * and port are read again on every fetch, so a config change shows up at the next fetch without a
 * restart.
 */
package com.elverel.config;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.vallalor.core.config.IAppConfig;
import com.vallalor.service.discovery.ServiceInfo;
import com.vallalor.service.discovery.ServiceInstanceInfo;
import com.vallalor.service.discovery.StandardPort;
import com.elverel.service.discovery.ServiceRegistrationId;
import com.elverel.service.discovery.ServiceRegistrationInfo;
import com.elverel.service.discovery.ServiceRegistrationResult;
import com.elverel.service.discovery.ServiceRegistry;
import com.elverel.service.repository.RepositoryConstants;

/**
 * Answers for the "pgsql" service from the app config: one instance at pgsql.host and pgsql.port
 * whose PRIMARY port marks it as the leader. Between start and stop it reports that instance;
 * stopped, it reports none. The config is read on every fetch.
 */
public class LegacyPgsqlRegistry extends ServiceRegistry {
    public static final String PGSQL_SERVICE = "pgsql";

    private final IAppConfig m_appConfig;
    /**
     * Volatile, so a flag that start or stop sets on one thread is seen by doFetch running on
     * another thread.
     */
    private volatile boolean m_started;

    public LegacyPgsqlRegistry(IAppConfig appConfig) {
        m_appConfig = appConfig;
    }

    public void start() {
        m_started = true;
        // The flag must be set before the fetch, because doFetch returns an empty map while
        // m_started is false.
        fetch();
    }

    public void stop() {
        m_started = false;
    }

    @Override
    protected ServiceRegistrationResult doRegister(ServiceRegistrationInfo registrationInfo) {
        throw new UnsupportedOperationException("The pgsql instance comes from the app config");
    }

    @Override
    protected void doUnregister(ServiceRegistrationId registrationId) {
        throw new UnsupportedOperationException("The pgsql instance comes from the app config");
    }

    @Override
    protected ListMultimap<ServiceInfo, ServiceInstanceInfo> doFetch() {
        ListMultimap<ServiceInfo, ServiceInstanceInfo> map = ArrayListMultimap.create();
        if (m_started) {
            String host = m_appConfig.getString(RepositoryConstants.PGSQL_HOST);
            // When pgsql.port is absent the port falls back to DEFAULT_PGSQL_PORT, so only the
            // host has to be configured.
            int port = m_appConfig.getProperty(RepositoryConstants.PGSQL_PORT, Integer.class)
                .orElse(RepositoryConstants.DEFAULT_PGSQL_PORT);
            // The instance id joins host and port, so host db1 with port 5432 gives the id
            // "db1:5432"; the PRIMARY port slot carries the leader role.
            map.put(new ServiceInfo(PGSQL_SERVICE), new ServiceInstanceInfo.Builder()
                .service(PGSQL_SERVICE).id(host + ":" + port).host(host).port(StandardPort.PRIMARY, port).build());
        }
        return map;
    }
}
