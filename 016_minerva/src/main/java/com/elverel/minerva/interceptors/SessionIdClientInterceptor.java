/*
 * Adds session identity to outgoing gRPC calls and picks up the affinity header from responses.
 * When a call starts, it reads the MinervaSession from the current gRPC Context. If the session
 * has a non-empty id, it sends that id. When affinity is enabled, it also sends the stored
 * persistent header, or the session's cached copy if the store has none. When response headers
 * carry the affinity header, it caches the value on the session and writes it to the store if it
 * is new or has changed, then passes the headers to the caller's listener.
 */
package com.elverel.minerva.interceptors;

import com.elverel.minerva.grpc.MinervaSession;
import com.elverel.minerva.grpc.PersistedSessionHeaderManager;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.ClientInterceptor;
import io.grpc.Context;
import io.grpc.ForwardingClientCall;
import io.grpc.ForwardingClientCallListener;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;

import java.util.Objects;

import org.springframework.stereotype.Component;

@Component
public class SessionIdClientInterceptor implements ClientInterceptor {
    public static final Context.Key<MinervaSession> MINERVA_SESSION_KEY = Context.key("minerva-session");
    public static final Metadata.Key<String> SESSION_ID_HEADER_KEY = Metadata.Key.of("minerva-session-id", Metadata.ASCII_STRING_MARSHALLER);
    /**
     * Both headers use the ASCII marshaller, so their values must be ASCII strings.
     */
    public static final Metadata.Key<String> PERSISTENT_SESSION_HEADER_KEY = Metadata.Key.of("global-session-header", Metadata.ASCII_STRING_MARSHALLER);

    @Override
    public <ReqT, RespT> ClientCall<ReqT, RespT> interceptCall(MethodDescriptor<ReqT, RespT> method, CallOptions callOptions, Channel next) {
        return new ForwardingClientCall.SimpleForwardingClientCall<ReqT, RespT>(next.newCall(method, callOptions)) {
            @Override
            public void start(ClientCall.Listener<RespT> responseListener, Metadata headers) {
                // Read inside start rather than interceptCall, so the session comes from the
                // Context that is current when the caller starts the call.
                MinervaSession session = MINERVA_SESSION_KEY.get();
                String sessionId = session == null ? null : session.getId();
                String storedPersistentHeader = null;
                String outgoingPersistentHeader = null;
                // Captured once so that request and response handling for this call follow the
                // same decision. A true result also means a store is set, so the manager calls
                // below do not fail for being uninitialized.
                boolean affinityEnabled = PersistedSessionHeaderManager.getInstance().isHeaderBasedSessionAffinityEnabled();
                if (session != null && sessionId != null && !sessionId.isEmpty()) {
                    headers.put(SESSION_ID_HEADER_KEY, sessionId);
                    // Include global session header if available and feature enabled
                    if (affinityEnabled) {
                        storedPersistentHeader = PersistedSessionHeaderManager.getInstance().getPersistentSessionHeader(sessionId);
                        outgoingPersistentHeader = storedPersistentHeader;
                        // Example: if the store returns null and the session cached "h1", "h1" is
                        // sent; if the store returns "h2", "h2" is sent and the cache is ignored.
                        if (outgoingPersistentHeader == null || outgoingPersistentHeader.isEmpty()) {
                            outgoingPersistentHeader = session.getPersistedSessionHeader();
                        }
                        if (outgoingPersistentHeader != null && !outgoingPersistentHeader.isEmpty()) {
                            headers.put(PERSISTENT_SESSION_HEADER_KEY, outgoingPersistentHeader);
                        }
                    }
                }

                // Final copies let the anonymous listener compare the response against what this
                // request read and sent.
                final String requestStoredPersistentHeader = storedPersistentHeader;
                final String requestOutgoingPersistentHeader = outgoingPersistentHeader;

                super.start(new ForwardingClientCallListener<RespT>() {
                    @Override
                    protected ClientCall.Listener<RespT> delegate() {
                        return responseListener;
                    }
                    @Override
                    public void onHeaders(Metadata responseHeaders) {
                        String responsePersistentHeader = responseHeaders.get(PERSISTENT_SESSION_HEADER_KEY);
                        // A response without the header leaves both the session cache and the
                        // store untouched.
                        if (responsePersistentHeader != null && affinityEnabled && session != null) {
                            // Cache the response header on the session
                            session.setPersistedSessionHeader(responsePersistentHeader);
                            // Only write to the user-session store when there is a valid session id
                            if (sessionId != null && !sessionId.isEmpty()) {
                                // Write if it's the first time we see it, or if it changed
                                if (requestStoredPersistentHeader == null || !Objects.equals(responsePersistentHeader, requestOutgoingPersistentHeader)) {
                                    // Example: stored "h1", sent "h1", received "h1" gives no
                                    // write; received "h2" gives a write; nothing stored but the
                                    // cached "h1" sent and "h1" received still writes, because the
                                    // store lacked it.
                                    PersistedSessionHeaderManager.getInstance().storePersistentSession(sessionId, responsePersistentHeader);
                                }
                            }
                        }
                        // Runs whether or not the header was handled, so the caller's listener
                        // always receives the response headers.
                        super.onHeaders(responseHeaders);
                    }
                }, headers);
            }
        };
    }
}
