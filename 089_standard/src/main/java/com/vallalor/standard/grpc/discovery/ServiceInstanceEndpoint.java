/*
 * Immutable value holding an instance id, host and port, returned by GrpcDiscoveryServerClient for
 * endpoint lookups. Equality and hashing use all three fields, so two endpoints match only when
 * id, host and port all agree.
 */
package com.vallalor.standard.grpc.discovery;

import java.util.Objects;

/**
 * Default implementation of {@link IServiceInstanceEndpoint}.
 */
public final class ServiceInstanceEndpoint implements IServiceInstanceEndpoint {
    private final String m_instanceId;
    private final String m_host;
    private final int m_port;

    public ServiceInstanceEndpoint(String instanceId, String host, int port) {
        this.m_instanceId = instanceId;
        this.m_host = host;
        this.m_port = port;
    }

    @Override
    public String getInstanceId() {
        return m_instanceId;
    }

    @Override
    public String getHost() {
        return m_host;
    }

    @Override
    public int getPort() {
        return m_port;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ServiceInstanceEndpoint)) {
            return false;
        }
        ServiceInstanceEndpoint that = (ServiceInstanceEndpoint) o;
        // The primitive port is compared first; a null id or host equals only another null.
        return m_port == that.m_port
                && Objects.equals(m_instanceId, that.m_instanceId)
                && Objects.equals(m_host, that.m_host);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal endpoints behave as one key
        // in sets and maps.
        return Objects.hash(m_instanceId, m_host, m_port);
    }

    @Override
    public String toString() {
        return "ServiceInstanceEndpoint{instanceId=" + m_instanceId + ", host=" + m_host + ", port=" + m_port + "}";
    }
}
