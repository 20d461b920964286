/*
 * Immutable value for one discovered endpoint. GrpcChannel turns each one into a channel target
 * through getTarget: a negative port gives the host alone, so -1 on "db" gives "db", while port
 * 5000 gives "db:5000".
 */
package com.elverel.minerva.discovery;

/**
 * One discovered Minerva endpoint: a host and its port (-1 when the host is a DNS name that
 * carries no port).
 */
public class DiscoveryResult {
    private final String m_host;
    private final int m_port;

    public DiscoveryResult(String host, int port) {
        m_host = host;
        m_port = port;
    }

    public String getHost() {
        return m_host;
    }

    public int getPort() {
        return m_port;
    }

    /**
     * The gRPC target of the endpoint: "host:port", or the host alone when it has no port.
     */
    public String getTarget() {
        return m_port < 0 ? m_host : m_host + ":" + m_port;
    }
}
