/*
 * Adds a header to outgoing gRPC calls when the calling thread's MDC holds "true" under key, so
 * the mark set for one retry attempt travels with that attempt's call. The MDC is read once, when
 * the call is created, and the header is added later, when the call starts.
 */
package com.elverel.minerva.interceptors;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.ClientInterceptor;
import io.grpc.ForwardingClientCall;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;

import org.slf4j.MDC;

/**
 * Marks a call as a retry after the server holding the session went down: Transient.retry puts
 * "true" under {@link #key} in the MDC for that one attempt, and this interceptor sends it as a
 * header, so the server that now answers re-creates the session instead of reporting it unknown.
 */
public class RecoverFromServerIsDownInterceptor implements ClientInterceptor {
    public static final String key = "recover-from-server-is-down";
    public static final Metadata.Key<String> RECOVER_HEADER_KEY = Metadata.Key.of(key, Metadata.ASCII_STRING_MARSHALLER);

    @Override
    public <ReqT, RespT> ClientCall<ReqT, RespT> interceptCall(MethodDescriptor<ReqT, RespT> method, CallOptions callOptions, Channel next) {
        // Read on the thread that makes the call, where Transient.retry set it.
        final String recover = MDC.get(key);
        return new ForwardingClientCall.SimpleForwardingClientCall<ReqT, RespT>(next.newCall(method, callOptions)) {
            @Override
            public void start(Listener<RespT> responseListener, Metadata headers) {
                // Any other value, including null when nothing was set, leaves the headers
                // untouched; the comparison is exact, so "TRUE" does not count.
                if ("true".equals(recover)) {
                    headers.put(RECOVER_HEADER_KEY, "true");
                }
                super.start(responseListener, headers);
            }
        };
    }
}
