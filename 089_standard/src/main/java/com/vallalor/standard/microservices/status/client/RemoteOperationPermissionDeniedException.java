package com.vallalor.standard.microservices.status.client;

import io.grpc.Status;

/**
 * A {@link RemoteOperationPermissionDeniedException} represents the permission denied meaning of a {@link ClientException}.
 */
public final class RemoteOperationPermissionDeniedException extends ClientException {
    public static class Builder extends ClientException.Builder<Builder> {
        /**
         * This default message stays unless withMessage gets a non-empty value, since null or
         * empty input is ignored.
         */
        public Builder() {
            withMessage("Caller does not have permission to complete the requested operation");
        }

        @Override
        protected Status toGrpcStatus() {
            // PERMISSION_DENIED carries the builder's message and, if set, its cause.
            return buildStatusWithCause(Status.PERMISSION_DENIED);
        }

        @Override
        public RemoteOperationPermissionDeniedException build() {
            return new RemoteOperationPermissionDeniedException(this);
        }
    }

    @Override
    public Builder getBuilder()
    {
        // The new builder holds only the default message.
        return new Builder();
    }

    // [private] {ctor}
    //
    // Constructs and returns a safely created instance of RemoteOperationPermissionDeniedException.
    //
    private RemoteOperationPermissionDeniedException(Builder builder) {
        super(builder);
    }
}
