package com.elverel.service.discovery;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Preconditions;
import com.vallalor.service.discovery.ServiceSharedInfo;
import com.vallalor.service.discovery.StandardPort;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Struct to hold all service information of a service to be registered
 * with service registry.
 */
public final class ServiceRegistrationInfo extends ServiceSharedInfo {

    /**
     * Constructor.
     *
     * @param service     Service identifier
     * @param host        Host endpoint
     * @param typeToPort  Map of port type to port number at the endpoint
     */
    @JsonCreator
    public ServiceRegistrationInfo(
        @JsonProperty("service") String service,
        @JsonProperty("host") String host,
        @JsonProperty("ports") Map<String, Integer> typeToPort) {
        super(service, host, typeToPort);
    }

    /**
     * Builder class for instantiating ServiceRegistrationInfo objects.
     */
    @SuppressWarnings("unused")
    public static class Builder {

        /**
         * Copies details from another instance.
         *
         * @param other  Instance to copy from
         * @return This object
         */
        public Builder copyOf(ServiceRegistrationInfo other) {
            // Service and host are overwritten, but ports are merged: mappings already on this
            // builder stay unless other has the same type.
            service(other.getService());
            host(other.getHost());
            // Each port goes through port(String, int), so a blank type in other throws
            // IllegalArgumentException.
            other.getPorts().forEach((k, v) -> port(k, v));
            return this;
        }

        /**
         * Builds an instance of the object.
         *
         * @return New ServiceRegistrationInfo object
         */
        public ServiceRegistrationInfo build() {
            // Service and host are not checked here, and nulls pass to the constructor as is. The
            // builder's own port map is passed, not a copy.
            return new ServiceRegistrationInfo(m_service, m_host, m_typeToPort);
        }

        /**
         * Sets the service identifier.
         *
         * @param value  Service identifier
         * @return This object
         */
        public Builder service(String value) {
            m_service = value;
            return this;
        }

        /**
         * Gets the service identifier.
         *
         * @return The service identifier
         */
        public String service() {
            return m_service;
        }

        /**
         * Sets the host.
         *
         * @param value  Host
         * @return This object
         */
        public Builder host(String value) {
            m_host = value;
            return this;
        }

        /**
         * Gets the host.
         *
         * @return The host
         */
        public String host() {
            return m_host;
        }

        /**
         * Sets a port mapping.
         *
         * @param type  Port type
         * @param port  Port number
         * @return This object
         */
        public Builder port(String type, int port) {
            Preconditions.checkArgument(StringUtils.isNotBlank(type),
                "type is blank or null");
            // A repeated type replaces the earlier number. The port value is not range-checked.
            m_typeToPort.put(type, port);
            return this;
        }

        /**
         * Sets a port mapping.
         *
         * @param type  Port type
         * @param port  Port number
         * @return This object
         */
        public Builder port(StandardPort type, int port) {
            Preconditions.checkArgument(null != type, "type is null");
            // The key is the toString() text, so port(StandardPort) and port(String) with the same
            // text share one entry.
            m_typeToPort.put(type.toString(), port);
            return this;
        }

        /**
         * Gets a port mapping.
         *
         * @param type  Port type
         * @return Port number (or null if not found)
         */
        public Integer port(String type) {
            // Null or blank types are not rejected here. An unknown type gives null.
            return m_typeToPort.get(type);
        }

        /**
         * Gets a port mapping.
         *
         * @param type  Port type
         * @return Port number (or null if not found)
         */
        public Integer port(StandardPort type) {
            // A null type throws NullPointerException, unlike the String overload.
            return m_typeToPort.get(type.toString());
        }

        /**
         * Port map.  For each mapping, the key is the port type, and the
         * value is the port number.
         */
        private final Map<String, Integer> m_typeToPort = new HashMap<>();

        /**
         * The service identifier.
         */
        private String m_service;

        /**
         * The host.
         */
        private String m_host;
    }
}
