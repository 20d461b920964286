/*
 * Resolves a named service and named port to a collection of URIs through a load-balancer hook,
 * then maps each URI to its host and port, giving one result per URI in the hook's order.
 */
package com.elverel.minerva.discovery;

import com.vallalor.standard.discovery.GrpcClientSideLoadBalancerHook;

import java.net.URI;
import java.util.Collection;
import java.util.stream.Collectors;

public class DnsServiceDiscoveryProvider implements IDiscoveryProvider {
    private String m_serviceName;

    private String m_portName;

    public DnsServiceDiscoveryProvider(String serviceName, String portName) {
        m_serviceName = serviceName;
        m_portName = portName;
    }

    @Override
    public Collection<DiscoveryResult> getServiceEndpoints() {
        Collection<URI> uris = GrpcClientSideLoadBalancerHook.urisForServiceWithNamedPort(m_serviceName, m_portName);
        // A URI without an explicit port yields -1 here, since that is what URI.getPort returns.
        return uris.stream().map(uri -> new DiscoveryResult(uri.getHost(), uri.getPort())).collect(Collectors.toList());
    }

    @Override
    public boolean serviceHasDnsName() {
        return false;
    }

    @Override
    public boolean cleanupGrpcChannelsOnRediscovery() {
        return true;
    }
}
