package com.vallalor.standard.grpc.interceptors.logging;

import com.google.protobuf.InvalidProtocolBufferException;
import com.vallalor.microservices.common.v1.RequestTrace;
import com.vallalor.microservices.common.v1.ResponseTrace;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.ClientInterceptor;
import io.grpc.ForwardingClientCall;
import io.grpc.ForwardingClientCallListener;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;
import io.grpc.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * Writes a RequestTrace header on each outgoing call, then logs the response trace and the elapsed
 * time.
 */
@Deprecated
public class RequestTraceClientInterceptor implements ClientInterceptor {

  private static final Logger LOGGER = LoggerFactory.getLogger(RequestTraceClientInterceptor.class);

  private static final String MDC_SERVICE_NAME_KEY = "serviceName";
  private final IRequestTraceIdGenerator m_traceIdGenerator;

  /**
   * Dividing a nanoTime difference by this gives microseconds. For example, 2,500,000 ns becomes
   * 2,500 micros.
   */
  private static final long NANOS_PER_MICROS = 1_000L;


  /**
   * Request Trace header for sending {@link RequestTrace} as binary data.
   */
  public static final Metadata.Key<byte[]> REQUEST_HEADER =
      Metadata.Key.of("tableau-request-trace-bin", Metadata.BINARY_BYTE_MARSHALLER);

  /**
   * Response Trace header for receiving {@link ResponseTrace} as binary data.
   */
  public static final Metadata.Key<byte[]> RESPONSE_HEADER =
      Metadata.Key.of("tableau-response-trace-bin", Metadata.BINARY_BYTE_MARSHALLER);


  /**
   * Constructor for RequestTraceClientInterceptor.
   */
  public RequestTraceClientInterceptor() {
    // By default, ids are random UUIDs.
    this(new EnvironmentTraceIdGenerator());
  }

  /**
   * Constructor for optional custom trace ID generator.
   * @param traceIdGenerator Implementation of {@link IRequestTraceIdGenerator}
   */
  @Deprecated
  public RequestTraceClientInterceptor(IRequestTraceIdGenerator traceIdGenerator) {
    m_traceIdGenerator = traceIdGenerator;
  }

  @Override
  public <ReqT, RespT> ClientCall<ReqT, RespT> interceptCall(MethodDescriptor<ReqT, RespT> method, CallOptions
      callOptions, Channel next) {

    // The trace is built inside start because the request headers first become available there.
    return new ForwardingClientCall.SimpleForwardingClientCall<ReqT, RespT>(next.newCall(method, callOptions)) {
      @Override
      public void start(ClientCall.Listener<RespT> responseListener, Metadata requestHeaders) {
        final String methodName = method.getFullMethodName();
        final String authority = next.authority();

        // add trace information to request headers, then pass responses through.
        final RequestTrace sentRequestTrace = handleRequest(requestHeaders, methodName, authority);
        // The header is written before super.start, because metadata handed to start is what gets
        // sent.
        super.start(new ForwardingClientCallListener.SimpleForwardingClientCallListener<RespT>(responseListener) {
          // The clock starts just before super.start, so the durations include connection time as
          // well as server time.
          long m_startTime = System.nanoTime();

          @Override
          public void onHeaders(Metadata responseHeaders) {
            byte[] serializedResponseTrace = responseHeaders.get(RESPONSE_HEADER);
            // This measures the time until the response headers arrive. onClose measures again to
            // give the total time.
            long duration = (System.nanoTime()-m_startTime) / NANOS_PER_MICROS;

            // Log how long it took to get the initial response
            handleResponse(sentRequestTrace, serializedResponseTrace, methodName, duration);
            super.onHeaders(responseHeaders);
          }

          @Override
          public void onClose(Status status, Metadata trailers) {
            // The trace is also looked up in the trailers, because a call can close without ever
            // sending response headers.
            byte[] serializedResponseTrace = trailers.get(RESPONSE_HEADER);
            long duration = (System.nanoTime()-m_startTime) / NANOS_PER_MICROS;
            handleStatus(sentRequestTrace, serializedResponseTrace, methodName, status, duration);
            super.onClose(status, trailers);
          }
        }, requestHeaders);
      }
    };
  }

  /**
   * Write tracing headers to the outgoing request.
   *
   * Update the Log context so the calls to the remote service are traceable.  Log when the
   * trace request is made.
   *
   * @param requestHeaders the outgoing requesting metadata
   * @param methodName the name of the method we are invoking
   * @param authority the remote service authority
   * @return the sent RequestTrace, for use in checking the received response trace
   */
  RequestTrace handleRequest(Metadata requestHeaders, String methodName, String authority) {
    // Write serialized trace headers on each new request
    RequestTrace requestTrace = buildRequestTrace();
    requestHeaders.put(REQUEST_HEADER, requestTrace.toByteArray());

    // Log new upstream traces before each call
    LOGGER.info("Calling {} with parent id {} on {}", methodName, requestTrace.getParentId(), authority);
    return requestTrace;
  }

  /**
   * Log that we've heard back from the server.
   * @param sentRequestTrace the RequestTrace information sent to the server.
   * @param serializedResponseTrace the serialized response trace data.
   * @param methodName the name of the method we are invoking.
   * @param duration the time (in microseconds) the server took to start responding
   */
  void handleResponse(RequestTrace sentRequestTrace, byte[] serializedResponseTrace, String methodName, long duration) {

    // A missing or unparsable response trace is only logged, so the response still reaches the
    // caller's listener.
    if (serializedResponseTrace != null) {
      try {
        ResponseTrace trace = ResponseTrace.parseFrom(serializedResponseTrace);

        // Verify the server received the request id we generated for it as a sanity check
        if (!sentRequestTrace.getTraceId().equals(trace.getTraceId()) ||
            !sentRequestTrace.getParentId().equals(trace.getParentId())) {
          // A trace id or parent id that differs from the one sent is only logged. The response id
          // is still reported below.
          LOGGER.info("Response to {} with parent id '{}' returned invalid traceid/parent id '{}/{}' in {} micros.  " +
                  "The received response id may be incorrect.",
              methodName, sentRequestTrace.getParentId(), trace.getTraceId(), trace.getParentId(), duration);
        }
        LOGGER.info("Received response id {} for {} with parent id {} in {} micros", trace.getResponseId(), methodName,
            sentRequestTrace.getParentId(), duration);
      } catch (InvalidProtocolBufferException ipbe) {
        LOGGER.info("Invalid response trace header received to {} with parent id {} in {} micros: {}", methodName,
            sentRequestTrace.getParentId(), duration, ipbe);
      }
    } else {
      LOGGER.info("No response trace header was received to {} with parent id {} in {} micros",
          methodName, sentRequestTrace.getParentId(), duration);
    }
  }

  /**
   * If we received an error status, print that too.
   *
   * @param sentRequestTrace the RequestTrace information sent to the server.
   * @param serializedResponseTrace the serialized data received, containing the ResponseTrace header
   * @param methodName the name of the method.
   * @param status the call final status (code and description)
   * @param duration the time (in microseconds) the server took to complete the call.
   */
  void handleStatus(RequestTrace sentRequestTrace, byte[] serializedResponseTrace, String methodName,
      Status status, long duration) {

    // Only report issues when the status is not the expected OK
    Status.Code code = status.getCode();
    // Successful calls log nothing here. Only non-OK statuses are reported.
    if (code.equals(Status.OK.getCode())) {
      return;
    }
    StringBuilder messageBuilder = new StringBuilder();
    messageBuilder.append("Received exception");

    if (serializedResponseTrace != null) {
      try {
        // Log details from the remote response trace
        ResponseTrace trace = ResponseTrace.parseFrom(serializedResponseTrace);
        messageBuilder.append(" with response id ").append(trace.getResponseId());
      } catch (InvalidProtocolBufferException ipbe) {
        messageBuilder.append(" with invalid response trailers");
      }
    } else {
      messageBuilder.append(" without response trailers");
    }

    // Log details from the local trace
    messageBuilder.append(" for ").append(methodName).append(" with parent id ").append(sentRequestTrace.getParentId());
    messageBuilder.append(" with status ").append(code);
    String description = status.getDescription();
    if (description != null && !description.isEmpty()) {
      messageBuilder.append(": ").append(description);
    } else {
      messageBuilder.append(" and no description");
    }

    Throwable cause = status.getCause();
    if (cause != null) {
      // Only the cause's message is added, not its stack trace.
      messageBuilder.append(" and cause: ").append(cause.getMessage());
    }

    // Log total duration
    messageBuilder.append(" in ").append(duration).append(" micros");
    // For example: "Received exception without response trailers for svc/M with parent id p with
    // status UNAVAILABLE and no description in 1200 micros".
    LOGGER.info(messageBuilder.toString());
  }

  /**
   * Builds a new {@link RequestTrace} using a generated parent id.
   *
   * If a trace id already exists in the MDC context, then it will attach this new remote call
   * to that id.
   *
   * Copies "requestId" into the main traceId field, or generates a new one if none exists.
   * If no requestId is found, that generated traceId gets added into the MDC context as the
   * new "requestId" for the remaining calls to use.
   *
   * @return the request trace using the generated parent id
   */
  RequestTrace buildRequestTrace() {
    RequestTrace.Builder traceBuilder = RequestTrace.newBuilder();

    // The client name is set only when the MDC holds a non-empty serviceName. Otherwise the field
    // keeps its protobuf default.
    String serviceName = MDC.get(MDC_SERVICE_NAME_KEY);
    if (serviceName != null && ! serviceName.isEmpty()) {
      traceBuilder.setClientName(serviceName);
    }

    // use the supplied requestId, jobId or generate a new one
    String traceId = MDC.get("requestId");
    if (traceId == null || traceId.isEmpty()) {
      // The trace id is looked up in this order: requestId, then jobId, then a newly generated id.
      traceId = MDC.get("jobId");
    }
    if (traceId == null || traceId.isEmpty()) {
      // The generated id is stored as requestId in this thread's MDC, so later calls on the same
      // thread share one trace id.
      traceId = m_traceIdGenerator.generateId();

      // reuse the generated requestId for the rest of the traceability
      MDC.put("requestId", traceId);
      // log if a new id was generated
      LOGGER.info("No request trace information found in the logging context.  " +
          "Generated new global request id {}", traceId);

    }
    traceBuilder.setTraceId(traceId);

    // always generate a new parent id for each local call
    String parentId = m_traceIdGenerator.generateId();
    // Each outgoing call gets a fresh parent id, which lets a response trace be matched to its
    // call while the trace id stays shared.
    traceBuilder.setParentId(parentId);

    return traceBuilder.build();
  }
}
