/*
 * Ties the start and stop of the pgsql registry and the service discovery client to the bean
 * lifecycle. The registry starts first and stops last, so the client runs only while the registry
 * is up. Both are checked for null at construction, so a missing dependency fails when the bean is
 * created, not when it starts.
 */
package com.elverel.db.config;

import com.google.common.base.Preconditions;
import com.elverel.config.LegacyPgsqlRegistry;
import com.elverel.service.discovery.ServiceDiscoveryClient;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

class LocalServiceDiscoveryClientLifecycleHelper {
    final LegacyPgsqlRegistry m_pgsqlRegistry;
    final ServiceDiscoveryClient m_serviceDiscoveryClient;

    public LocalServiceDiscoveryClientLifecycleHelper(
            LegacyPgsqlRegistry pgsqlRegistry,
            ServiceDiscoveryClient serviceDiscoveryClient) {
        Preconditions.checkArgument(pgsqlRegistry != null, "pgsqlRegistry must not be null");
        Preconditions.checkArgument(serviceDiscoveryClient != null, "serviceDiscoveryClient must not be null");
        m_pgsqlRegistry = pgsqlRegistry;
        m_serviceDiscoveryClient = serviceDiscoveryClient;
    }

    @PostConstruct
    public void start() {
        m_pgsqlRegistry.start();
        m_serviceDiscoveryClient.start();
    }

    @PreDestroy
    public void stop() {
        m_serviceDiscoveryClient.stop();
        m_pgsqlRegistry.stop();
    }
}
