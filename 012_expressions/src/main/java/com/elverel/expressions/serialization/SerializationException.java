/*
 * Exception for failed logical op serialization, built through a self-typed builder that starts
 * from a default description. Every override defers to LogicalOpException.Builder, so messages are
 * formed exactly as there, unlike the deserialization variant, which appends the XML.
 */
package com.elverel.expressions.serialization;

import com.elverel.expressions.exceptions.LogicalOpException;

public class SerializationException extends LogicalOpException {
    public static class Builder<T extends Builder<T>> extends LogicalOpException.Builder<T> {
        public Builder() {
            withDescription("Logical Op serialization failed");
        }

        @Override
        public T withDescription(String description) {
            return super.withDescription(description);
        }

        @Override
        public T withMessage(String message) {
            return super.withMessage(message);
        }

        @Override
        public T withCause(Throwable cause) {
            return super.withCause(cause);
        }

        @Override
        protected String buildMessage(String description) {
            return super.buildMessage(description);
        }

        @Override
        public SerializationException build() {
            return new SerializationException(this);
        }
    }

    /**
     * Returns a raw builder, so chained setters are typed as Builder and build() still yields a
     * SerializationException.
     */
    public static Builder getBuilder() {
        return new Builder();
    }

    protected SerializationException(Builder<?> builder) {
        super(builder);
    }
}
