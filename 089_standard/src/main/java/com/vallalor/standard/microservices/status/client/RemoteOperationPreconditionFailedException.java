package com.vallalor.standard.microservices.status.client;

import com.vallalor.standard.grpc.status.StatusAttributeKey;

import io.grpc.Metadata;
import io.grpc.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link RemoteOperationPreconditionFailedException} represents the precondition failed meaning of a {@link ClientException}
 * and can be further described by a resource ID and validation code.
 */
public final class RemoteOperationPreconditionFailedException extends ClientException {
    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteOperationPreconditionFailedException.class);

    public static class Builder extends ClientException.Builder<Builder> {
        public Builder() {
            // This default message stays unless withMessage gets a non-empty value, since null or
            // empty input is ignored.
            withMessage("Caller asked to operate on a resource that was not in the correct state");
        }

        /**
         * Null or empty input is ignored and an earlier value is kept, so the field is either null
         * or non-empty; the validation code setter follows the same rule.
         */
        public Builder withResourceId(String resourceId) {
            if (null != resourceId && !resourceId.isEmpty()) {
                m_resourceId = resourceId;
            }

            return this;
        }

        public Builder withValidationCode(String validationCode) {
            if (null != validationCode && !validationCode.isEmpty()) {
                m_validationCode = validationCode;
            }

            return this;
        }

        @Override
        protected Status toGrpcStatus() {
            return buildStatusWithCause(Status.FAILED_PRECONDITION);
        }

        @Override
        protected Metadata toGrpcTrailers() {
            // The super call runs first so the error source entry is present; each key below is
            // added only when its value was set.
            Metadata trailers = super.toGrpcTrailers();

            // The keys are omitted when unset, so receivers must treat RESOURCE_ID and
            // VALIDATION_CODE as optional.
            if (m_resourceId != null && !m_resourceId.isEmpty()) {
                trailers.put(StatusAttributeKey.RESOURCE_ID, m_resourceId);
            }

            if (m_validationCode != null && !m_validationCode.isEmpty()) {
                trailers.put(StatusAttributeKey.VALIDATION_CODE, m_validationCode);
            }

            return trailers;
        }

        @Override
        public RemoteOperationPreconditionFailedException build() {
            return new RemoteOperationPreconditionFailedException(this);
        }

        private String m_resourceId;
        private String m_validationCode;
    }

    @Override
    public Builder getBuilder()
    {
        return new Builder();
    }

    /** Gets the resource ID that is invalid. */
    public String getResourceId() {
        return m_resourceId;
    }

    /** Get the validation code associated with the precondition failure. */
    public String getValidationCode() {
        return m_validationCode;
    }

    // [private] {ctor}
    //
    // Constructs and returns a safely created instance of RemoteOperationPreconditionFailedException.
    //
    private RemoteOperationPreconditionFailedException(Builder builder) {
        super(builder);
        // These are copied after super, which has already built the trailers from the same builder
        // fields.
        m_resourceId = builder.m_resourceId;
        m_validationCode = builder.m_validationCode;

        // Each missing value is logged separately at info level and never stops the build; the
        // getters then return null.
        if (null == m_resourceId) {
            LOGGER.info("RemoteOperationPreconditionFailedException built without a resource ID");
        }

        if (null == m_validationCode) {
            LOGGER.info("RemoteOperationPreconditionFailedException built without a validation code");
        }
    }

    // A listing of properties of this exception that can be set as metadata associated with the gRPC status.
    //

    private final String m_resourceId;
    private final String m_validationCode;
}
