package com.vallalor.standard.grpc.discovery;

/**
 * Describes the location of a service instance.
 */
public interface IServiceLocation {
    String getHost();

    /**
     * The port is primitive, so a location always carries a numeric port.
     */
    int getPort();
}
