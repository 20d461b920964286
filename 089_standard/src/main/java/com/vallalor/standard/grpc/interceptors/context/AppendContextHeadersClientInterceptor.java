/*
 * Wraps each new client call so that, when it starts, every provider writes into the outgoing
 * header Metadata before the call proceeds. Providers run again for every call, so headers reflect
 * whatever context they see at start time.
 */
package com.vallalor.standard.grpc.interceptors.context;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.ClientInterceptor;
import io.grpc.ForwardingClientCall;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;

import java.util.List;

/**
 * Lets each context provider write the caller's context (e.g. the actor) into the headers of every
 * outgoing call.
 */
public class AppendContextHeadersClientInterceptor implements ClientInterceptor {
  private final List<IContextProvider> m_contextProviders;

  public AppendContextHeadersClientInterceptor(List<IContextProvider> contextProviders) {
    m_contextProviders = contextProviders;
  }

  @Override
  public <ReqT, RespT> ClientCall<ReqT, RespT> interceptCall(MethodDescriptor<ReqT, RespT> method,
      CallOptions callOptions, Channel next) {
    return new ForwardingClientCall.SimpleForwardingClientCall<ReqT, RespT>(next.newCall(method, callOptions)) {
      @Override
      public void start(Listener<RespT> responseListener, Metadata headers) {
        // Providers run in list order on the same Metadata, so a later one sees what earlier ones
        // wrote; all of this must happen before super.start, which sends the headers.
        for (IContextProvider provider : m_contextProviders) {
          provider.writeToHeaders(headers);
        }
        super.start(responseListener, headers);
      }
    };
  }
}
