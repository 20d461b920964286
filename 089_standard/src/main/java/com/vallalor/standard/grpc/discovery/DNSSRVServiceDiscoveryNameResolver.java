/*
 * Resolves a dns-srv target to socket addresses by passing the service name to a swappable static
 * endpoint function and turning each returned URI into an address group tagged with its own
 * authority. start captures the listener, executor and context. resolve allows one lookup at a
 * time on the offload executor, and results or errors reach the listener through the
 * synchronization context when there is one. Nothing is reported once shutdown has run, and since
 * there is no client to close, shutdown only marks the resolver stopped.
 */
package com.vallalor.standard.grpc.discovery;

import com.vallalor.standard.discovery.GrpcClientSideLoadBalancerHook;

import io.grpc.Attributes;
import io.grpc.EquivalentAddressGroup;
import io.grpc.NameResolver;
import io.grpc.Status;
import io.grpc.SynchronizationContext;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A gRPC {@link NameResolver} that resolves {@code dns-srv:///serviceName} URIs via DNS-SRV.
 *
 * <p>Endpoint discovery is delegated to
 * {@link GrpcClientSideLoadBalancerHook#urisForService(String)}.
 */
final class DNSSRVServiceDiscoveryNameResolver extends NameResolver
{
    private static final Logger LOGGER = LoggerFactory.getLogger(DNSSRVServiceDiscoveryNameResolver.class);

    // Test injection point — defaults to the real DNS-SRV implementation.
    private static volatile Function<String, Collection<URI>> ENDPOINT_RESOLVER =
        GrpcClientSideLoadBalancerHook::urisForService;

    private final URI m_targetUri;
    private final Args m_args;

    private volatile Listener2 m_listener;
    private volatile Executor m_executor;
    private volatile SynchronizationContext m_syncContext;

    private final AtomicBoolean m_resolving = new AtomicBoolean(false);
    private final AtomicBoolean m_shutdown = new AtomicBoolean(false);
    private final AtomicInteger m_lastResolvedEndpointCount = new AtomicInteger(-1);

    DNSSRVServiceDiscoveryNameResolver(URI targetUri, Args args)
    {
        m_targetUri = targetUri;
        m_args = args;
    }

    /** Replaces the endpoint resolver for unit tests. Must not be called in production code. */
    static void setEndpointResolverForTests(Function<String, Collection<URI>> resolver)
    {
        if (resolver == null)
        {
            throw new NullPointerException("resolver");
        }
        ENDPOINT_RESOLVER = resolver;
    }

    /** Restores the real DNS-SRV endpoint resolver after a test. */
    static void resetEndpointResolverForTests()
    {
        ENDPOINT_RESOLVER = GrpcClientSideLoadBalancerHook::urisForService;
    }

    @Override
    public String getServiceAuthority()
    {
        String path = m_targetUri.getPath();
        if (path != null)
        {
            if (path.startsWith("/"))
            {
                String s = path.substring(1);
                if (!s.isEmpty())
                {
                    return s;
                }
            }
            else if (!path.isEmpty())
            {
                return path;
            }
        }
        return m_targetUri.getHost();
    }

    /**
     * Throws on a second call or on a null listener, captures the executor and context, then
     * starts the first lookup.
     */
    @Override
    public void start(Listener2 listener)
    {
        if (m_listener != null)
        {
            throw new IllegalStateException("already started");
        }
        if (listener == null)
        {
            throw new NullPointerException("listener");
        }

        String serviceName = getServiceAuthority();
        LOGGER.info("Starting DNSSRVServiceDiscoveryNameResolver for service {}, targetUri={}", serviceName, m_targetUri);

        m_listener = listener;
        m_executor = m_args.getOffloadExecutor();
        m_syncContext = m_args.getSynchronizationContext();

        resolve();
    }

    @Override
    public void refresh()
    {
        if (m_listener == null)
        {
            throw new IllegalStateException("not started");
        }
        resolve();
    }

    @Override
    public void shutdown()
    {
        if (!m_shutdown.compareAndSet(false, true))
        {
            return;
        }
        LOGGER.info("Shutting down DNSSRVServiceDiscoveryNameResolver for service {}", getServiceAuthority());
    }

    private void resolve()
    {
        if (m_shutdown.get())
        {
            return;
        }
        // A call that arrives while a lookup is in flight is dropped, not queued.
        if (!m_resolving.compareAndSet(false, true))
        {
            return;
        }

        Executor executor = m_executor != null ? m_executor : m_args.getOffloadExecutor();
        if (executor == null)
        {
            // Cleared before throwing so that a later call can retry; the exception reaches the
            // caller of start or refresh.
            clearResolving();
            throw new IllegalStateException("offloadExecutor is required for DNSSRVServiceDiscoveryNameResolver");
        }

        executor.execute(() ->
        {
            try
            {
                doResolve();
            }
            finally
            {
                clearResolving();
            }
        });
    }

    private void doResolve()
    {
        // Checked again because shutdown can happen between queuing and running.
        if (m_shutdown.get())
        {
            return;
        }

        String serviceName = getServiceAuthority();
        if (serviceName == null || serviceName.isBlank())
        {
            notifyError(Status.INTERNAL.withDescription("Invalid dns-srv target: missing service name (expected dns-srv:///serviceName)"));
            return;
        }

        try
        {
            // The field is read once per lookup, so a swap takes effect from the next lookup.
            Collection<URI> uris = ENDPOINT_RESOLVER.apply(serviceName);

            int newCount = uris == null ? 0 : uris.size();
            // The counter starts at -1, so the first lookup logs its count even when it is zero.
            int prevCount = m_lastResolvedEndpointCount.getAndSet(newCount);
            if (prevCount != newCount)
            {
                LOGGER.info("Resolved {} endpoint(s) for service {}", newCount, serviceName);
            }

            if (uris == null || uris.isEmpty())
            {
                notifyError(Status.UNAVAILABLE.withDescription("No instances found for service: " + serviceName));
                return;
            }

            List<EquivalentAddressGroup> addresses = uris.stream()
                .map(uri ->
                {
                    String host = uri.getHost();
                    int port = uri.getPort();
                    // Calls on this address use host:port as their authority instead of the
                    // channel target's authority.
                    Attributes attrs = Attributes.newBuilder()
                        .set(EquivalentAddressGroup.ATTR_AUTHORITY_OVERRIDE, host + ":" + port)
                        .build();
                    return new EquivalentAddressGroup(new InetSocketAddress(host, port), attrs);
                })
                .collect(Collectors.toList());

            notifyResult(ResolutionResult.newBuilder().setAddresses(addresses).build());
        }
        catch (RuntimeException e)
        {
            // Any runtime failure, including one thrown by the endpoint function, becomes INTERNAL
            // with the exception as the cause.
            LOGGER.error("Failed to resolve service via dns-srv: {}", serviceName, e);
            notifyError(Status.INTERNAL
                .withDescription("RuntimeException for service " + serviceName + ": " + e)
                .withCause(e));
        }
    }

    /**
     * Posts to the synchronization context when there is one, otherwise calls the listener on the
     * offload thread; nothing is sent after shutdown or before start.
     */
    private void notifyResult(ResolutionResult result)
    {
        if (m_shutdown.get())
        {
            return;
        }
        Listener2 listener = m_listener;
        if (listener == null)
        {
            return;
        }
        SynchronizationContext sc = m_syncContext;
        if (sc != null)
        {
            sc.execute(() -> listener.onResult(result));
        }
        else
        {
            listener.onResult(result);
        }
    }

    private void notifyError(Status error)
    {
        if (m_shutdown.get())
        {
            return;
        }
        Listener2 listener = m_listener;
        if (listener == null)
        {
            return;
        }
        SynchronizationContext sc = m_syncContext;
        if (sc != null)
        {
            sc.execute(() -> listener.onError(error));
        }
        else
        {
            listener.onError(error);
        }
    }

    /**
     * Queued after the notification, so the flag clears only once the listener has the outcome.
     */
    private void clearResolving()
    {
        SynchronizationContext sc = m_syncContext;
        if (sc != null)
        {
            sc.execute(() -> m_resolving.set(false));
        }
        else
        {
            m_resolving.set(false);
        }
    }
}
