/*
 * Wraps startCall and each listener callback in withServiceName, which sets one MDC key for the
 * duration of that callback. Afterwards it restores the key's previous value or removes it. It
 * saves and restores only its own key, leaving other MDC entries alone.
 */
package com.vallalor.standard.grpc.interceptors.logging;

import io.grpc.ForwardingServerCallListener;
import io.grpc.Metadata;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;

import org.slf4j.MDC;

/**
 * Puts the server's service name into the logging context (MDC "serviceName") while a call's
 * handlers run, on whichever thread runs them.
 */
public class ServerNameInterceptor implements ServerInterceptor {
  private static final String MDC_SERVICE_NAME_KEY = "serviceName";

  private final String m_serviceName;

  public ServerNameInterceptor(String serviceName) {
    m_serviceName = serviceName;
  }

  @Override
  public <ReqT, RespT> ServerCall.Listener<ReqT> interceptCall(ServerCall<ReqT, RespT> call,
      Metadata headers, ServerCallHandler<ReqT, RespT> next) {
    ServerCall.Listener<ReqT> listener = withServiceName(() -> next.startCall(call, headers));
    return new ForwardingServerCallListener.SimpleForwardingServerCallListener<ReqT>(listener) {
      @Override
      public void onMessage(ReqT message) {
        // Each callback may run on a different thread, so the key is set per callback rather than
        // once at start.
        withServiceName(() -> { super.onMessage(message); return null; });
      }

      @Override
      public void onHalfClose() {
        withServiceName(() -> { super.onHalfClose(); return null; });
      }

      @Override
      public void onCancel() {
        withServiceName(() -> { super.onCancel(); return null; });
      }

      @Override
      public void onComplete() {
        withServiceName(() -> { super.onComplete(); return null; });
      }
    };
  }

  private <T> T withServiceName(java.util.function.Supplier<T> body) {
    // Saving the old value keeps nesting intact: an outer call on the same thread that set another
    // name gets it back afterwards.
    String previous = MDC.get(MDC_SERVICE_NAME_KEY);
    MDC.put(MDC_SERVICE_NAME_KEY, m_serviceName);
    try {
      return body.get();
    } finally {
      if (previous == null) {
        MDC.remove(MDC_SERVICE_NAME_KEY);
      } else {
        MDC.put(MDC_SERVICE_NAME_KEY, previous);
      }
    }
  }
}
