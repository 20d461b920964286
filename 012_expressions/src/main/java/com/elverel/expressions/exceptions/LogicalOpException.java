package com.elverel.expressions.exceptions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for exceptions arising from
 * {@link com.elverel.expressions.extension.LogicalOpExtension} calls.
 */
public class LogicalOpException extends RuntimeException {

    /** All subclasses of {@code LogicalOpException} must provide a {@code Builder} implementation extending this class. */
    public static abstract class Builder<T extends Builder<T>> {
        protected String m_description;
        protected String m_message;
        protected Throwable m_cause;

        /**
         * Initialize with an English-language description of the error. This will be used to construct an exception
         * message if {@code withMessage} is not called.
         */
        public T withDescription(final String description) {
            // Null or empty input is ignored, so a later empty call cannot erase an earlier value.
            if (description != null && !description.isEmpty()) {
                m_description = description;
            }
            // This unchecked cast holds only if each subclass declares itself as T.
            return (T)this;
        }

        /** Overrides any exception message constructed from {@code withDescription}. */
        public T withMessage(final String message) {
            if (message != null && !message.isEmpty()) {
                m_message = message;
            }
            return (T)this;
        }

        /** Set the exception cause. */
        public T withCause(final Throwable cause) {
            // A null cause is ignored, and any earlier cause stays in place.
            if (cause != null) {
                m_cause = cause;
            }
            return (T)this;
        }

        /**
         * Get the message if it is explicitly set; otherwise construct one from the description, logging a warning
         * if neither is set.
         */
        public String getMessage() {
            if (m_message != null && !m_message.isEmpty()) {
                return m_message;
            } else {
                if (m_description == null || m_description.isEmpty()) {
                    // This only warns. The exception is still built, with whatever buildMessage
                    // returns for a null or empty description.
                    LOGGER.warn(getClass().getName() + " has no message or description set");
                }
                return buildMessage(m_description);
            }
        }

        /**
         * Build a message, using the description (may be null) and other properties if set. The result is a fallback:
         * only called if the message is not explicitly set using {@code withMessage}. Normally it returns the
         * description, but may do other formatting or (less commonly) ignore the description altogether.
         */
        protected String buildMessage(final String description) {
            return description;
        }

        /** Use information set while building to construct a suitable exception instance. */
        public abstract LogicalOpException build();
    }

    protected LogicalOpException(final Builder<?> builder) {
        // The message is resolved here, so the missing-message warning is logged once per
        // exception built.
        super(builder.getMessage(), builder.m_cause);
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(LogicalOpException.class);
}
