/*
 * Defines one gRPC Context key that carries a String operation name across a call.
 */
package com.vallalor.standard.grpc.interceptors.operation;

import io.grpc.Context;

public final class OperationContextKeys {
  private OperationContextKeys() {}
  public static final Context.Key<String> OPERATION =
      Context.key("com.vallalor.standard.operationName");
}
