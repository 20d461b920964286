package com.vallalor.standard.microservices.status.client;

import com.vallalor.standard.grpc.status.StatusAttributeKey;

import io.grpc.Metadata;
import io.grpc.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link RemoteOperationCancelledException} represents the cancelled meaning of a {@link ClientException} and can be
 * further described by a resource ID.
 */
public final class RemoteOperationCancelledException extends ClientException {
    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteOperationCancelledException.class);

    public static class Builder extends ClientException.Builder<Builder> {
        /**
         * This default message stays unless withMessage gets a non-empty value, since null or
         * empty input is ignored.
         */
        public Builder() {
            withMessage("Caller requested information from an operation that was cancelled");
        }

        /**
         * Null or empty input is ignored and an earlier ID is kept, so the field is either null or
         * non-empty.
         */
        public Builder withResourceId(String resourceId) {
            if (null != resourceId && ! resourceId.isEmpty()) {
                m_resourceId = resourceId;
            }

            return this;
        }

        @Override
        protected Status toGrpcStatus() {
            return buildStatusWithCause(Status.CANCELLED);
        }

        @Override
        protected Metadata toGrpcTrailers() {
            // The super call runs first so the error source entry is always present before the
            // resource ID is added.
            Metadata trailers = super.toGrpcTrailers();

            // The key is omitted when no ID was given, so receivers must treat RESOURCE_ID as
            // optional.
            if (m_resourceId != null && ! m_resourceId.isEmpty()) {
                trailers.put(StatusAttributeKey.RESOURCE_ID, m_resourceId);
            }

            return trailers;
        }

        @Override
        public RemoteOperationCancelledException build() {
            return new RemoteOperationCancelledException(this);
        }

        private String m_resourceId;
    }

    @Override
    public Builder getBuilder()
    {
        return new Builder();
    }

    // [private] {ctor}
    //
    // Constructs and returns a safely created instance of RemoteOperationCancelledException.
    //
    private RemoteOperationCancelledException(Builder builder) {
        super(builder);
        // This is copied after super, which has already built the trailers from the builder.
        m_resourceId = builder.m_resourceId;

        // A missing ID is only logged at info level; the exception is still built and the getter
        // returns null.
        if (null == m_resourceId) {
            LOGGER.info("RemoteOperationCancelledException built without a resource ID");
        }
    }

    /**
     * Get the resource ID that was cancelled while servicing the client's request.
     *
     * @return The resource ID that was cancelled.
     */
    public String getResourceId() {
        return m_resourceId;
    }

    // A listing of properties of this exception that can be set as metadata associated with the gRPC status.
    //

    private final String m_resourceId;
}
