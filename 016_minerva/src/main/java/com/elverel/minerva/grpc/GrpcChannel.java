/*
 * Keeps one process-wide map of gRPC channels keyed by target string, shared by the default
 * endpoints and by the hosts that sessions are assigned to, so every user of a target gets the
 * same channel. init must run before getChannel: it stores the discovery provider, the startup
 * params and the interceptors that channelFor needs, and it fills m_defaultTargets. getChannel
 * looks up a session's target in m_sessionTargets, which addNewChannel fills once the server
 * assigns a host; when there is none it goes round-robin over the defaults. removeChannel and
 * shutdown close channels and drop the session mappings that point at them.
 */
package com.elverel.minerva.grpc;

import com.google.common.base.Strings;
import com.elverel.minerva.discovery.DiscoveryResult;
import com.elverel.minerva.discovery.IDiscoveryProvider;
import com.elverel.minerva.exceptions.MinervaRuntimeException;
import com.elverel.minerva.lifecycle.MinervaStartupParams;
import com.elverel.minerva.utils.MinervaLogger;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import io.grpc.Channel;
import io.grpc.ClientInterceptor;
import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The gRPC channels to the Minerva servers: the default channels to the endpoints the discovery
 * provider names, and one channel per host a session is assigned to. A session's calls go to its
 * assigned host; a session without one (or before it has an id) takes the default channels in turn.
 */
public final class GrpcChannel {
    private static final MinervaLogger LOGGER = new MinervaLogger(GrpcChannel.class);
    /**
     * Eager singleton; every field keeps its empty default until init runs.
     */
    private static final GrpcChannel INSTANCE = new GrpcChannel();

    private IDiscoveryProvider m_discoveryProvider;
    private MinervaStartupParams m_startupParams;
    /**
     * init replaces this with its own copy of the caller's list, so later changes to that list
     * never reach channels built afterwards.
     */
    private List<ClientInterceptor> m_interceptors = Collections.emptyList();
    // gRPC target ("host:port") -> channel
    private final Map<String, ManagedChannel> m_channels = new ConcurrentHashMap<>();
    // session id -> target of the host the session is assigned to
    private final Map<String, String> m_sessionTargets = new ConcurrentHashMap<>();
    /**
     * Volatile and always replaced as a whole list, never changed in place, so getChannel can read
     * it without the lock while initializeDefaultChannels swaps in a new list.
     */
    private volatile List<String> m_defaultTargets = Collections.emptyList();
    /**
     * Round-robin counter. It may wrap past Integer.MAX_VALUE to negative values, and floorMod in
     * getChannel still turns those into a valid index.
     */
    private final AtomicInteger m_nextDefault = new AtomicInteger();

    private GrpcChannel() {
    }

    public static GrpcChannel getInstance() {
        return INSTANCE;
    }

    /**
     * Drops every earlier channel and builds the default channels from the provider's endpoints.
     * The interceptors are put on every channel, in the order given.
     */
    public synchronized void init(IDiscoveryProvider discoveryProvider, MinervaStartupParams startupParams,
                                  List<ClientInterceptor> interceptors) {
        // shutdown runs first, so channels built with the old params or interceptors are closed
        // and rebuilt. It also forgets every session's assigned host. The fields must be set
        // before initializeDefaultChannels, because channelFor reads them.
        shutdown();
        m_discoveryProvider = discoveryProvider;
        m_startupParams = startupParams;
        m_interceptors = new ArrayList<>(interceptors);
        initializeDefaultChannels();
    }

    /**
     * Runs discovery again and makes its endpoints the default channels.
     */
    public synchronized void initializeDefaultChannels() {
        // Targets come from DiscoveryResult.getTarget, so an endpoint without a port is used by
        // its host name alone.
        Collection<DiscoveryResult> endpoints = m_discoveryProvider.getServiceEndpoints();
        List<String> targets = new ArrayList<>();
        for (DiscoveryResult endpoint : endpoints) {
            targets.add(endpoint.getTarget());
        }
        // The throw comes before any state changes, so on a rediscovery that finds nothing the
        // previous defaults and channels stay in place.
        if (targets.isEmpty()) {
            throw new MinervaRuntimeException("No Minerva endpoint was discovered",
                    new ServerStatusInfo(new TableauErrorCode(-1392466135), TableauErrorSource.Configuration,
                            TableauStatusCode.UNAVAILABLE));
        }
        // Channels to endpoints that dropped out of discovery are closed only when the provider
        // asks for it, and sessions assigned to them fall back to the defaults. Otherwise those
        // old channels stay open in m_channels.
        if (m_discoveryProvider.cleanupGrpcChannelsOnRediscovery()) {
            for (String old : m_defaultTargets) {
                if (!targets.contains(old)) {
                    removeChannel(old, true);
                }
            }
        }
        // channelFor only adds targets that are missing, so endpoints still present in discovery
        // keep their existing channels instead of getting new ones.
        targets.forEach(this::channelFor);
        m_defaultTargets = targets;
        LOGGER.info("Minerva.GrpcChannel: default endpoints " + targets);
    }

    public boolean getDefaultChannelIsDnsName() {
        // Returns false before init, when no provider is set yet.
        return m_discoveryProvider != null && m_discoveryProvider.serviceHasDnsName();
    }

    /**
     * The channel for the session's calls: its assigned host's, else the next default one.
     */
    public Channel getChannel(MinervaSession session) {
        // A session without a valid id, or one never assigned a host, gets null here and falls
        // through to the defaults.
        String target = MinervaSession.validSessionId(session) ? m_sessionTargets.get(session.getId()) : null;
        if (target == null) {
            // The volatile is read once, so the emptiness check and the index below use the same
            // list even if a rediscovery swaps it in between.
            List<String> defaults = m_defaultTargets;
            // The list is empty only before init or after shutdown.
            if (defaults.isEmpty()) {
                throw new MinervaRuntimeException("The Minerva client is not initialized",
                        new ServerStatusInfo(new TableauErrorCode(1608524343), TableauErrorSource.System,
                                TableauStatusCode.FAILED_PRECONDITION));
            }
            // floorMod keeps the index in range when the counter goes negative. With 3 defaults,
            // counter values 0, 1, 2, 3 pick targets 0, 1, 2, 0, and at Integer.MIN_VALUE floorMod
            // gives 1 rather than a negative index.
            target = defaults.get(Math.floorMod(m_nextDefault.getAndIncrement(), defaults.size()));
        }
        // channelFor opens the channel again if removeChannel or shutdown closed it after the
        // target was chosen.
        return channelFor(target);
    }

    /**
     * Assigns the session to the host the server named and opens a channel to it. A host without
     * a port takes the port of the default endpoint.
     */
    public void addNewChannel(MinervaSession session, String assignedHost) {
        // When the server names no host, the session simply stays on the default channels.
        if (Strings.isNullOrEmpty(assignedHost)) {
            return;
        }
        // toTarget adds the default endpoint's port: host "node2" with default "node1:9000"
        // becomes "node2:9000". A host that already has a colon is kept as it is.
        String target = toTarget(assignedHost);
        // The channel is opened here, before the session's first call needs it.
        channelFor(target);
        // The raw host name is kept on the session, so getAssignedHost can still answer for a
        // session that has no valid id.
        session.setAssignedHostName(assignedHost);
        // Without a valid id there is no key to store, so such a session goes on using the
        // defaults.
        if (MinervaSession.validSessionId(session)) {
            m_sessionTargets.put(session.getId(), target);
        }
    }

    public String getAssignedHost(MinervaSession session) {
        String target = MinervaSession.validSessionId(session) ? m_sessionTargets.get(session.getId()) : null;
        // Prefers the mapped target, which includes the port, and otherwise falls back to the host
        // name stored on the session.
        return target != null ? target : session.getAssignedHostName();
    }

    /**
     * Closes the channel to the host. With removeAssignedSessions the sessions assigned to it fall
     * back to the default channels.
     */
    public void removeChannel(String host, boolean removeAssignedSessions) {
        if (Strings.isNullOrEmpty(host)) {
            return;
        }
        // Uses the same conversion as addNewChannel, so a bare host finds the channel that was
        // stored under host:port.
        String target = toTarget(host);
        ManagedChannel channel = m_channels.remove(target);
        if (channel != null) {
            // shutdownNow cancels calls still running on the channel instead of waiting for them
            // to finish.
            channel.shutdownNow();
        }
        if (removeAssignedSessions) {
            // removeIf on the values view deletes the map entry of every session that was mapped
            // to this target.
            m_sessionTargets.values().removeIf(target::equals);
        }
    }

    public void removeSessionId(MinervaSession session) {
        if (MinervaSession.validSessionId(session)) {
            m_sessionTargets.remove(session.getId());
        }
    }

    /**
     * Shares a lock with init and initializeDefaultChannels. getChannel, addNewChannel and
     * removeChannel take no lock and rely on the concurrent maps and the volatile list.
     */
    public synchronized void shutdown() {
        for (ManagedChannel channel : m_channels.values()) {
            channel.shutdownNow();
        }
        m_channels.clear();
        m_sessionTargets.clear();
        // With no defaults left, getChannel throws for every session without an assigned host
        // until init runs again.
        m_defaultTargets = Collections.emptyList();
    }

    private String toTarget(String host) {
        // The host is kept as it is when it already contains a colon, or when there is no default
        // endpoint to take a port from.
        if (host.contains(":") || m_defaultTargets.isEmpty()) {
            return host;
        }
        String first = m_defaultTargets.get(0);
        // lastIndexOf finds the colon before the port, and substring(colon) yields ":port" for
        // appending. A default without a colon, which is a name with no port, leaves the host
        // unchanged.
        int colon = first.lastIndexOf(':');
        return colon < 0 ? host : host + first.substring(colon);
    }

    private ManagedChannel channelFor(String target) {
        // computeIfAbsent builds at most one channel per target even when threads race. The
        // builder lambda reads m_startupParams and m_interceptors, so init must have run first.
        return m_channels.computeIfAbsent(target, t -> {
            // Every channel gets the startup params' inbound message size limit and keepalive
            // interval and timeout, plus the interceptors in the order of the list.
            ManagedChannelBuilder<?> builder = ManagedChannelBuilder.forTarget(t)
                    .maxInboundMessageSize(m_startupParams.messageSize)
                    .keepAliveTime(m_startupParams.keepAliveMs, TimeUnit.MILLISECONDS)
                    .keepAliveTimeout(m_startupParams.keepAliveTimeoutMs, TimeUnit.MILLISECONDS)
                    .intercept(m_interceptors);
            // TLS or plaintext is decided once, when a channel is created; a change to the
            // parameters affects only channels opened later.
            if (useEncryption()) {
                builder.useTransportSecurity();
            } else {
                builder.usePlaintext();
            }
            LOGGER.info("Minerva.GrpcChannel: opening a channel to " + t);
            return builder.build();
        });
    }

    /**
     * TLS only when the settings require an encrypted channel and no switch turns it off for
     * Minerva.
     */
    private boolean useEncryption() {
        Map<String, String> params = m_startupParams.serverParameters;
        // Boolean.parseBoolean returns false for null or for any text other than "true" (case
        // ignored), so a missing key counts as false. TLS therefore needs the required flag set to
        // true and neither disable flag set to true.
        return Boolean.parseBoolean(params.get("security.client.encrypted_channel_required"))
                && !Boolean.parseBoolean(params.get("security.client.flowminerva.encrypted_channel_disabled"))
                && !Boolean.parseBoolean(params.get("security.client.minerva.encrypted_channel_disabled"));
    }
}
