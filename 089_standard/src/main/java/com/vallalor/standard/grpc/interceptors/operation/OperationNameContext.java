package com.vallalor.standard.grpc.interceptors.operation;

import io.grpc.Context;

/**
 * Context key for the full gRPC method name.
 */
public final class OperationNameContext {
    /**
     * Distinct from OperationContextKeys.OPERATION: Context keys match by identity, so values
     * stored under one are not visible through the other.
     */
    public static final Context.Key<String> CTX_OPERATION =
            Context.key("tableau.operation.fullMethodName");

    private OperationNameContext() {}
}
