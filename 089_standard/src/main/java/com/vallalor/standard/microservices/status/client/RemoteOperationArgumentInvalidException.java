package com.vallalor.standard.microservices.status.client;

import com.vallalor.standard.grpc.status.StatusAttributeKey;

import io.grpc.Metadata;
import io.grpc.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link RemoteOperationArgumentInvalidException} represents the argument invalid meaning of a {@link ClientException} and
 * can be further described by an attribute name, resource ID and validation code.
 */
public final class RemoteOperationArgumentInvalidException extends ClientException {
    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteOperationArgumentInvalidException.class);

    public static class Builder extends ClientException.Builder<Builder> {
        /**
         * This default message stays unless withMessage gets a non-empty value, since null or
         * empty input is ignored.
         */
        public Builder() {
            withMessage("Caller asked to operate on a resource that was not in the correct state");
        }

        /**
         * Null or empty input is ignored and an earlier value is kept; the same rule holds for the
         * other two setters.
         */
        public Builder withAttributeName(String attributeName) {
            if (null != attributeName && !attributeName.isEmpty()) {
                m_attributeName = attributeName;
            }

            return this;
        }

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
            return buildStatusWithCause(Status.INVALID_ARGUMENT);
        }

        @Override
        protected Metadata toGrpcTrailers() {
            // The super call runs first so the error source entry is present; each key below is
            // added only when its value was set.
            Metadata trailers = super.toGrpcTrailers();

            if (m_attributeName != null && !m_attributeName.isEmpty()) {
                trailers.put(StatusAttributeKey.ATTRIBUTE_NAME, m_attributeName);
            }

            // The key is omitted when no ID was given, so receivers must treat each of these keys
            // as optional.
            if (m_resourceId != null && !m_resourceId.isEmpty()) {
                trailers.put(StatusAttributeKey.RESOURCE_ID, m_resourceId);
            }

            if (m_validationCode != null && !m_validationCode.isEmpty()) {
                trailers.put(StatusAttributeKey.VALIDATION_CODE, m_validationCode);
            }

            return trailers;
        }

        @Override
        public RemoteOperationArgumentInvalidException build() {
            return new RemoteOperationArgumentInvalidException(this);
        }

        private String m_attributeName;
        private String m_resourceId;
        private String m_validationCode;
    }

    @Override
    public Builder getBuilder() {
        return new Builder();
    }

    // [private] {ctor}
    //
    // Constructs and returns a safely created instance of RemoteOperationArgumentInvalidException.
    //
    private RemoteOperationArgumentInvalidException(Builder builder) {
        super(builder);
        // These are copied after super, which has already built the trailers from the same builder
        // fields.
        m_attributeName = builder.m_attributeName;
        m_resourceId = builder.m_resourceId;
        m_validationCode = builder.m_validationCode;

        // Each missing value is logged separately at info level and never stops the build; the
        // getters then return null.
        if (null == m_attributeName) {
            LOGGER.info("RemoteOperationArgumentInvalidException built without the attribute name");
        }

        if (null == m_resourceId) {
            LOGGER.info("RemoteOperationArgumentInvalidException built without a resource ID");
        }

        if (null == m_validationCode) {
            LOGGER.info("RemoteOperationArgumentInvalidException built without a validation code");
        }
    }

    /** Gets the attribute name that was invalid. */
    public String getAttributeName() {
        return m_attributeName;
    }

    /** Gets the resource ID that is invalid. */
    public String getResourceId() {
        return m_resourceId;
    }

    /** Get the validation code associated with the validation failure. */
    public String getValidationCode() {
        return m_validationCode;
    }

    // A listing of properties of this exception that can be set as metadata associated with the gRPC status.
    //

    private final String m_attributeName;
    private final String m_resourceId;
    private final String m_validationCode;
}
