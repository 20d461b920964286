/*
 * Re-exports the two binary Metadata keys defined on RequestTraceClientInterceptor, so server-side
 * code uses the very same key objects as the client side.
 */
package com.vallalor.standard.grpc.interceptors.logging;

import io.grpc.Metadata;

/**
 * The binary headers that carry the request trace (client to server) and the response trace
 * (server to client).
 */
public final class TraceHeaders {
  public static final Metadata.Key<byte[]> REQUEST_TRACE_HEADER = RequestTraceClientInterceptor.REQUEST_HEADER;

  public static final Metadata.Key<byte[]> RESPONSE_TRACE_HEADER = RequestTraceClientInterceptor.RESPONSE_HEADER;

  private TraceHeaders() {
  }
}
