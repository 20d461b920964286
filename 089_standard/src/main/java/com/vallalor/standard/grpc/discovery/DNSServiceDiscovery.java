/*
 * Implements IServiceDiscovery by asking ServiceDiscoveryClient for a single URI or
 * GrpcClientSideLoadBalancerHook for every URI, then copying each URI's host and port into a
 * ServiceLocation.
 */
package com.vallalor.standard.grpc.discovery;

import com.vallalor.standard.discovery.GrpcClientSideLoadBalancerHook;
import com.vallalor.standard.discovery.ServiceDiscoveryClient;

import java.net.URI;
import java.util.List;
import java.util.stream.Collectors;

public class DNSServiceDiscovery implements IServiceDiscovery
{
    @Override
    public IServiceLocation getSingleInstance(String serviceName, String portType)
    {
        URI uri = uriForServiceWithNamedPort(serviceName, portType);

        // No URI is returned to the caller as null, not as an exception.
        if (null == uri)
        {
            return null;
        }

        return new ServiceLocation(uri.getHost(), uri.getPort());
    }

    @Override
    public IServiceLocation getSingleInstance(String serviceName)
    {
        // Same lookup as the two-argument overload, with null as the port name.
        URI uri = uriForServiceWithNamedPort(serviceName, null);

        if (null == uri)
        {
            return null;
        }

        return new ServiceLocation(uri.getHost(), uri.getPort());
    }

    @Override
    public List<IServiceLocation> getAllInstances(String serviceName)
    {
        return urisForServiceWithNamedPort(serviceName, null);
    }

    @Override
    public List<IServiceLocation> getAllInstances(String serviceName, String portType)
    {
        return urisForServiceWithNamedPort(serviceName, portType);
    }

    static URI uriForServiceWithNamedPort(String serviceName, String portName)
    {
        return ServiceDiscoveryClient.uriForServiceWithNamedPort(serviceName, portName);
    }

    static List<IServiceLocation> urisForServiceWithNamedPort(String serviceName, String portName)
    {
        // Builds a new list with one ServiceLocation for each URI, in the order the hook returns
        // them.
        return GrpcClientSideLoadBalancerHook.urisForServiceWithNamedPort(serviceName, portName).stream().map(
                x -> new ServiceLocation(x.getHost(), x.getPort())
                ).collect(Collectors.toList());
    }
}
