package com.elverel.service.discovery;

import com.google.common.base.Preconditions;
import com.vallalor.service.discovery.IServiceWatcher;
import com.vallalor.service.discovery.ServiceInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registry for watchers.
 */
final class ServiceWatcherRegistry {

    /**
     * Constructor.
     */
    public ServiceWatcherRegistry() {
    }

    /**
     * Registers a watcher.
     *
     * @param watcher  Watcher to register
     */
    public synchronized void register(IServiceWatcher watcher) {
        Preconditions.checkArgument(null != watcher, "watcher is null");

        // A second register is a no-op and keeps the watcher's stale flag.
        if (m_watchers.containsKey(watcher)) {
            return;
        }
        // New holders start stale, so the next refresh notifies them even when not forced.
        m_watchers.put(watcher, new Holder(watcher));

        S_LOGGER.info("registered {}", watcher);
    }

    /**
     * Unregisters a watcher.
     *
     * @param watcher  Watcher to unregister
     */
    public synchronized void unregister(IServiceWatcher watcher) {
        Preconditions.checkArgument(null != watcher, "watcher is null");

        if (!m_watchers.containsKey(watcher)) {
            return;
        }
        m_watchers.remove(watcher);

        S_LOGGER.info("unregistered {}", watcher);
    }

    /**
     * Refreshes watchers as necessary.
     *
     * @param services     Service information to use for refresh
     * @param forceUpdate  Whether or not watchers should be forced to update
     */
    public synchronized void refresh(Set<ServiceInfo> services,
        boolean forceUpdate) {
        // An empty set is allowed and is passed on as is.
        Preconditions.checkArgument(null != services, "services is null");
        if (m_watchers.isEmpty()) {
            return;
        }

        S_LOGGER.trace("refresh; forceUpdate:{}", forceUpdate);

        for (Holder holder : m_watchers.values()) {
            // Forcing only sets the flag, so a forced update that throws is retried on the next
            // refresh.
            if (forceUpdate) {
                holder.m_stale.set(true);
            }
            if (!holder.m_stale.get()) {
                continue;
            }

            S_LOGGER.trace("refreshing {}", holder.m_watcher);

            try {
                // Every watcher receives the same set instance.
                holder.m_watcher.onServicesUpdate(services);
                // Cleared only when the watcher returns normally.
                holder.m_stale.set(false);
            }
            catch (Exception e) {
                // A failing watcher is logged and the loop goes on.
                S_LOGGER.warn("refresh of {} failed", holder.m_watcher, e);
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
        Holder(IServiceWatcher watcher) {
            m_watcher = watcher;
        }

        /**
         * Watcher detail.
         */
        final IServiceWatcher m_watcher;

        /**
         * Staleness field.
         */
        final AtomicBoolean m_stale = new AtomicBoolean(true);
    }

    /**
     * Map of watchers to holder
     */
    private final Map<IServiceWatcher, Holder> m_watchers = new HashMap<>();

    /**
     * Logger.
     */
    private static final Logger S_LOGGER =
        LoggerFactory.getLogger(ServiceWatcherRegistry.class);
}
