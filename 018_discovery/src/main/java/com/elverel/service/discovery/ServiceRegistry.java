package com.elverel.service.discovery;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Multiset;
import com.vallalor.service.discovery.ServiceInfo;
import com.vallalor.service.discovery.ServiceInstanceInfo;

import java.time.Instant;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base registry class for registering/unregistering services.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class ServiceRegistry {
    /**
     * Callback interface for service registry updates.
     */
    public interface ICallback {
        /**
         * Called when the service registry has been updated.
         *
         * @param serviceRegistryMap  Unmodifiable map of {@link ServiceInfo}s
         *                            to {@link ServiceInstanceInfo}s
         */
        void onFetch(ListMultimap<ServiceInfo, ServiceInstanceInfo> serviceRegistryMap);
    }

    /**
     * Constructor.
     */
    protected ServiceRegistry() {
    }

    /**
     * Abstract method for immediately registering a process described by the
     * registrationInfo.
     *
     * @param registrationInfo High level service information.
     * @return                 A {@link ServiceRegistrationResult}
     * detailing the resulting registration.
     */
    protected abstract ServiceRegistrationResult doRegister(
        ServiceRegistrationInfo registrationInfo);

    /**
     * Abstract method for immediately unregistering an existing service
     * registration described by registrationId.
     *
     * @param registrationId Service registrationId information
     */
    protected abstract void doUnregister(ServiceRegistrationId registrationId);

    /**
     * Abstract method for immediately fetching the service registry map from
     * source (specific to each implementation of the registry).
     *
     * @return Possibly empty map of {@link ServiceInfo}s
     * to {@link ServiceInstanceInfo}s
     */
    protected abstract ListMultimap<ServiceInfo, ServiceInstanceInfo> doFetch();

    /**
     * Fetches the list of supported service names, specific to the
     * implementation of the service registry.
     *
     * @return Non-null, possibly empty set of Strings describing the supported
     * service names.
     */
    protected Set<String> getServiceNames() {
        // By default this returns a new empty set on every call.
        return new HashSet<>();
    }

    /**
     * Registers callback.
     *
     * @param callback Callback object to register
     */
    public synchronized void register(ICallback callback) {
        Preconditions.checkArgument(null != callback, "callback is null");
        // Set.add returns false for a callback already present by equals, so duplicates are
        // ignored and logged only once.
        if (m_callbacks.add(callback)) {
            getLogger().info("registered {}", callback);
        }
    }

    /**
     * Unregisters callback.
     *
     * @param callback Callback object to unregister
     */
    public synchronized void unregister(ICallback callback) {
        Preconditions.checkArgument(null != callback, "callback is null");
        if (m_callbacks.remove(callback)) {
            getLogger().info("unregistered {}", callback);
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
        Preconditions.checkNotNull(registrationInfo, "Registration info cannot" +
            " be null.");
        // register, unregister and fetch all lock this instance, so doRegister, doUnregister and
        // doFetch never overlap when reached through them.
        return doRegister(registrationInfo);
    }

    /**
     * Unregisters an existing service registration described by registrationId.
     *
     * @param registrationId An id representing the existing service
     *                       registration.
     */
    public synchronized void unregister(ServiceRegistrationId registrationId) {
        Preconditions.checkNotNull(registrationId, "Registration Id cannot be" +
            " null.");
        doUnregister(registrationId);
    }

    /**
     * Fetches the service registry map.
     */
    public synchronized void fetch() {
        ListMultimap<ServiceInfo, ServiceInstanceInfo> serviceRegistryMap;
        try {
            serviceRegistryMap = doFetch();
            // A null result is treated as an empty map, so callbacks still run and see no
            // services.
            if (null == serviceRegistryMap) {
                serviceRegistryMap = ArrayListMultimap.create();
            }
        } catch (Exception ex) {
            // On failure no callback runs: a failure metric is published and the exception is
            // rethrown. The rethrow needs no throws clause because the try body declares no
            // checked exceptions.
            String errorMessage = String.format("registry: %s failed threw exception" +
                " while fetching service registry information. Exception ex: %s",
                    getClass().getName(), ex.getMessage());
            getLogger().error(errorMessage);
            publishServiceRegistryUpdateMetric(false, ex.getMessage());
            throw ex;
        }

        // Callbacks run while this object's lock is held. They must not register or unregister
        // callbacks on this registry, since that would change m_callbacks during this loop.
        for (ICallback callback : m_callbacks) {
            getLogger().trace("invoking onFetch for {}", callback);
            try {
                // Each callback gets a read-only view of the same map.
                callback.onFetch(
                    Multimaps.unmodifiableListMultimap(serviceRegistryMap));
            }
            catch (Exception e) {
                // A failing callback is logged and the rest are still called.
                getLogger().warn("onFetch for {} failed", callback, e);
            }
        }
    }

    /**
     * Publishes a service registry update event.
     */
    public void publishServiceRegistryUpdateMetric(boolean fetchSucceeded,
                                                   String errorMessage) {
        Map<String, Object> eventAttributes = new HashMap<>();
        // Milliseconds since the epoch.
        long timestamp = Instant.now().toEpochMilli();

        // Class.toString adds a prefix, so a subclass a.b.X gives "class a.b.X". This differs from
        // the getName text used in fetch's error message.
        eventAttributes.put("serviceRegistryName", getClass().toString());
        eventAttributes.put("updateStatus", fetchSucceeded ? "SUCCESS" : "FAILURE");
        // May be null. The key is still kept, with a null value.
        eventAttributes.put("errorMessage", errorMessage);
        eventAttributes.put("alwaysFetch", shouldAlwaysFetch());

        logEvent(REGISTRY_UPDATE_METRIC_NAME, timestamp, eventAttributes);
    }

    private void logEvent(String eventType, long timestamp, Map<String, Object> eventAttributes) {
        try {
            // Nothing is serialized unless the metrics logger has INFO enabled.
            if (this.m_metrics.isInfoEnabled()) {
                // The map is copied so eventType and timestamp can be added without changing the
                // caller's map. They replace any attributes with the same names.
                Map<String, Object> odpAttrs = new HashMap<>(eventAttributes);
                odpAttrs.put("eventType", eventType);
                odpAttrs.put("timestamp", timestamp);

                String event = m_mapper.writeValueAsString(odpAttrs);
                this.m_metrics.info(event);
            }
        } catch (JsonProcessingException e) {
            this.m_logger.warn("Unable to convert metrics event (" + eventAttributes.get("eventType") + ") to JSON");
        }
    }

    /**
     * Determines whether service mappings should be looked at for update.
     */
    public boolean shouldCheckServiceMappingsUpdate() {
        return false;
    }

    /**
     * Determines whether service registry updates should always be forced to fetch.
     */
    public boolean shouldAlwaysFetch() {
        return false;
    }

    /**
     * Gets the logger.
     *
     * @return Logger
     */
    protected Logger getLogger() {
        return m_logger;
    }

    // Returns the distinct service names in the map, and an empty set for a null map. keys()
    // repeats a key once per instance, so a service with three instances still adds one name.
    public static Set<String> getServiceNames(ListMultimap<ServiceInfo, ServiceInstanceInfo> serviceRegistryMap) {
        Set<String> servicesSet = new HashSet<>();
        if (null == serviceRegistryMap) {
            return servicesSet;
        }

        Multiset<ServiceInfo> svcInfos = serviceRegistryMap.keys();
        for (ServiceInfo svcInfo : svcInfos) {
            servicesSet.add(svcInfo.getName());
        }

        return servicesSet;
    }

    /**
     * The Service Registry event type to be published to ODP Metrics is
     * serviceRegisters.
     */
    private static final String REGISTRY_UPDATE_METRIC_NAME = "serviceRegisters";

    /**
     * Callback set.
     */
    private final Set<ICallback> m_callbacks = new HashSet<>();

    /**
     * Instance logger.
     */
    private final Logger m_logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Metrics logger.
     */
    private final Logger m_metrics = LoggerFactory.getLogger("odp.metrics.servicediscovery.registry");

    /**
     * The ObjectMapper for the concrete implementation as converting to JSON strings.
     */
    private final ObjectMapper m_mapper = new ObjectMapper();
}
