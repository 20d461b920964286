package com.vallalor.standard.microservices.status.client;

import io.grpc.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link RemoteDeadlineExceededException} represents the deadline exceeded meaning of a {@link ClientException}.
 */
public final class RemoteDeadlineExceededException extends ClientException {
    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteDeadlineExceededException.class);

    public static class Builder extends ClientException.Builder<Builder> {
        /**
         * This default message stays unless withMessage gets a non-empty value, since null or
         * empty input is ignored.
         */
        public Builder() {
            withMessage("Caller request did not return before established deadline");
        }

        @Override
        protected Status toGrpcStatus() {
            // DEADLINE_EXCEEDED carries the builder's message and, if set, its cause.
            return buildStatusWithCause(Status.DEADLINE_EXCEEDED);
        }

        @Override
        public RemoteDeadlineExceededException build() {
            return new RemoteDeadlineExceededException(this);
        }
    }

    @Override
    public Builder getBuilder()
    {
        // The new builder holds only the default message, not this exception's cause.
        return new Builder();
    }

    // [private] {ctor}
    //
    // Constructs and returns a safely created instance of RemoteDeadlineExceededException.
    //
    private RemoteDeadlineExceededException(Builder builder) {
        super(builder);
    }
}
