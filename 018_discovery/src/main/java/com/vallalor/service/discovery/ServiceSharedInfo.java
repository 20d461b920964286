/*
 * Base value type holding a service name, a host and a private copy of the port map keyed by port
 * type name; ServiceInstanceInfo extends it with an id. Ports are read whole through an
 * unmodifiable view or one at a time by type name.
 */
package com.vallalor.service.discovery;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * What a registered service and a discovered instance share: the service name, the host and the
 * ports by port type.
 */
public class ServiceSharedInfo {
    private final String m_service;
    private final String m_host;
    private final Map<String, Integer> m_typeToPort;

    public ServiceSharedInfo(String service, String host, Map<String, Integer> typeToPort) {
        m_service = service;
        m_host = host;
        // Copying keeps later changes to the caller's map out of this object; a null map gives no
        // ports.
        m_typeToPort = typeToPort == null ? new HashMap<>() : new HashMap<>(typeToPort);
    }

    public String getService() {
        return m_service;
    }

    public String getHost() {
        return m_host;
    }

    public Map<String, Integer> getPorts() {
        return Collections.unmodifiableMap(m_typeToPort);
    }

    /**
     * @return the port of the given type, or null when the service has none of that type
     */
    public Integer getPort(String type) {
        return m_typeToPort.get(type);
    }

    /**
     * Looks up the enum constant's name, so PRIMARY matches the key "PRIMARY" that the builder's
     * StandardPort overload stores.
     */
    public boolean hasPort(StandardPort type) {
        return m_typeToPort.containsKey(type.toString());
    }

    @Override
    public boolean equals(Object o) {
        // Comparing exact classes keeps a ServiceSharedInfo from ever equalling a
        // ServiceInstanceInfo with the same fields, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ServiceSharedInfo other = (ServiceSharedInfo) o;
        return Objects.equals(m_service, other.m_service) && Objects.equals(m_host, other.m_host)
            && m_typeToPort.equals(other.m_typeToPort);
    }

    @Override
    public int hashCode() {
        return Objects.hash(m_service, m_host, m_typeToPort);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{service=" + m_service + ", host=" + m_host + ", ports=" + m_typeToPort + "}";
    }
}
