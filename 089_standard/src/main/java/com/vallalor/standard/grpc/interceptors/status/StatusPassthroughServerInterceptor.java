/*
 * Wraps each call's listener so that a StatusRuntimeException thrown from any of its five
 * callbacks closes the call with that exception's status and trailers instead of propagating. Any
 * other throwable propagates unchanged. When this listener wraps LegacyToSreBridgeInterceptor's,
 * that interceptor's converted exceptions end here.
 */
package com.vallalor.standard.grpc.interceptors.status;

import io.grpc.ForwardingServerCallListener;
import io.grpc.Metadata;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;
import io.grpc.StatusRuntimeException;

/**
 * Interceptor that converts {@link StatusRuntimeException}s thrown from listener callbacks
 * into {@code call.close(...)} invocations with the exception's status and trailers.
 */
public final class StatusPassthroughServerInterceptor implements ServerInterceptor {

  @Override
  public <ReqT, RespT> ServerCall.Listener<ReqT> interceptCall(
      ServerCall<ReqT, RespT> call,
      Metadata headers,
      ServerCallHandler<ReqT, RespT> next) {

    ServerCall.Listener<ReqT> delegate = next.startCall(call, headers);
    return new ForwardingServerCallListener.SimpleForwardingServerCallListener<>(delegate) {

      private void close(StatusRuntimeException sre) {
        // An exception built without trailers returns null from getTrailers, so empty Metadata is
        // sent in its place.
        Metadata trailers = sre.getTrailers() != null ? sre.getTrailers() : new Metadata();
        call.close(sre.getStatus(), trailers);
      }

      @Override public void onMessage(ReqT msg) {
        try {
          super.onMessage(msg);
        } catch (StatusRuntimeException sre) {
          close(sre);
        }
      }

      @Override public void onHalfClose() {
        try {
          super.onHalfClose();
        } catch (StatusRuntimeException sre) {
          close(sre);
        }
      }

      @Override public void onReady() {
        try {
          super.onReady();
        } catch (StatusRuntimeException sre) {
          close(sre);
        }
      }

      @Override public void onCancel() {
        try {
          super.onCancel();
        } catch (StatusRuntimeException sre) {
          close(sre);
        }
      }

      @Override public void onComplete() {
        try {
          super.onComplete();
        } catch (StatusRuntimeException sre) {
          close(sre);
        }
      }
    };
  }
}
