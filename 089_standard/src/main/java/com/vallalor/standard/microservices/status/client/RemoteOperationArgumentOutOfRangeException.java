package com.vallalor.standard.microservices.status.client;

import com.vallalor.standard.grpc.status.StatusAttributeKey;

import io.grpc.Metadata;
import io.grpc.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link RemoteOperationArgumentOutOfRangeException} represents the argument out-of-range meaning of a {@link ClientException}
 * and can be further described by an attribute name, resource ID and range bounds.
 */
public final class RemoteOperationArgumentOutOfRangeException extends ClientException {
    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteOperationArgumentOutOfRangeException.class);

    public static class Builder extends ClientException.Builder<Builder> {
        public Builder() {
            // This default message stays unless withMessage gets a non-empty value, since null or
            // empty input is ignored.
            withMessage("Caller asked to apply a value that is not in the valid range");
        }

        public Builder withAttributeName(String attributeName) {
            if (null != attributeName && !attributeName.isEmpty()) {
                m_attributeName = attributeName;
            }

            return this;
        }

        /**
         * The bounds are opaque strings passed through verbatim; they are not parsed or compared,
         * so either may be set alone.
         */
        public Builder withRangeMax(String rangeMax) {
            if (null != rangeMax && ! rangeMax.isEmpty()) {
                m_rangeMax = rangeMax;
            }

            return this;
        }

        /**
         * Null or empty input is ignored and an earlier bound is kept.
         */
        public Builder withRangeMin(String rangeMin) {
            if (null != rangeMin && !rangeMin.isEmpty()) {
                m_rangeMin = rangeMin;
            }

            return this;
        }

        public Builder withResourceId(String resourceId) {
            if (null != resourceId && !resourceId.isEmpty()) {
                m_resourceId = resourceId;
            }

            return this;
        }

        @Override
        protected Status toGrpcStatus() {
            return buildStatusWithCause(Status.OUT_OF_RANGE);
        }

        @Override
        protected Metadata toGrpcTrailers() {
            // The super call runs first so the error source entry is present; each key below is
            // added only when its value was set.
            Metadata trailers = super.toGrpcTrailers();

            if (m_attributeName != null && !m_attributeName.isEmpty()) {
                trailers.put(StatusAttributeKey.ATTRIBUTE_NAME, m_attributeName);
            }

            if (m_resourceId != null && !m_resourceId.isEmpty()) {
                trailers.put(StatusAttributeKey.RESOURCE_ID, m_resourceId);
            }

            // The minimum and maximum are written independently, so a receiver may get one bound
            // without the other.
            if (null != m_rangeMin && !m_rangeMin.isEmpty()) {
                trailers.put(StatusAttributeKey.RANGE_MIN, m_rangeMin);
            }

            if (null != m_rangeMax && !m_rangeMax.isEmpty()) {
                trailers.put(StatusAttributeKey.RANGE_MAX, m_rangeMax);
            }

            return trailers;
        }

        @Override
        public RemoteOperationArgumentOutOfRangeException build() {
            return new RemoteOperationArgumentOutOfRangeException(this);
        }

        private String m_attributeName;
        private String m_resourceId;
        private String m_rangeMax;
        private String m_rangeMin;
    }

    @Override
    public Builder getBuilder()
    {
        return new Builder();
    }

    /** Gets the attribute name that was out of range. */
    public String getAttributeName() {
        return m_attributeName;
    }

    /** Gets the maximum supported range for this attribute. */
    public String getRangeMax() {
        return m_rangeMax;
    }

    /** Gets the minimum supported range for this attribute. */
    public String getRangeMin() {
        return m_rangeMin;
    }

    /** Gets the resource ID that had an attribute that was out of range. */
    public String getResourceId() {
        return m_resourceId;
    }

    // [private] {ctor}
    //
    // Constructs and returns a safely created instance of RemoteOperationArgumentOutOfRangeException.
    //
    private RemoteOperationArgumentOutOfRangeException(Builder builder) {
        super(builder);
        // These are copied after super, which has already built the trailers from the same builder
        // fields.
        m_attributeName = builder.m_attributeName;
        m_rangeMax = builder.m_rangeMax;
        m_rangeMin = builder.m_rangeMin;
        m_resourceId = builder.m_resourceId;

        // Only the attribute name and resource ID are logged when missing; absent range bounds
        // pass silently.
        if (null == m_attributeName) {
            LOGGER.info("RemoteOperationArgumentOutOfRangeException built without the attribute name");
        }

        if (null == m_resourceId) {
            LOGGER.info("RemoteOperationArgumentOutOfRangeException built without a resource ID");
        }
    }

    // A listing of properties of this exception that can be set as metadata associated with the gRPC status.
    //

    private final String m_attributeName;
    private final String m_resourceId;
    private final String m_rangeMax;
    private final String m_rangeMin;
}
