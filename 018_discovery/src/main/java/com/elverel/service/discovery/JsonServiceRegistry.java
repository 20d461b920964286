/*
 * Keeps registrations in an insertion-ordered map keyed by service and instance id. The
 * constructor parses the JSON array and registers each entry, and doFetch turns the map into
 * per-service instance lists for the base ServiceRegistry. Because the id is built from host and
 * ports, registering the same host and ports again for a service replaces the earlier entry.
 */
package com.elverel.service.discovery;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.vallalor.service.discovery.ServiceInfo;
import com.vallalor.service.discovery.ServiceInstanceInfo;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A registry whose entries start as a JSON array of registrations
 * ({@code [{"service":"pgsql","host":"db","ports":{"PRIMARY":5432}}]}); registrations made later
 * are kept in memory with it. The instance id of an entry is its host and ports.
 */
public class JsonServiceRegistry extends ServiceRegistry {
    /**
     * Insertion order is kept, so doFetch lists the instances in the order they were registered.
     */
    private final Map<ServiceRegistrationId, ServiceRegistrationInfo> m_entries = new LinkedHashMap<>();

    public JsonServiceRegistry(String json) {
        List<ServiceRegistrationInfo> entries;
        try {
            // Malformed JSON surfaces from the constructor as UncheckedIOException, so no registry
            // is built.
            entries = new ObjectMapper().readValue(json, new TypeReference<List<ServiceRegistrationInfo>>() { });
        } catch (IOException e) {
            throw new UncheckedIOException("Invalid service registry JSON", e);
        }
        entries.forEach(this::doRegister);
    }

    static String instanceId(ServiceRegistrationInfo info) {
        // For host "db" the id is "db:" followed by the string form of the ports, so the same host
        // and ports always give the same id.
        return info.getHost() + ":" + info.getPorts();
    }

    @Override
    protected ServiceRegistrationResult doRegister(ServiceRegistrationInfo registrationInfo) {
        ServiceRegistrationId id = new ServiceRegistrationId(registrationInfo.getService(), instanceId(registrationInfo));
        m_entries.put(id, registrationInfo);
        return new ServiceRegistrationResult(id);
    }

    @Override
    protected void doUnregister(ServiceRegistrationId registrationId) {
        // Removing an id that is not present does nothing.
        m_entries.remove(registrationId);
    }

    @Override
    protected ListMultimap<ServiceInfo, ServiceInstanceInfo> doFetch() {
        ListMultimap<ServiceInfo, ServiceInstanceInfo> map = ArrayListMultimap.create();
        m_entries.forEach((id, info) -> map.put(new ServiceInfo(info.getService()),
            new ServiceInstanceInfo(info.getService(), id.getId(), info.getHost(), info.getPorts())));
        return map;
    }

}
