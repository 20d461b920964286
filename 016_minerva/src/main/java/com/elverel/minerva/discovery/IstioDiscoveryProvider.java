/*
 * Resolves a named service and named port to at most one endpoint through a service discovery
 * client and reports it as a single host and port result. A missing answer gives an empty list
 * rather than null, and both outcomes are logged at info level.
 */
package com.elverel.minerva.discovery;

import com.vallalor.standard.discovery.ServiceDiscoveryClient;
import com.elverel.minerva.utils.MinervaLogger;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Discovery provider for getting a grpc service endpoint using
 * istio service discovery service.
 */
public class IstioDiscoveryProvider implements IDiscoveryProvider {
    private static final MinervaLogger LOGGER = new MinervaLogger(IstioDiscoveryProvider.class);

    private String m_serviceName;

    private String m_portName;

    public IstioDiscoveryProvider(String serviceName, String portName) {
        m_serviceName = serviceName;
        m_portName = portName;
    }

    @Override
    public Collection<DiscoveryResult> getServiceEndpoints() {
        // At most one URI comes back, so the result list never holds more than one entry; a port
        // missing from the URI shows up as -1.
        URI hostAndPort = ServiceDiscoveryClient.uriForServiceWithNamedPort(m_serviceName, m_portName);
        // If no endpoint is discovered, return an empty list.
        if (hostAndPort == null) {
            LOGGER.info(String.format("No service endpoint discovered for %s:%s", m_serviceName, m_portName));
            return Collections.emptyList();
        }

        ArrayList<DiscoveryResult> result = new ArrayList<>();
        LOGGER.info(String.format("Resolved a minerva service endpoint using DNS name, host: %s, port: %s", hostAndPort.getHost(), hostAndPort.getPort()));
        result.add(new DiscoveryResult(hostAndPort.getHost(), hostAndPort.getPort()));
        return result;

    }

    @Override
    public boolean serviceHasDnsName() {
        return true;
    }

    @Override
    public boolean cleanupGrpcChannelsOnRediscovery() {
        return false;
    }
}
