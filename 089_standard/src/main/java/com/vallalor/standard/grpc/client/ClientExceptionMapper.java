/*
 * Logs the failed call at info level with service, method and status, then delegates to
 * GrpcCall.toClientException, so stream callers get the same exception types as unary ones. It
 * returns the exception; the caller must throw it.
 */
package com.vallalor.standard.grpc.client;

import com.vallalor.standard.microservices.status.client.ClientException;

import io.grpc.StatusRuntimeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps a failed call's gRPC status to the client exception of that status, for calls made outside
 * {@link GrpcCall#unary} (streams).
 */
public final class ClientExceptionMapper {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClientExceptionMapper.class);

    private ClientExceptionMapper() {
    }

    public static ClientException map(StatusRuntimeException e, String serviceName, String methodName) {
        LOGGER.info("gRPC call {}.{} failed with {}", serviceName, methodName, e.getStatus());
        return GrpcCall.toClientException(e);
    }
}
