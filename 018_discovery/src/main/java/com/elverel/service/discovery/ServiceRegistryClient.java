package com.elverel.service.discovery;

import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client for top-level service registries.
 */
public final class ServiceRegistryClient {
    /**
     * Constructor.
     */
    public ServiceRegistryClient() {
    }

    /**
     * Registers the top-level registry for a service.
     *
     * @param serviceRegistry Registry to register
     * @param service         Service for the given registry.  Call with a null
     *                        value to specify the default registry
     */
    public synchronized void register(ServiceRegistry serviceRegistry,
                                      String service) {
        Preconditions.checkNotNull(serviceRegistry,
            "Service registry may not be null.");
        // Null names the default registry. Blank names are rejected so they can't become a
        // separate key.
        Preconditions.checkArgument((null == service) ||
            StringUtils.isNotBlank(service), "Service may not be blank.");
        // A second, different registry for a name is rejected with IllegalArgumentException. The
        // same instance, compared by identity, is accepted as a no-op.
        Preconditions.checkArgument((null == m_registries.get(service)) ||
            (m_registries.get(service) == serviceRegistry),
            String.format("Registry for %s already registered.",
                null == service ? "null (default)" : service));

        // putIfAbsent returns null only when the entry is new, so a repeated registration is not
        // logged.
        if (null == m_registries.putIfAbsent(service, serviceRegistry)) {
            S_LOGGER.info("Registered {} as registry for {}.", serviceRegistry,
                null == service ? "null (default)" : service);
        }
    }

    /**
     * Unregisters the top-level registry for a service.
     *
     * @param serviceRegistry Registry to unregister
     * @param service         Service for the given registry.  Call with a null
     *                        value to specify the default registry
     */
    public synchronized void unregister(ServiceRegistry serviceRegistry,
                                        String service) {
        Preconditions.checkNotNull(serviceRegistry,
            "Service registry may not be null.");
        Preconditions.checkArgument((null == service) ||
            StringUtils.isNotBlank(service), "Service may not be blank.");

        // The entry is removed by service alone. serviceRegistry is used only in the log message.
        if (null != m_registries.remove(service)) {
            S_LOGGER.info("Unregistered {} as registry for {}.",
                serviceRegistry, null == service ? "null (default)" : service);
        }
    }

    /**
     * Registers a process described by the registrationInfo with the
     * underlying service registry.
     *
     * @param registrationInfo High level service information.
     * @return The {@link ServiceRegistrationResult} detailing the resulting
     * registration.
     */
    public synchronized ServiceRegistrationResult register(
        ServiceRegistrationInfo registrationInfo) {
        Preconditions.checkNotNull(registrationInfo,
            "Service registration info may not be null.");
        // The lock order here is this client first, then the chosen registry.
        ServiceRegistry registry = getRegistry(registrationInfo.getService());
        ServiceRegistrationResult registrationResult =
            registry.register(registrationInfo);
        S_LOGGER.info("{} registered to registry {}", registrationInfo,
            registry);
        return registrationResult;
    }

    /**
     * Unregisters an existing service registration described by registrationId.
     *
     * @param registrationId An id representing the existing service
     *                       registration.
     */
    public synchronized void unregister(ServiceRegistrationId registrationId) {
        Preconditions.checkNotNull(registrationId,
            "Service registration id may not be null.");
        ServiceRegistry registry = getRegistry(registrationId.getService());
        registry.unregister(registrationId);
        S_LOGGER.info("{} unregistered from registry {}", registrationId,
            registry);
    }

    /**
     * Gets the registry for a service.  The specific registry is found based on
     * the service.  If an entry is missing for the service, the default
     * registry will be returned.
     *
     * @param service Service for which to get the registry. Call with null for
     *                the default registry.
     * @return Top-level registry (which always exists - no need to check
     * for null value)
     */
    ServiceRegistry getRegistry(String service) {
        // HashMap allows a null key, and the default registry is stored under it.
        ServiceRegistry defaultRegistry = m_registries.get(null);
        // An explicit entry wins. An unmapped name, or null, falls back to the default.
        ServiceRegistry registry =
            m_registries.getOrDefault(service, defaultRegistry);
        // When there is neither a specific nor a default registry this throws
        // IllegalArgumentException, so callers never get null.
        Preconditions.checkArgument(null != registry,
            String.format("No registry for \"%s\" and no default registry.",
                service));
        return registry;
    }

    /**
     * Map of top-level registries.  Maps service names to registries.
     */
    private final Map<String, ServiceRegistry> m_registries = new HashMap<>();

    /**
     * Logger.
     */
    private static final Logger S_LOGGER =
        LoggerFactory.getLogger(ServiceRegistryClient.class);
}
