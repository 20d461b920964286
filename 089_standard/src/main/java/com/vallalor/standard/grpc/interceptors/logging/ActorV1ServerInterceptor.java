/*
 * Puts the caller's identity from gRPC request headers into the SLF4J MDC, so log lines written
 * while a call is handled carry the user name, site id and a session id prefix. interceptCall
 * reads the actor once. It then applies the actor around startCall and around each listener
 * callback, and restores the thread's previous MDC map after each step, so these values do not
 * remain on a thread once that step ends.
 */
package com.vallalor.standard.grpc.interceptors.logging;

import com.vallalor.standard.grpc.context.v1.ActorV1Context;
import com.vallalor.standard.microservices.context.v1.IActor;

import io.grpc.ForwardingServerCallListener;
import io.grpc.Metadata;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

public class ActorV1ServerInterceptor implements ServerInterceptor {

  public static final String MDC_USER_NAME_KEY = "userName";
  public static final String MDC_SITE_NAME_KEY = "siteName";
  public static final String MDC_SESSION_ID_KEY = "wgsessionid";

  private static final Logger LOGGER = LoggerFactory.getLogger(ActorV1ServerInterceptor.class);

  /**
   * Wraps a ServerCall and sets MDC context information.
   *
   * @param <ReqT>  the type of request
   * @param <RespT> the type of response
   */
  @Override
  public <ReqT, RespT> ServerCall.Listener<ReqT> interceptCall(ServerCall<ReqT, RespT> call,
      Metadata requestHeaders, ServerCallHandler<ReqT, RespT> next) {
    // The actor may be null. In that case applyActorToLoggingContext only clears the three keys
    // and adds nothing.
    IActor actor = ActorV1Context.get(requestHeaders);
    Map<String, String> originalContextMap = applyActorToLoggingContext(actor);

    ServerCall.Listener<ReqT> listener;
    try {
      // startCall can run handler code that logs, so the actor keys are set for it. The finally
      // block restores the earlier MDC even if startCall throws.
      listener = next.startCall(call, requestHeaders);
    } finally {
      resetMDC(originalContextMap);
    }
    return new ForwardingServerCallListener.SimpleForwardingServerCallListener<ReqT>(listener) {
      @Override
      public void onMessage(ReqT message) {
        // Each callback repeats the apply and reset pair because the MDC is per thread, and a
        // callback may run on a thread other than the one that ran interceptCall.
        Map<String, String> previousContextMap = applyActorToLoggingContext(actor);
        try {
          super.onMessage(message);
        } finally {
          resetMDC(previousContextMap);
        }
      }
      @Override
      public void onHalfClose() {
        Map<String, String> previousContextMap = applyActorToLoggingContext(actor);
        try {
          super.onHalfClose();
        } finally {
          resetMDC(previousContextMap);
        }
      }
      @Override
      public void onCancel() {
        Map<String, String> previousContextMap = applyActorToLoggingContext(actor);
        try {
          super.onCancel();
        } finally {
          resetMDC(previousContextMap);
        }
      }
      @Override
      public void onComplete() {
        Map<String, String> previousContextMap = applyActorToLoggingContext(actor);
        try {
          super.onComplete();
        } finally {
          resetMDC(previousContextMap);
        }
      }
      @Override
      public void onReady() {
        Map<String, String> previousContextMap = applyActorToLoggingContext(actor);
        try {
          super.onReady();
        } finally {
          resetMDC(previousContextMap);
        }
      }
    };
  }

  public Map<String, String> applyActorToLoggingContext(IActor actor) {
    // The copy is taken before any removal so resetMDC can restore the exact earlier map. The copy
    // is null when the thread has no MDC map.
    Map<String, String> previousContextMap = MDC.getCopyOfContextMap();
    // Removing the keys first keeps a previous call's values from surviving when the actor is
    // null.
    MDC.remove(MDC_USER_NAME_KEY);
    MDC.remove(MDC_SITE_NAME_KEY);
    MDC.remove(MDC_SESSION_ID_KEY);
    if (actor != null) {
      String sanitizedSessionId = sanitizeSession(actor.getSessionId());
      MDC.put(MDC_USER_NAME_KEY, actor.getUsername());
      // The int site id is stored as its decimal string; for example, 7 becomes "7".
      MDC.put(MDC_SITE_NAME_KEY, Integer.toString(actor.getSiteId()));
      MDC.put(MDC_SESSION_ID_KEY, sanitizedSessionId);
    }
    return previousContextMap;
  }

  private void resetMDC(Map<String, String> previousContextMap) {
    // A null snapshot means there was no map before, so clearing the MDC is the closest restore.
    if (previousContextMap != null) {
      MDC.setContextMap(previousContextMap);
    } else {
      MDC.clear();
    }
  }

  private String sanitizeSession(String sessionToken) {
    // A null or empty token gives an empty string. For example, "abc|xyz" splits on the escaped
    // pipe and returns "abc". A token with no pipe is returned whole, and "|abc" returns "".
    if (sessionToken != null && !sessionToken.isEmpty()) {
      // only keep the part of the session token before the first '|' in the log context
      String[] tokenParts = sessionToken.split("\\|");
      return tokenParts[0];
    }
    return "";
  }
}
