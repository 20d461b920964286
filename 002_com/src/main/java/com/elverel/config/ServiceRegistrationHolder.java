/*
 * Carries one ServiceRegistrationInfo for the process. The static factory builds the fallback info
 * for service "generic" on this machine's host name.
 */
package com.elverel.config;

import com.elverel.service.discovery.ServiceRegistrationInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Holds how this process is registered with service discovery: its service name and the host it
 * runs on. The generic holder is for a process with no registration of its own; it names the local
 * host.
 */
public final class ServiceRegistrationHolder {
    private final ServiceRegistrationInfo m_info;

    public ServiceRegistrationHolder(final ServiceRegistrationInfo info) {
        m_info = info;
    }

    public static ServiceRegistrationHolder createGenericHolder() {
        String host;
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            // When the local host name cannot be resolved, the loopback address's name is used
            // instead, so the generic holder always has a host.
            host = InetAddress.getLoopbackAddress().getHostName();
        }
        return new ServiceRegistrationHolder(new ServiceRegistrationInfo.Builder().service("generic").host(host).build());
    }

    public ServiceRegistrationInfo getInfo() {
        return m_info;
    }
}
