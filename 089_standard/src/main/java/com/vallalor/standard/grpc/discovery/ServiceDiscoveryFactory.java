/*
 * Tries the discovery-server client first and treats an IllegalStateException from fromEnvironment
 * as not configured, falling back to DNS discovery; other exceptions propagate, and each call
 * builds a new instance.
 */
package com.vallalor.standard.grpc.discovery;

/**
 * The service discovery of this machine: the Columbo discovery server when its port is configured
 * (worker&lt;N&gt;.tabadminagent.columbo.port), else DNS and the service environment variables.
 */
public final class ServiceDiscoveryFactory {
    private ServiceDiscoveryFactory() {
    }

    public static IServiceDiscovery create() {
        try {
            return GrpcDiscoveryServerClient.fromEnvironment();
        } catch (IllegalStateException notConfigured) {
            return new DNSServiceDiscovery();
        }
    }
}
