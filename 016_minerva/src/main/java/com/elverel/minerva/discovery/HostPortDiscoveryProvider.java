package com.elverel.minerva.discovery;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Discovery provider for cases where you simply want to pass a host / port endpoint
 * set and have the provider return them directly without any lookup.
 */
public class HostPortDiscoveryProvider implements IDiscoveryProvider {
    /**
     * Holds exactly the one endpoint from the constructor and is returned itself, not a copy, so
     * caller changes persist.
     */
    Collection<DiscoveryResult> m_endpoint = new ArrayList<>();

    public HostPortDiscoveryProvider(String host, int port) {
        m_endpoint.add(new DiscoveryResult(host, port));
    }

    @Override
    public Collection<DiscoveryResult> getServiceEndpoints() {
        return m_endpoint;
    }

    @Override
    public boolean serviceHasDnsName() {
        // True means no port is added to the gRPC connect call.
        return true;
    }

    @Override
    public boolean cleanupGrpcChannelsOnRediscovery() {
        return false;
    }
}
