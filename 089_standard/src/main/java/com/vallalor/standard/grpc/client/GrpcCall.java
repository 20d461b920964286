/*
 * Wraps a supplier that performs one blocking gRPC call: success passes the result through, and a
 * StatusRuntimeException is logged and replaced by a ClientException subtype chosen from the
 * status code. toClientException is package-visible so ClientExceptionMapper reuses the same
 * mapping for streaming calls. Each mapped exception carries the status description as its message
 * and the original exception as its cause.
 */
package com.vallalor.standard.grpc.client;

import com.vallalor.standard.grpc.status.StatusAttributeKey;
import com.vallalor.standard.microservices.status.client.ClientException;
import com.vallalor.standard.microservices.status.client.RemoteDataLossException;
import com.vallalor.standard.microservices.status.client.RemoteDeadlineExceededException;
import com.vallalor.standard.microservices.status.client.RemoteInternalErrorException;
import com.vallalor.standard.microservices.status.client.RemoteOperationAbortedException;
import com.vallalor.standard.microservices.status.client.RemoteOperationArgumentInvalidException;
import com.vallalor.standard.microservices.status.client.RemoteOperationArgumentOutOfRangeException;
import com.vallalor.standard.microservices.status.client.RemoteOperationCancelledException;
import com.vallalor.standard.microservices.status.client.RemoteOperationNotImplementedException;
import com.vallalor.standard.microservices.status.client.RemoteOperationPermissionDeniedException;
import com.vallalor.standard.microservices.status.client.RemoteOperationPreconditionFailedException;
import com.vallalor.standard.microservices.status.client.RemoteOperationUnauthenticatedException;
import com.vallalor.standard.microservices.status.client.RemoteResourceAlreadyExistsException;
import com.vallalor.standard.microservices.status.client.RemoteResourceExhaustedException;
import com.vallalor.standard.microservices.status.client.RemoteResourceNotFoundException;
import com.vallalor.standard.microservices.status.client.RemoteUnavailableException;
import com.vallalor.standard.microservices.status.client.RemoteUnknownErrorException;

import io.grpc.Metadata;
import io.grpc.StatusRuntimeException;

import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs one unary call and turns a failed call's gRPC status into the matching Remote...Exception,
 * so callers catch e.g. RemoteResourceNotFoundException rather than a bare status exception.
 */
public final class GrpcCall {
    private static final Logger LOGGER = LoggerFactory.getLogger(GrpcCall.class);

    private GrpcCall() {
    }

    public static <T> T unary(String serviceName, String methodName, Supplier<T> call) {
        try {
            return call.get();
        } catch (ClientException e) {
            throw e;
        } catch (StatusRuntimeException e) {
            LOGGER.info("gRPC call {}.{} failed with {}", serviceName, methodName, e.getStatus());
            throw toClientException(e);
        }
    }

    static ClientException toClientException(StatusRuntimeException e) {
        // Trailers are null when the exception was built from a status alone; then no resource id
        // is read.
        Metadata trailers = e.getTrailers();
        // Read for every code but attached only for NOT_FOUND, ALREADY_EXISTS, INVALID_ARGUMENT
        // and ABORTED.
        String resourceId = trailers == null ? null : trailers.get(StatusAttributeKey.RESOURCE_ID);
        // Null when the server sent no description.
        String message = e.getStatus().getDescription();
        // Example: a NOT_FOUND status with description "no such user" and resource id "42" in the
        // trailers becomes a RemoteResourceNotFoundException carrying both, with the status
        // exception as cause.
        switch (e.getStatus().getCode()) {
            case NOT_FOUND:
                return new RemoteResourceNotFoundException.Builder().withResourceId(resourceId).withMessage(message).withCause(e).build();
            case ALREADY_EXISTS:
                return new RemoteResourceAlreadyExistsException.Builder().withResourceId(resourceId).withMessage(message).withCause(e).build();
            case PERMISSION_DENIED:
                return new RemoteOperationPermissionDeniedException.Builder().withMessage(message).withCause(e).build();
            case UNAUTHENTICATED:
                return new RemoteOperationUnauthenticatedException.Builder().withMessage(message).withCause(e).build();
            case INVALID_ARGUMENT:
                return new RemoteOperationArgumentInvalidException.Builder().withResourceId(resourceId).withMessage(message).withCause(e).build();
            case OUT_OF_RANGE:
                return new RemoteOperationArgumentOutOfRangeException.Builder().withMessage(message).withCause(e).build();
            case FAILED_PRECONDITION:
                return new RemoteOperationPreconditionFailedException.Builder().withMessage(message).withCause(e).build();
            case ABORTED:
                return new RemoteOperationAbortedException.Builder().withResourceId(resourceId).withMessage(message).withCause(e).build();
            case CANCELLED:
                return new RemoteOperationCancelledException.Builder().withMessage(message).withCause(e).build();
            case UNIMPLEMENTED:
                return new RemoteOperationNotImplementedException.Builder().withMessage(message).withCause(e).build();
            case RESOURCE_EXHAUSTED:
                return new RemoteResourceExhaustedException.Builder().withMessage(message).withCause(e).build();
            case DEADLINE_EXCEEDED:
                return new RemoteDeadlineExceededException.Builder().withMessage(message).withCause(e).build();
            case UNAVAILABLE:
                return new RemoteUnavailableException.Builder().withMessage(message).withCause(e).build();
            case INTERNAL:
                return new RemoteInternalErrorException.Builder().withMessage(message).withCause(e).build();
            case DATA_LOSS:
                return new RemoteDataLossException.Builder().withMessage(message).withCause(e).build();
            // Codes without a case above, UNKNOWN among them, end up here.
            default:
                return new RemoteUnknownErrorException.Builder().withMessage(message).withCause(e).build();
        }
    }
}
