/*
 * Fetches each registered ServiceRegistry on demand and on a fixed-delay timer, and keeps the last
 * answer of each. On every answer it rebuilds a per-service instance list in which a service's
 * instances come only from the registry that owns that service name. It then tells instance
 * watchers which service names changed and tells service watchers the current set of names. One
 * lock guards the registries, the answers, the merged list and the scheduler, while the registry
 * fetches themselves run outside it.
 */
package com.elverel.service.discovery;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.vallalor.service.discovery.IServiceDiscoveryClient;
import com.vallalor.service.discovery.IServiceInstanceWatcher;
import com.vallalor.service.discovery.IServiceWatcher;
import com.vallalor.service.discovery.ServiceInfo;
import com.vallalor.service.discovery.ServiceInstanceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Joins the top-level registries into one view of service instances and hands it to watchers.
 * A registry registered for a service name answers for that service only; the default registry
 * (registered with a null name) answers for every other service. Between start and stop the
 * registries are fetched every {@value #REFRESH_PERIOD_SECONDS} seconds.
 */
public class ServiceDiscoveryClient implements IServiceDiscoveryClient {
    private static final Logger S_LOGGER = LoggerFactory.getLogger(ServiceDiscoveryClient.class);
    /**
     * This is also the first delay, so the first timed refresh comes 30 seconds after the refresh
     * that start runs itself.
     */
    static final long REFRESH_PERIOD_SECONDS = 30;

    private final Object m_lock = new Object();
    private final ServiceRegistryClient m_registryClient = new ServiceRegistryClient();
    /**
     * Keyed by service name, with null for the default registry; registering again under the same
     * name replaces the entry.
     */
    private final Map<String, ServiceRegistry> m_registries = new LinkedHashMap<>();
    /**
     * Each registry's latest answer, copied in onFetch; a registry has an entry only after it has
     * answered once.
     */
    private final Map<ServiceRegistry, ListMultimap<ServiceInfo, ServiceInstanceInfo>> m_fetched = new HashMap<>();
    private final ServiceWatcherRegistry m_watchers = new ServiceWatcherRegistry();
    private final ServiceInstanceWatcherRegistry m_instanceWatchers = new ServiceInstanceWatcherRegistry();
    /**
     * Replaced whole in onFetch and never changed in place, so findInstances can copy a consistent
     * list under the lock.
     */
    private ListMultimap<String, ServiceInstanceInfo> m_instances = ArrayListMultimap.create();
    private ScheduledExecutorService m_scheduler;

    /**
     * Registers a top-level registry for a service, or the default registry when service is null.
     */
    public void register(ServiceRegistry registry, String service) {
        synchronized (m_lock) {
            m_registryClient.register(registry, service);
            m_registries.put(service, registry);
        }
        // This is done outside the lock; from now on each answer from this registry is passed to
        // onFetch.
        registry.register(fetched -> onFetch(registry, fetched));
    }

    public ServiceRegistrationResult register(ServiceRegistrationInfo registrationInfo) {
        return m_registryClient.register(registrationInfo);
    }

    public void unregister(ServiceRegistrationId registrationId) {
        m_registryClient.unregister(registrationId);
    }

    @Override
    public void register(IServiceInstanceWatcher watcher, String service) {
        synchronized (m_lock) {
            m_instanceWatchers.register(watcher, service);
            // A new watcher hears the instances known so far, once any registry has answered.
            if (!m_fetched.isEmpty()) {
                m_instanceWatchers.refresh(m_instances, null);
            }
        }
    }

    @Override
    public void unregister(IServiceInstanceWatcher watcher, String service) {
        m_instanceWatchers.unregister(watcher, service);
    }

    public void register(IServiceWatcher watcher) {
        m_watchers.register(watcher);
    }

    public void unregister(IServiceWatcher watcher) {
        m_watchers.unregister(watcher);
    }

    /**
     * Fetches every registry now and then periodically until stop.
     */
    public void start() {
        // The first fetch runs on the caller's thread before the timer exists, so start returns
        // only after one full refresh.
        refresh();
        synchronized (m_lock) {
            // A second start while the timer runs still refreshes once but does not add a second
            // timer.
            if (m_scheduler == null) {
                m_scheduler = Executors.newSingleThreadScheduledExecutor(
                    new ThreadFactoryBuilder().setNameFormat("service-discovery").setDaemon(true).build());
                m_scheduler.scheduleWithFixedDelay(this::refresh, REFRESH_PERIOD_SECONDS, REFRESH_PERIOD_SECONDS, TimeUnit.SECONDS);
            }
        }
    }

    public void stop() {
        synchronized (m_lock) {
            if (m_scheduler != null) {
                // shutdownNow interrupts a refresh that is running; a later start creates a new
                // scheduler.
                m_scheduler.shutdownNow();
                m_scheduler = null;
            }
        }
    }

    /**
     * Fetches every registry; each answer reaches the watchers through onFetch.
     */
    /**
     * The instances of a service, as last fetched.
     */
    public List<ServiceInstanceInfo> findInstances(String service) {
        synchronized (m_lock) {
            // A copy is returned, so callers can keep it while onFetch swaps in a new map.
            return new ArrayList<>(m_instances.get(service));
        }
    }

    public void refresh() {
        List<ServiceRegistry> registries;
        synchronized (m_lock) {
            // The registries are copied under the lock and fetched outside it, so a slow fetch
            // does not block register or findInstances; a registry added in the meantime waits for
            // the next refresh.
            registries = new ArrayList<>(m_registries.values());
        }
        for (ServiceRegistry registry : registries) {
            try {
                registry.fetch();
            } catch (Exception e) {
                S_LOGGER.warn("fetch from {} failed", registry, e);
            }
        }
    }

    private void onFetch(ServiceRegistry registry, ListMultimap<ServiceInfo, ServiceInstanceInfo> fetched) {
        synchronized (m_lock) {
            // The answer is copied, so later changes to the map the registry passed in do not
            // reach m_fetched.
            m_fetched.put(registry, ArrayListMultimap.create(fetched));
            ListMultimap<String, ServiceInstanceInfo> instances = ArrayListMultimap.create();
            ServiceRegistry defaultRegistry = m_registries.get(null);
            m_fetched.forEach((from, map) -> map.forEach((service, instance) -> {
                // An instance counts only when the owner of its service is the registry that
                // reported it. With a registry for "pgsql" and a default registry, "pgsql"
                // instances reported by the default are dropped, and "redis" instances count only
                // from the default. With no default registry, the owner of an unregistered name is
                // null, which never matches, so such services are dropped.
                ServiceRegistry owner = m_registries.getOrDefault(service.getName(), defaultRegistry);
                if (owner == from) {
                    instances.put(service.getName(), instance);
                }
            }));
            Set<String> changed = new HashSet<>(instances.keySet());
            changed.addAll(m_instances.keySet());
            // A name counts as changed when its instance list differs from the previous one,
            // including names that appeared or vanished, since get gives an empty list for an
            // absent name. List equality depends on order, so the same instances in another order
            // also count as a change.
            changed.removeIf(service -> Objects.equals(instances.get(service), m_instances.get(service)));
            m_instances = instances;

            Set<ServiceInfo> services = new HashSet<>();
            instances.keySet().forEach(name -> services.add(new ServiceInfo(name)));
            // Watchers are told while the lock is still held, so notifications for two registries'
            // answers never interleave.
            m_instanceWatchers.refresh(instances, changed);
            // Service watchers get a flag that is true only when at least one service's instances
            // changed.
            m_watchers.refresh(services, !changed.isEmpty());
        }
    }
}
