package com.vallalor.standard.microservices.status.client;

import com.vallalor.standard.grpc.status.StatusAttributeKey;

import io.grpc.Metadata;
import io.grpc.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link RemoteOperationAbortedException} represents the operation aborted meaning of a {@link ClientException} and can
 * be further described by a resource ID.
 */
public final class RemoteOperationAbortedException extends ClientException {
    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteOperationAbortedException.class);

    public static class Builder extends ClientException.Builder<Builder> {
        public Builder() {
            withMessage("A concurrency conflict was detected that will not allow the requested operation");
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
            return buildStatusWithCause(Status.ABORTED);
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
        public RemoteOperationAbortedException build() {
            return new RemoteOperationAbortedException(this);
        }

        private String m_resourceId;
    }

    /**
     * Get the resource ID that was aborted while servicing the client's request.
     *
     * @return The resource ID that was aborted.
     */
    public String getResourceId() {
        return m_resourceId;
    }

    @Override
    public Builder getBuilder()
    {
        return new Builder();
    }

    // [private] {ctor}
    //
    // Constructs and returns a safely created instance of RemoteOperationAbortedException.
    //
    private RemoteOperationAbortedException(Builder builder) {
        super(builder);
        // This is copied after super, which has already built the trailers from the builder.
        m_resourceId = builder.m_resourceId;

        // A missing ID is only logged at info level; the exception is still built and the getter
        // returns null.
        if (null == m_resourceId) {
            LOGGER.info("RemoteOperationAbortedException built without a resource ID");
        }
    }

    // A listing of properties of this exception that can be set as metadata associated with the gRPC status.
    //

    private final String m_resourceId;
}
