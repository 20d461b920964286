/*
 * Exception for failed logical op deserialization that can carry the offending XML. The builder
 * starts from a default description and records the XML through withXml. When it builds the
 * message, it appends either the first 255 characters of that XML or a note that none was given,
 * and the exception keeps the same Optional.
 */
package com.elverel.expressions.serialization;

import com.elverel.expressions.exceptions.LogicalOpException;

import java.util.Optional;

public class DeserializationException extends LogicalOpException {
    private Optional<String> m_logicalOpXml;

    /**
     * The self-typed parameter lets subclass builders chain withXml and the inherited setters
     * without casts.
     */
    public static class Builder<T extends Builder<T>> extends LogicalOpException.Builder<T> {
        private Optional<String> m_logicalOpXml = Optional.empty();

        public Builder() {
            withDescription("Logical Op deserialization failed.");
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

        public T withXml(String xml) {
            // A null XML becomes an empty Optional, so the message gets the empty-or-unknown note
            // instead of failing.
            m_logicalOpXml = Optional.ofNullable(xml);
            return (T) this;
        }

        @Override
        protected String buildMessage(String description) {
            StringBuilder messageBuilder = new StringBuilder();
            messageBuilder.append(description);

            if (m_logicalOpXml.isPresent()) {
                appendXmlMessage(messageBuilder, m_logicalOpXml.get()); 
            } else {
                appendEmptyXmlMessage(messageBuilder);
            }

            return messageBuilder.toString();
        }

        private void appendEmptyXmlMessage(StringBuilder messageBuilder) {
            messageBuilder.append(" while operating on empty or unknown logical op XML ");
        }

        private void appendXmlMessage(StringBuilder messageBuilder, String xmlString) {
            messageBuilder.append(" while operating on logical op XML: ");
            // Math.min guards short input: a 100-character XML is appended whole, a 1000-character
            // one is cut to 255, and the truncation note is added in both cases.
            messageBuilder.append(xmlString.substring(0, Math.min(255, xmlString.length())));
            messageBuilder.append("... XML truncated");
        }

        @Override
        public DeserializationException build() {
            return new DeserializationException(this);
        }
    }
    public static Builder getBuilder() {
        return new Builder();
    }

    protected DeserializationException(Builder<?> builder) {
        super(builder);
        m_logicalOpXml = builder.m_logicalOpXml;
    }
}
