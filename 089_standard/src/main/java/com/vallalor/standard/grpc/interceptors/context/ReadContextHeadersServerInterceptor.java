package com.vallalor.standard.grpc.interceptors.context;

import io.grpc.Context;
import io.grpc.Contexts;
import io.grpc.ForwardingServerCallListener;
import io.grpc.Metadata;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;

import java.io.IOException;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Interceptor that reads headers from incoming request and attaches it to local context. Provided
 * context providers are responsible for their own deserialization.
 */
public class ReadContextHeadersServerInterceptor implements ServerInterceptor {

  private static final Logger LOGGER = LoggerFactory.getLogger(ReadContextHeadersServerInterceptor.class);

  private final Collection<IContextProvider> m_contextProviders;

  /**
   * ServerInterceptor constructor.
   *
   * If you need more context providers, add a new provider in your setup process and pass them
   * to this interceptor.
   *
   * @param contextProviders to help deserialize header information to the Call Context. Make
   *                         sure you add each provider exactly once, since each provider
   *                         may independently append itself to the next context in the
   *                         collection, unless the provider explicitly avoids doing so.
   */
  public ReadContextHeadersServerInterceptor(Collection<IContextProvider> contextProviders) {
    // The collection is stored as given, not copied. Providers run in its iteration order on every
    // call.
    m_contextProviders = contextProviders;
  }

  /**
   * Intercept exchange to attach the context read from the headers.
   */
  @Override
  public <ReqT, RespT> ServerCall.Listener<ReqT> interceptCall(ServerCall<ReqT, RespT> call,
      Metadata headers, ServerCallHandler<ReqT, RespT> next) {

    // Headers are read once per call, before the next handler starts. Contexts.interceptCall then
    // attaches this same context around every listener callback.
    final Context context = getContextFromHeaders(headers);
    return new ForwardingServerCallListener.SimpleForwardingServerCallListener<ReqT>(

        // call next step with the new context
        Contexts.interceptCall(context, call, headers, next)) {

      // an ID for the request Message object, useful in later callbacks
      private RequestContextLookup.ID m_requestMessageID;

      /**
       * Callback when a Message is deserialized and ready to be handled.
       */
      @Override
      public void onMessage(ReqT message) {
        // The key is the identity of this message object, so a later lookup must use the same
        // instance and not an equal copy.
        m_requestMessageID = new RequestContextLookup.ID(message);

        // save the context, so that callbacks that don't get it automatically can work with it
        RequestContextLookup.put(m_requestMessageID, context);

        super.onMessage(message);
      }

      /**
       * At this point you can access the context to get status info, if needed.
       */
      @Override
      public void onComplete() {
        // A call can complete or be cancelled before any message arrives, so the ID may still be
        // null here.
        if (m_requestMessageID != null) {
          RequestContextLookup.remove(m_requestMessageID);
        } else {
          LOGGER.info("Completed request with no requestMessageID saved");
        }
        super.onComplete();
      }

      /**
       * At this point you can access the context to get failure info, if needed.
       */
      @Override
      public void onCancel() {
        if (m_requestMessageID != null) {
          RequestContextLookup.remove(m_requestMessageID);
        } else {
          LOGGER.info("Cancelled request with no requestMessageID saved");
        }
        super.onCancel();
      }
    };
  }

  /**
   * Iterates over metadata collection and extracts headers.
   *
   * @param headers of type metadata
   * @return Context with header values set
   */
  private Context getContextFromHeaders(Metadata headers) {
    // Start with the current context
    Context context = Context.current();
    // Each provider receives the context produced by the one before it, so the order of the
    // collection decides which values win.
    for (IContextProvider contextProvider : m_contextProviders) {
      try {
        context = contextProvider.readFromHeaders(headers, context);
      } catch (IOException e) {
        // An IOException from one provider is logged and skipped, and the context built so far is
        // kept, so an unreadable header does not fail the call.
        LOGGER.warn("Could not read header: " + contextProvider.getClass().toString(), e);
      }
    }
    return context;
  }
}
