package com.vallalor.standard.grpc.discovery;

/**
 * A host and port at which a discovered service instance is reached.
 */
public class ServiceLocation implements IServiceLocation {
    private final String m_host;
    private final int m_port;

    public ServiceLocation(String host, int port) {
        m_host = host;
        m_port = port;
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
    public String toString() {
        return m_host + ":" + m_port;
    }
}
