/*
 * Registers the dns-srv scheme with gRPC and builds a DNSSRVServiceDiscoveryNameResolver for each
 * matching target.
 */
package com.vallalor.standard.grpc.discovery;

import io.grpc.NameResolver;
import io.grpc.NameResolverProvider;

import java.net.URI;

/**
 * Provides a {@link NameResolver} for {@code dns-srv:///serviceName} targets.
 *
 * <p>Usage:
 * <pre>
 * ManagedChannel channel = ManagedChannelBuilder
 *     .forTarget("dns-srv:///myService")
 *     .build();
 * </pre>
 */
public final class DNSSRVServiceDiscoveryNameResolverProvider extends NameResolverProvider
{
    static final String SCHEME = "dns-srv";

    @Override
    public String getDefaultScheme()
    {
        return SCHEME;
    }

    @Override
    public NameResolver newNameResolver(URI targetUri, NameResolver.Args args)
    {
        // Returning null for any other scheme lets gRPC try other providers.
        if (!SCHEME.equals(targetUri.getScheme()))
        {
            return null;
        }
        return new DNSSRVServiceDiscoveryNameResolver(targetUri, args);
    }

    @Override
    public boolean isAvailable()
    {
        return true;
    }

    @Override
    protected int priority()
    {
        // Middle of gRPC's 0–10 provider scale; the higher priority wins when two providers share
        // a scheme.
        return 5;
    }
}
