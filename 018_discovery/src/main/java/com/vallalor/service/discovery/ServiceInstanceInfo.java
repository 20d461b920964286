/*
 * Extends the shared service data with an instance id, and a nested Builder collects service, id,
 * host and ports before building one. Equality adds the id to the shared check, so two instances
 * on the same host and ports differ when their ids do.
 */
package com.vallalor.service.discovery;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * One running instance of a service, as a registry reports it: an id unique within the service,
 * its host and its ports.
 */
public final class ServiceInstanceInfo extends ServiceSharedInfo {
    private final String m_id;

    public ServiceInstanceInfo(String service, String id, String host, Map<String, Integer> typeToPort) {
        super(service, host, typeToPort);
        m_id = id;
    }

    public String getId() {
        return m_id;
    }

    @Override
    public boolean equals(Object o) {
        // super.equals already rejects null and any object of another class, so the cast only runs
        // on a ServiceInstanceInfo.
        return super.equals(o) && Objects.equals(m_id, ((ServiceInstanceInfo) o).m_id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), m_id);
    }

    @Override
    public String toString() {
        return "ServiceInstanceInfo{service=" + getService() + ", id=" + m_id + ", host=" + getHost() + ", ports=" + getPorts() + "}";
    }

    /**
     * Builds instances; the port type's name is the key of the port.
     */
    public static class Builder {
        /**
         * The constructor copies this map, so ports added after build() do not reach instances
         * already built, and one builder can build several instances.
         */
        private final Map<String, Integer> m_typeToPort = new HashMap<>();
        private String m_service;
        private String m_id;
        private String m_host;

        public Builder service(String service) {
            m_service = service;
            return this;
        }

        public Builder id(String id) {
            m_id = id;
            return this;
        }

        public Builder host(String host) {
            m_host = host;
            return this;
        }

        /**
         * A repeated type overwrites the earlier port for that type.
         */
        public Builder port(String type, int port) {
            m_typeToPort.put(type, port);
            return this;
        }

        public Builder port(StandardPort type, int port) {
            return port(type.toString(), port);
        }

        public ServiceInstanceInfo build() {
            return new ServiceInstanceInfo(m_service, m_id, m_host, m_typeToPort);
        }
    }
}
