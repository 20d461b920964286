package com.vallalor.standard.microservices.status.client;

import io.grpc.Status;

/**
 * A {@link RemoteOperationNotImplementedException} represents the not-implemented meaning of a {@link ClientException}.
 */
public final class RemoteOperationNotImplementedException extends ClientException {
    public static class Builder extends ClientException.Builder<Builder> {
        /**
         * This default message stays unless withMessage gets a non-empty value, since null or
         * empty input is ignored.
         */
        public Builder() {
            withMessage("Caller requested an operation that is not implemented");
        }

        @Override
        protected Status toGrpcStatus() {
            // UNIMPLEMENTED carries the builder's message and, if set, its cause.
            return buildStatusWithCause(Status.UNIMPLEMENTED);
        }

        @Override
        public RemoteOperationNotImplementedException build() {
            return new RemoteOperationNotImplementedException(this);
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
    // Constructs and returns a safely created instance of RemoteOperationNotImplementedException.
    //
    private RemoteOperationNotImplementedException(Builder builder) {
        super(builder);
    }
}
