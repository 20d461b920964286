/*
 * Resolves the configured service name and named port to one URI through ServiceDiscoveryClient
 * and returns it as a single host/port DiscoveryResult. If nothing resolves, it returns an empty
 * list. The provider also reports that the service has a DNS name and that gRPC channels are not
 * cleaned up on rediscovery.
 */
package com.vallalor.minerva.discovery;

import com.vallalor.standard.discovery.ServiceDiscoveryClient;
import com.vallalor.minerva.utils.MinervaLogger;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Simple discovery provider that discovers well-known service names in an Istio service mesh
 */
public class IstioDiscoveryProvider implements IDiscoveryProvider {
    private static final MinervaLogger logger = new MinervaLogger(IstioDiscoveryProvider.class);

    private String serviceName;
    private String portName;
    
    public IstioDiscoveryProvider(String serviceName, String portName) {
        this.serviceName = serviceName;
        this.portName  = portName;
    }

    @Override
    public Collection<DiscoveryResult> GetServiceEndpoints() {
        URI hostAndPort = ServiceDiscoveryClient.uriForServiceWithNamedPort(serviceName, portName);
        // A null URI means no endpoint was found, so callers get an empty collection rather than
        // null.
        if (hostAndPort == null)
        {
            logger.info(String.format("No service endpoint discovered for %s:%s", this.serviceName, this.portName));
            return Collections.emptyList();
        }

        final ArrayList<DiscoveryResult> result = new ArrayList<>();
        logger.info(String.format("Resolved a minerva service endpoint using DNS name, host: %s, port: %s",hostAndPort.getHost(), hostAndPort.getPort()));

        // At most one result is produced; java.net.URI.getPort() returns -1 when the URI has no
        // port.
        result.add(new DiscoveryResult(hostAndPort.getHost(), hostAndPort.getPort()));

        return result;
    }

    @Override
    public boolean ServiceHasDnsName() {
        return true;
    }

    @Override
    public boolean CleanupGrpcChannelsOnRediscovery() {
        return false;
    }
}
