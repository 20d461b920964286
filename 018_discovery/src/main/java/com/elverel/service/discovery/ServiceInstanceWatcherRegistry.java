/*
 * Keeps, for each service name, a set of instance watchers, each paired with a staleness flag, and
 * pushes instance lists to them on refresh. A watcher registered here starts out stale, so the
 * next refresh delivers to it even when no update is forced. unregister drops a watcher and
 * removes the service entry once it has no watchers left. refresh walks every watched service,
 * looks up that service's instances in the supplied multimap and calls each watcher that is stale
 * or forced. All three methods synchronize on the registry and share the one map.
 */
package com.elverel.service.discovery;

import com.google.common.base.Preconditions;
import com.google.common.collect.ListMultimap;
import com.vallalor.service.discovery.IServiceInstanceWatcher;
import com.vallalor.service.discovery.ServiceInstanceInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registry for watchers.
 */
final class ServiceInstanceWatcherRegistry {

    /**
     * Constructor.
     */
    public ServiceInstanceWatcherRegistry() {
    }

    /**
     * Registers a watcher.
     *
     * @param watcher  Watcher to register
     * @param service  Service to watch
     */
    public synchronized void register(IServiceInstanceWatcher watcher,
        String service) {
        Preconditions.checkArgument(null != watcher, "watcher is null");
        Preconditions.checkArgument(StringUtils.isNotBlank(service),
            "service is blank or null");

        // The inner map is created on a service's first registration. A duplicate registration
        // returns before a new holder is stored, so the existing holder and its staleness flag are
        // kept.
        Map<IServiceInstanceWatcher, Holder> forService =
            m_watchers.computeIfAbsent(service, k -> new HashMap<>());
        if (forService.containsKey(watcher)) {
            return;
        }
        forService.put(watcher, new Holder(watcher));

        S_LOGGER.info("registered {} for {}", watcher, service);
    }

    /**
     * Unregisters a watcher.
     *
     * @param watcher  Watcher to unregister
     * @param service  Service being watched
     */
    public synchronized void unregister(IServiceInstanceWatcher watcher,
        String service) {
        Preconditions.checkArgument(null != watcher, "watcher is null");
        Preconditions.checkArgument(StringUtils.isNotBlank(service),
            "service is blank or null");

        Map<IServiceInstanceWatcher, Holder> forService =
            m_watchers.get(service);
        if (null == forService) {
            return;
        }
        if (!forService.containsKey(watcher)) {
            return;
        }
        forService.remove(watcher);
        // Dropping the emptied inner map means refresh never visits a service without watchers. It
        // also means the early return in refresh fires once the last watcher is gone.
        if (forService.isEmpty()) {
            m_watchers.remove(service);
        }

        S_LOGGER.info("unregistered {} for {}", watcher, service);
    }

    /**
     * Refreshes watchers as necessary.
     *
     * @param data          Service information to use for refresh
     * @param forceUpdates  Services whose watchers will be forced to update
     * (optional)
     */
    public synchronized void refresh(
        ListMultimap<String, ServiceInstanceInfo> data,
        Set<String> forceUpdates) {
        Preconditions.checkArgument(null != data, "data is null");
        if (m_watchers.isEmpty()) {
            return;
        }

        S_LOGGER.trace("refresh; forceUpdates:{}", forceUpdates);

        for (Map.Entry<String, Map<IServiceInstanceWatcher, Holder>> entry :
            m_watchers.entrySet()) {
            String service = entry.getKey();
            // A null forceUpdates set forces no service, so only watchers that are still stale are
            // called.
            boolean forceUpdate = (null != forceUpdates) &&
                forceUpdates.contains(service);
            // For a service missing from data, ListMultimap.get returns an empty list rather than
            // null, so its watchers are told there are no instances.
            List<ServiceInstanceInfo> instances = data.get(service);
            Map<IServiceInstanceWatcher, Holder> forService = entry.getValue();
            for (Holder holder : forService.values()) {
                if (forceUpdate) {
                    // Marking the holder stale makes the check below pass, so even a watcher that
                    // is up to date gets called again.
                    holder.m_stale.set(true);
                }
                if (!holder.m_stale.get()) {
                    continue;
                }

                S_LOGGER.trace("refreshing {} for {}", holder.m_watcher,
                    service);

                try {
                    holder.m_watcher.onInstancesUpdate(service, instances);
                    // The flag is cleared only after the callback returns normally. If it throws,
                    // the watcher stays stale and is retried on the next refresh, while the loop
                    // goes on to the remaining watchers.
                    holder.m_stale.set(false);
                }
                catch (Exception e) {
                    S_LOGGER.warn("refresh of {} for {} failed",
                        holder.m_watcher, service, e);
                }
            }
        }
    }

    /**
     * Holder for registry entries.
     */
    private static class Holder {

        /**
         * Constructor.
         *
         * @param watcher  Watcher being held
         */
        Holder(IServiceInstanceWatcher watcher) {
            m_watcher = watcher;
        }

        /**
         * Watcher detail.
         */
        final IServiceInstanceWatcher m_watcher;

        /**
         * Staleness field.
         */
        final AtomicBoolean m_stale = new AtomicBoolean(true);
    }

    /**
     * Map of watchers.  Maps service names to watcher holders.
     */
    private final Map<String, Map<IServiceInstanceWatcher, Holder>> m_watchers =
        new HashMap<>();

    /**
     * Logger.
     */
    private static final Logger S_LOGGER =
        LoggerFactory.getLogger(ServiceInstanceWatcherRegistry.class);
}
