/*
 * End-to-end test of the discovery module. A JSON registry is attached to both a registry client
 * and a discovery client, a PgsqlLeaderSelector watches discovery, and a consumer records every
 * instance the selector hands out, with null meaning no leader. The second test checks that a
 * registry client tied to pgsql rejects a search registration.
 */
package com.elverel.service.discovery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.vallalor.service.discovery.ServiceInstanceInfo;
import com.vallalor.service.discovery.StandardPort;
import com.elverel.db.datasource.db.selector.PgsqlLeaderSelector;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

/**
 * Registering instances through the registry client, fetching them through the discovery client,
 * and the pgsql leader selector choosing the instance with the PRIMARY port.
 */
class ServiceDiscoveryTest {

    @Test
    void registeredInstancesReachTheLeaderSelector() {
        // The standby pgsql instance has no PRIMARY port, and the search instance, though it has
        // one, is a different service, so neither may be chosen as leader.
        JsonServiceRegistry registry = new JsonServiceRegistry(
            "[{\"service\":\"pgsql\",\"host\":\"db-standby\",\"ports\":{\"STANDBY\":5432}},"
                + "{\"service\":\"search\",\"host\":\"search-1\",\"ports\":{\"PRIMARY\":9200}}]");
        ServiceRegistryClient registryClient = new ServiceRegistryClient();
        registryClient.register(registry, null);

        ServiceDiscoveryClient discovery = new ServiceDiscoveryClient();
        discovery.register(registry, null);
        PgsqlLeaderSelector selector = new PgsqlLeaderSelector(discovery);
        List<ServiceInstanceInfo> targets = new ArrayList<>();
        // Returning a completed future lets the selector treat each hand-off as finished at once.
        selector.setConsumer(instance -> {
            targets.add(instance);
            return CompletableFuture.completedFuture(instance);
        });
        discovery.start();
        try {
            selector.start();
            // Only a standby is known: there is no leader yet.
            assertEquals(1, targets.size());
            assertNull(targets.get(0));

            ServiceRegistrationResult result = registryClient.register(new ServiceRegistrationInfo.Builder()
                .service("pgsql").host("db-primary").port(StandardPort.PRIMARY, 5433).build());
            // Discovery sees the new registration only after refresh(), so the last recorded
            // target is read after it.
            discovery.refresh();
            ServiceInstanceInfo leader = targets.get(targets.size() - 1);
            assertEquals("db-primary", leader.getHost());
            assertEquals(5433, leader.getPort(StandardPort.PRIMARY.toString()));

            registryClient.unregister(result.getRegistrationId());
            discovery.refresh();
            assertNull(targets.get(targets.size() - 1));
            selector.stop();
        } finally {
            // Stopping in finally releases discovery even when an assertion fails.
            discovery.stop();
        }
    }

    @Test
    void aServiceWithoutRegistryIsRefused() {
        ServiceRegistryClient registryClient = new ServiceRegistryClient();
        // Bound to pgsql only, so search has no registry and the register call below throws.
        registryClient.register(new JsonServiceRegistry("[]"), "pgsql");
        assertThrows(IllegalArgumentException.class, () -> registryClient.register(
            new ServiceRegistrationInfo.Builder().service("search").host("h").port(StandardPort.PRIMARY, 1).build()));
    }
}
