package com.vallalor.standard.microservices.status.client;

import io.grpc.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link RemoteInternalErrorException} represents the internal error meaning of a {@link ClientException}.
 */
public final class RemoteInternalErrorException extends ClientException {
    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteInternalErrorException.class);

    public static class Builder extends ClientException.Builder<Builder> {
        /**
         * This default message stays unless withMessage gets a non-empty value, since null or
         * empty input is ignored.
         */
        public Builder() {
            withMessage("Caller caused an unexpected internal error");
        }

        @Override
        protected Status toGrpcStatus() {
            // INTERNAL carries the builder's message and, if set, its cause.
            return buildStatusWithCause(Status.INTERNAL);
        }

        @Override
        public RemoteInternalErrorException build() {
            return new RemoteInternalErrorException(this);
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
    // Constructs and returns a safely created instance of RemoteInternalErrorException.
    //
    private RemoteInternalErrorException(Builder builder) {
        super(builder);
    }
}
