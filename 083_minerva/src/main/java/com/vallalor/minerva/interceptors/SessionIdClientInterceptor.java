/*
 * Adds session headers to every outgoing gRPC call made through a channel that uses this
 * interceptor, and learns an affinity header from each response. When a call starts, it reads the
 * MinervaSession bound to the current gRPC Context and sends its id. If header-based affinity is
 * on in PersistedSessionHeaderManager, it also sends the affinity header cached for that id, or
 * else the one held on the session. The response listener copies any affinity header the server
 * returns onto the same session and into the manager, so later calls from that session carry it.
 */
package com.vallalor.minerva.interceptors;

import com.vallalor.minerva.grpc.MinervaSession;
import com.vallalor.minerva.grpc.PersistedSessionHeaderManager;
import com.vallalor.minerva.utils.MinervaLogger;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.ClientInterceptor;
import io.grpc.Context;
import io.grpc.ForwardingClientCall;
import io.grpc.ForwardingClientCallListener;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;

import org.springframework.stereotype.Component;

@Component
public class SessionIdClientInterceptor implements ClientInterceptor {
    private static final MinervaLogger logger = new MinervaLogger(SessionIdClientInterceptor.class);
    /**
     * Read with get() on the thread that starts the call, so callers must attach a Context
     * carrying the session before invoking a stub; with none attached, the call goes out without
     * session headers.
     */
    public static final Context.Key<MinervaSession> MINERVA_SESSION_KEY = Context.key("minerva-session");
    public static final Metadata.Key<String> SESSION_ID_HEADER_KEY =
            Metadata.Key.of("minerva-session-id", Metadata.ASCII_STRING_MARSHALLER);
    public static final Metadata.Key<String> PERSISTENT_SESSION_HEADER_KEY =
            Metadata.Key.of("global-session-header", Metadata.ASCII_STRING_MARSHALLER);

    @Override
    public <ReqT, RespT> ClientCall<ReqT, RespT> interceptCall(
            MethodDescriptor<ReqT, RespT> method, CallOptions callOptions, Channel next) {

        return new ForwardingClientCall.SimpleForwardingClientCall<ReqT, RespT>(next.newCall(method, callOptions)) {
            @Override
            public void start(ClientCall.Listener<RespT> responseListener, Metadata headers) {
                MinervaSession session = MINERVA_SESSION_KEY.get();
                if (session != null && session.getId() != null && !session.getId().isEmpty()) {
                    headers.put(SESSION_ID_HEADER_KEY, session.getId());
                }
                if (session != null && session.getId() != null && !session.getId().isEmpty()) {
                    if (PersistedSessionHeaderManager.getInstance().isHeaderBasedSessionAffinityEnabled()) {
                        String persistedSessionHeader = PersistedSessionHeaderManager.getInstance().getPersistentSessionHeader(session.getId());
                        // The manager's per-id value wins, and the session's own copy is only a
                        // fallback, for example when the manager has nothing stored for this id
                        // yet.
                        if(persistedSessionHeader == null || persistedSessionHeader.isEmpty())
                        {
                            persistedSessionHeader = session.getPersistedSessionHeader();
                        }
                        if(persistedSessionHeader != null && !persistedSessionHeader.isEmpty()) {
                            headers.put(PERSISTENT_SESSION_HEADER_KEY, persistedSessionHeader);
                            logger.info("Applied the persisted session header for session: " + session.getId());
                        }
                    }
                }

                super.start(
                new ForwardingClientCallListener<RespT>() {
                    @Override
                    protected ClientCall.Listener<RespT> delegate() {
                            return responseListener;
                    }

                    @Override
                    public void onHeaders(Metadata headers) {
                        // A response without the header leaves the stored values untouched, while
                        // an empty string is still stored, since only null is skipped here.
                        String persistedSessionHeader = headers.get(PERSISTENT_SESSION_HEADER_KEY);
                        if(persistedSessionHeader != null && PersistedSessionHeaderManager.getInstance().isHeaderBasedSessionAffinityEnabled()
                                && session != null) {
                            session.setPersistedSessionHeader(persistedSessionHeader);
                            if(session.getId() != null && !session.getId().isEmpty()) {
                                PersistedSessionHeaderManager.getInstance().storePersistentSession(session.getId(), persistedSessionHeader);
                            }
                        }
                        // Forwarded after storing, so the caller's listener sees the headers only
                        // once the affinity value is recorded.
                        super.onHeaders(headers);
                    }
                }, headers);
            }
        };
    }
}
