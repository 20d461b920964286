package com.elverel.minerva.discovery;

import java.util.Collection;

/**
 * Interface for providers that can discover minerva endpoints.
 */
public interface IDiscoveryProvider {
    /**
     * Implementers of this method should return a collection
     * of host, port pairs representing available minerva service endpoints.
     * @return collection of discovery result
     */
    public Collection<DiscoveryResult> getServiceEndpoints();

    /**
     * Return true if the service has a dns name and no port should be
     * added to the grpc connect call.
     */
    public boolean serviceHasDnsName();

    /**
     * Return true if current grpc connections should be cleaned up
     * when a minerva session re-runs discovery.
     */
    public boolean cleanupGrpcChannelsOnRediscovery();
}
