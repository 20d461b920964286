package com.vallalor.standard.microservices.status.client;

import io.grpc.Status;

/**
 * A {@link RemoteOperationUnauthenticatedException} represents the authentication failed meaning of a {@link ClientException}.
 */
public final class RemoteOperationUnauthenticatedException extends ClientException {
    public static class Builder extends ClientException.Builder<Builder> {
        /**
         * This default message stays unless withMessage gets a non-empty value, since null or
         * empty input is ignored.
         */
        public Builder() {
            withMessage("Caller is not authenticated");
        }

        @Override
        protected Status toGrpcStatus() {
            // UNAUTHENTICATED carries the builder's message and, if set, its cause.
            return buildStatusWithCause(Status.UNAUTHENTICATED);
        }

        @Override
        public RemoteOperationUnauthenticatedException build() {
            return new RemoteOperationUnauthenticatedException(this);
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
    // Constructs and returns a safely created instance of RemoteOperationUnauthenticatedException.
    //
    private RemoteOperationUnauthenticatedException(Builder builder) {
        super(builder);
    }
}
