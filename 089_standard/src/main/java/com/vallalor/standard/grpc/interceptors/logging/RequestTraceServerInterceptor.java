/*
 * For each incoming call, builds the trace data once from the request header and prebuilds the
 * ResponseTrace from it. It then wraps both sides of the call: the ServerCall, so the response
 * trace is attached on the way out, and the listener, so every callback runs with the trace ids in
 * the MDC and the earlier MDC restored afterwards.
 */
package com.vallalor.standard.grpc.interceptors.logging;

import com.google.protobuf.InvalidProtocolBufferException;
import com.vallalor.microservices.common.v1.RequestTrace;
import com.vallalor.microservices.common.v1.ResponseTrace;

import io.grpc.ForwardingServerCall;
import io.grpc.ForwardingServerCallListener;
import io.grpc.Metadata;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;
import io.grpc.Status;

import java.util.Map;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * Server side of the request trace: reads the caller's trace header, gives the call its own id,
 * keeps the ids in the logging context (MDC requestId/localRequestId/parentRequestId) while the
 * call's handlers run, and answers with a response trace in the response headers, or in the
 * trailers when the call closes without headers.
 */
public class RequestTraceServerInterceptor implements ServerInterceptor {
  private static final Logger LOGGER = LoggerFactory.getLogger(RequestTraceServerInterceptor.class);

  private final IRequestTraceIdGenerator m_traceIdGenerator;

  public RequestTraceServerInterceptor(IRequestTraceIdGenerator traceIdGenerator) {
    m_traceIdGenerator = traceIdGenerator;
  }

  @Override
  public <ReqT, RespT> ServerCall.Listener<ReqT> interceptCall(ServerCall<ReqT, RespT> call,
      Metadata requestHeaders, ServerCallHandler<ReqT, RespT> next) {
    // Example: a header with trace id T and parent P yields global T, parent P and a fresh local
    // id L; the response trace then echoes T and P with L as its response id.
    RequestTraceData data = readTrace(requestHeaders);
    ResponseTrace responseTrace = ResponseTrace.newBuilder()
        .setTraceId(data.m_globalTraceId)
        .setParentId(data.m_parentTraceId)
        .setResponseId(data.m_localTraceId)
        .build();
    LOGGER.info("Received {} with {}", call.getMethodDescriptor().getFullMethodName(), data);

    ServerCall<ReqT, RespT> tracedCall = new ForwardingServerCall.SimpleForwardingServerCall<ReqT, RespT>(call) {
      // Set by sendHeaders so that close does not attach the trace a second time.
      private boolean m_headersSent;

      @Override
      public void sendHeaders(Metadata headers) {
        headers.put(TraceHeaders.RESPONSE_TRACE_HEADER, responseTrace.toByteArray());
        m_headersSent = true;
        super.sendHeaders(headers);
      }

      @Override
      public void close(Status status, Metadata trailers) {
        if (!m_headersSent) {
          // A call that fails before sending headers closes with trailers only, so the trace goes
          // there instead.
          trailers.put(TraceHeaders.RESPONSE_TRACE_HEADER, responseTrace.toByteArray());
        }
        super.close(status, trailers);
      }
    };

    // next.startCall may already log or do work, so it too runs inside the trace context.
    ServerCall.Listener<ReqT> listener = inTrace(data, () -> next.startCall(tracedCall, requestHeaders));
    return new ForwardingServerCallListener.SimpleForwardingServerCallListener<ReqT>(listener) {
      @Override
      public void onMessage(ReqT message) {
        // Callbacks can run on different executor threads, so the MDC is set around each one
        // instead of once per call.
        inTrace(data, () -> { super.onMessage(message); return null; });
      }

      @Override
      public void onHalfClose() {
        inTrace(data, () -> { super.onHalfClose(); return null; });
      }

      @Override
      public void onCancel() {
        inTrace(data, () -> { super.onCancel(); return null; });
      }

      @Override
      public void onComplete() {
        inTrace(data, () -> { super.onComplete(); return null; });
      }
    };
  }

  private RequestTraceData readTrace(Metadata requestHeaders) {
    // A local id is generated for every call, even when the header is absent or invalid.
    String localId = m_traceIdGenerator.generateId();
    byte[] serialized = requestHeaders.get(TraceHeaders.REQUEST_TRACE_HEADER);
    if (serialized != null) {
      try {
        RequestTrace trace = RequestTrace.parseFrom(serialized);
        // An empty incoming trace id makes this server the root, using its own local id as the
        // global one.
        String globalId = trace.getTraceId().isEmpty() ? localId : trace.getTraceId();
        return new RequestTraceData(localId, globalId, trace.getParentId(), trace.getClientName());
      } catch (InvalidProtocolBufferException e) {
        // A malformed header is logged and treated as absent, so the call proceeds with a new root
        // trace rather than failing.
        LOGGER.info("Invalid request trace header received: {}", e.getMessage());
      }
    }
    // Root trace: the global id equals the local id, with no parent or client name.
    return new RequestTraceData(localId, localId, "", "");
  }

  private static <T> T inTrace(RequestTraceData data, Supplier<T> body) {
    // Copying the whole map and restoring it afterwards undoes all three keys and keeps any
    // unrelated entries the thread had; with no earlier map the MDC is cleared.
    Map<String, String> previous = MDC.getCopyOfContextMap();
    MDC.put("requestId", data.m_globalTraceId);
    MDC.put("localRequestId", data.m_localTraceId);
    MDC.put("parentRequestId", data.m_parentTraceId);
    try {
      return body.get();
    } finally {
      if (previous == null) {
        MDC.clear();
      } else {
        MDC.setContextMap(previous);
      }
    }
  }
}
