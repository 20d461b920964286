/*
 * Looks up the instances of one service over a gRPC channel supplied by the caller and turns each
 * instance into a host and port result. Every call to getServiceEndpoints builds a fresh request
 * from the stored service URI and port type, waits for the reply under a fixed deadline and copies
 * the instances into a new list, so nothing is cached between calls.
 */
package com.elverel.minerva.discovery;

import com.vallalor.discovery.v5.DiscoveryServiceGrpc;
import com.vallalor.discovery.v5.ListServiceInstancesRequest;
import com.vallalor.discovery.v5.ListServiceInstancesResponse;

import io.grpc.Deadline;
import io.grpc.ManagedChannel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

/**
 * Discovery provider for getting a grpc service endpoint using
 * columbo.
 */
public class ColumboDiscoveryProvider implements IDiscoveryProvider {
    private static final int COLUMBO_TIMEOUT_SECONDS = 30;

    private ManagedChannel m_columboManagedChannel = null;
    private String m_serviceUri;
    private String m_portType;

    public ColumboDiscoveryProvider(ManagedChannel columboManagedChannel,
                                    String serviceURI,
                                    String portType) {
        m_columboManagedChannel = columboManagedChannel;
        m_serviceUri = serviceURI;
        m_portType = portType;
    }

    @Override
    public Collection<DiscoveryResult> getServiceEndpoints() {
        // The deadline is created before the stub, so the 30 second budget covers the whole
        // listing call; if it runs out, the blocking call throws instead of returning.
        Deadline d = Deadline.after(COLUMBO_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        Collection<DiscoveryResult> results = null;
        DiscoveryServiceGrpc.DiscoveryServiceBlockingStub stub = DiscoveryServiceGrpc.newBlockingStub(m_columboManagedChannel);
        ListServiceInstancesRequest.Builder builder = ListServiceInstancesRequest.newBuilder();
        builder.setServiceUri(m_serviceUri);
        builder.setPortType(m_portType);
        ListServiceInstancesRequest request = builder.build();
        ListServiceInstancesResponse response = stub.withDeadline(d).listServiceInstances(request);
        results = new ArrayList<>(response.getServiceInstancesList().size());
        // results is assigned twice, so the lambda below cannot capture it; this final copy points
        // at the same list.
        final Collection<DiscoveryResult> resultsRef = results;
        // Only the first port mapping of each instance is read, so every listed instance must
        // carry at least one; the list keeps the reply's order.
        response.getServiceInstancesList().forEach(s -> resultsRef.add(new DiscoveryResult(s.getHost(), s.getPortMapping(0).getPort())));
        return results;
    }

    @Override
    public boolean serviceHasDnsName() {
        return false;
    }

    @Override
    public boolean cleanupGrpcChannelsOnRediscovery() {
        return false;
    }
}
