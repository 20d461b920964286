/*
 * Gives each incoming call a child gRPC Context holding the method's full name under two keys, so
 * any code the call reaches can read it.
 */
package com.vallalor.standard.grpc.interceptors.operation;

import io.grpc.Context;
import io.grpc.Contexts;
import io.grpc.Metadata;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;

/**
 * Puts the called method's full name ("package.Service/Method") on the call's context, under both
 * operation keys, for the status handling that names the operation in its errors.
 */
public class OperationNameContextInterceptor implements ServerInterceptor {
  @Override
  public <ReqT, RespT> ServerCall.Listener<ReqT> interceptCall(ServerCall<ReqT, RespT> call,
      Metadata headers, ServerCallHandler<ReqT, RespT> next) {
    String fullMethodName = call.getMethodDescriptor().getFullMethodName();
    Context context = Context.current().withValues(
        OperationContextKeys.OPERATION, fullMethodName,
        OperationNameContext.CTX_OPERATION, fullMethodName);
    // Contexts.interceptCall attaches that context around every later listener callback too, not
    // only around the handler's start.
    return Contexts.interceptCall(context, call, headers, next);
  }
}
