/*
 * Resolves a gRPC target to socket addresses by asking a discovery client for every instance of
 * the named service, then reports the outcome to the gRPC listener. start records the listener,
 * offload executor and synchronization context, and each start or refresh goes through resolve.
 * resolve allows one lookup at a time and runs doResolve on the offload executor. doResolve
 * creates the client on first use, turns each host and port into an address group, and reports
 * either a result or an error status. Results, errors and the clearing of the in-flight flag go
 * through the synchronization context when there is one, and nothing is reported after shutdown.
 */
package com.vallalor.standard.grpc.discovery;

import io.grpc.EquivalentAddressGroup;
import io.grpc.NameResolver;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.grpc.SynchronizationContext;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A gRPC {@link NameResolver} that resolves service names via a Columbo service discovery server.
 *
 * <p>The target URI should be in the form {@code columbo:///serviceName} or {@code columbo://host:port/serviceName}.
 * The service name is extracted from the path or host portion of the URI.
 *
 * <p>Endpoint resolution is delegated to {@link GrpcDiscoveryServerClient}.
 */
class ColumboNameResolver extends NameResolver
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ColumboNameResolver.class);

    private final URI m_targetUri;
    private final Args m_args;
    /**
     * Called by ensureClient on the first lookup, and again on a later lookup only if an earlier
     * call threw; the two-argument constructor supplies
     * GrpcDiscoveryServerClient::fromEnvironment.
     */
    private final Supplier<GrpcDiscoveryServerClient> m_clientSupplier;

    private volatile Listener2 m_listener;
    private volatile GrpcDiscoveryServerClient m_client; // lazily initialized
    private volatile Executor m_executor;
    private volatile SynchronizationContext m_syncContext;

    /**
     * Set when resolve claims a lookup and cleared by clearResolving; a start or refresh that
     * arrives while it is set is dropped, not queued.
     */
    private final AtomicBoolean m_resolving = new AtomicBoolean(false);
    private final AtomicBoolean m_shutdown = new AtomicBoolean(false);
    /**
     * Starts at -1 so the first lookup always logs its count, even zero; after that a count is
     * logged only when it changes, so counts 3, 3, 2 produce two log lines.
     */
    private final AtomicInteger m_lastResolvedEndpointCount = new AtomicInteger(-1);

    ColumboNameResolver(URI targetUri, Args args)
    {
        this(targetUri, args, GrpcDiscoveryServerClient::fromEnvironment);
    }

    /**
     * Constructor with injectable client supplier.
     *
     * @param targetUri target URI in form columbo:///serviceName
     * @param args NameResolver arguments
     * @param clientSupplier supplier for the discovery client
     */
    ColumboNameResolver(URI targetUri, Args args, Supplier<GrpcDiscoveryServerClient> clientSupplier)
    {
        m_targetUri = targetUri;
        m_args = args;
        m_clientSupplier = clientSupplier;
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
     * A second call throws; refresh needs this call first. The executor and context captured here
     * are reused by every later lookup, and the first lookup starts at once.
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

        LOGGER.info("Starting ColumboNameResolver for service {}, targetUri={}", getServiceAuthority(), m_targetUri);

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
        // Only the first call goes further; a client exists to shut down only if some lookup has
        // already created one.
        if (!m_shutdown.compareAndSet(false, true))
        {
            return;
        }

        LOGGER.info("Shutting down ColumboNameResolver for service {}", getServiceAuthority());

        GrpcDiscoveryServerClient client = m_client;
        if (client != null)
        {
            client.shutdown();
        }
    }

    private void resolve()
    {
        if (m_shutdown.get())
        {
            return;
        }
        if (!m_resolving.compareAndSet(false, true))
        {
            return; // already in-flight
        }

        Executor executor = m_executor != null ? m_executor : m_args.getOffloadExecutor();
        if (executor == null)
        {
            // The flag is cleared before throwing so that a later call can try again; the
            // exception reaches the caller of start or refresh.
            clearResolving();
            throw new IllegalStateException("offloadExecutor is required for ColumboNameResolver");
        }

        executor.execute(() ->
        {
            try
            {
                doResolve();
            }
            finally
            {
                // Runs even if doResolve throws an Error, so the resolver is not left marked
                // in-flight.
                clearResolving();
            }
        });
    }

    private void doResolve()
    {
        // Checked again because shutdown can happen after the task is queued but before it runs.
        if (m_shutdown.get())
        {
            return;
        }

        String serviceName = getServiceAuthority();

        // Validate service name
        if (serviceName == null || serviceName.isBlank())
        {
            notifyError(Status.INTERNAL.withDescription("Invalid columbo target: missing service name (expected columbo:///serviceName)"));
            return;
        }

        LOGGER.debug("Resolving service via Columbo: {}", serviceName);

        try
        {
            // If the supplier throws, m_client stays null, the catch blocks below report the
            // failure, and the next lookup calls the supplier again.
            ensureClient();

            List<IServiceLocation> instances = m_client.getAllInstances(serviceName);
            int newCount = instances == null ? 0 : instances.size();
            int prevCount = m_lastResolvedEndpointCount.getAndSet(newCount);
            if (prevCount != newCount)
            {
                LOGGER.info("Resolved {} endpoint(s) for service {}", newCount, serviceName);
            }

            // The count is updated before this check, so an empty answer still updates it; a null
            // or empty list is reported as UNAVAILABLE, not as an empty address list.
            if (instances == null || instances.isEmpty())
            {
                LOGGER.warn("No instances found for service: {}", serviceName);
                notifyError(Status.UNAVAILABLE.withDescription("No instances found for service: " + serviceName));
                return;
            }

            List<EquivalentAddressGroup> addresses = instances.stream()
                .map(loc -> new EquivalentAddressGroup(new InetSocketAddress(loc.getHost(), loc.getPort())))
                .collect(Collectors.toList());

            LOGGER.debug("Resolved {} instance(s) for service {}", addresses.size(), serviceName);

            ResolutionResult result = ResolutionResult.newBuilder()
                .setAddresses(addresses)
                .build();

            notifyResult(result);
        }
        catch (StatusRuntimeException e)
        {
            // This catch has to come before the general one, since StatusRuntimeException is a
            // RuntimeException; it keeps the exception's own status and adds the exception as the
            // cause.
            LOGGER.error("Failed to resolve service via Columbo: {}", serviceName, e);
            Status s = e.getStatus();
            notifyError(s.withCause(e));
        }
        catch (RuntimeException e)
        {
            LOGGER.error("Failed to resolve service via Columbo: {}", serviceName, e);
            notifyError(Status.INTERNAL
                .withDescription("RuntimeException for service " + serviceName + ": " + e)
                .withCause(e));
        }
    }

    /**
     * Synchronized so that concurrent callers call the supplier at most once; the volatile field
     * lets other threads see the new client.
     */
    synchronized void ensureClient()
    {
        if (m_client == null)
        {
            m_client = m_clientSupplier.get();
        }
    }

    /**
     * With a synchronization context the listener is called in the channel's serialized order;
     * without one it is called directly on the offload thread. Nothing is delivered after shutdown
     * or before start, and notifyError follows the same rules.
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
     * Queued on the context after the notification from doResolve, so the flag drops only once the
     * listener has been given the outcome.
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
