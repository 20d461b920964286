package com.vallalor.standard.microservices.status.client;

import io.grpc.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link RemoteDataLossException} represents the data loss meaning of a {@link ClientException}.
 */
public final class RemoteDataLossException extends ClientException {
    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteDataLossException.class);

    public static class Builder extends ClientException.Builder<Builder> {
        /**
         * This default message stays unless withMessage gets a non-empty value, since null or
         * empty input is ignored.
         */
        public Builder() {
            withMessage("Caller caused an internal error resulting in the permanent loss of data");
        }

        @Override
        protected Status toGrpcStatus() {
            // DATA_LOSS carries the builder's message and, if set, its cause.
            return buildStatusWithCause(Status.DATA_LOSS);
        }

        @Override
        public RemoteDataLossException build() {
            return new RemoteDataLossException(this);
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
    // Constructs and returns a safely created instance of RemoteDataLossException.
    //
    private RemoteDataLossException(Builder builder) {
        super(builder);
    }
}
