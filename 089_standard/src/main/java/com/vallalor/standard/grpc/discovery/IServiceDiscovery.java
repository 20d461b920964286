package com.vallalor.standard.grpc.discovery;

import java.util.List;

/**
 * Interface to query for info about services running on the tableau infrastructure via Service Discovery.
 */
public interface IServiceDiscovery {

    /**
     * Returns one selected service instance.
     *
     * @param serviceName Name of the service to get.
     * @return A single IServiceLocation object.
     */
    IServiceLocation getSingleInstance(String serviceName);

    /**
     * Returns one selected service instance for the given port label.
     *
     * @param serviceName Name of the service to get.
     * @param portType Port label value in the instance port map (e.g. "grpc").
     * @return A single IServiceLocation object or null when no instance exposes the port.
     */
    default IServiceLocation getSingleInstance(String serviceName, String portType) {
        // This default returns null without any lookup, so implementations that do not override it
        // never resolve a port type.
        return null;
    }

    /**
     * Returns all instances of the given service.
     *
     * @param serviceName Name of the service to get.
     * @return List of IServiceLocation objects.
     */
    List<IServiceLocation> getAllInstances(String serviceName);

    /**
     * Returns all instances for the given port label.
     *
     * @param serviceName Name of the service to get.
     * @param portType Port label value in the instance port map (e.g. "grpc").
     * @return List of IServiceLocation objects.
     */
    default List<IServiceLocation> getAllInstances(String serviceName, String portType) {
        // This default returns null, not an empty list, so callers must check for null unless the
        // implementation overrides it.
        return null;
    }
}
