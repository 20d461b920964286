package com.vallalor.standard.grpc.discovery;

/**
 * Service instance location that includes instance identity.
 */
public interface IServiceInstanceEndpoint {
    /**
     * GrpcDiscoveryServerClient fills this from the URI segment after service_instances/, and it
     * may be empty.
     */
    String getInstanceId();

    String getHost();

    int getPort();
}
