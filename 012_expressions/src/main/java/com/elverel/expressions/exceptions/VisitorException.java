package com.elverel.expressions.exceptions;

import org.joor.ReflectException;

/**
 * Exception wrapping a reflection failure together with a description of what was being reflected
 */
public class VisitorException extends RuntimeException {

    /**
    * Initializes a new instance of the VisitorException class.
    * @param description A description of what was being reflected when the error occurred
    * @param reflectException The reflection exception that occurred
    * @param cause The original error that may have caused the ReflectException
    */
    public VisitorException(final String description, final ReflectException reflectException, final Throwable cause) {
        // The message comes only from reflectException, so that argument must not be null. The
        // description is not part of the message.
        super(reflectException.getMessage(), cause);
        m_description = description;
        // This holds the same cause given to super, and getCause returns it.
        m_cause = cause;
        m_reflectException = reflectException;
    }

    /**
    * Get a description of what we were trying to reflect
    * @return A description of what we were trying to reflect
    */
    public String getDescription() {
        return m_description;
    }

    /**
    * Get the ReflectException that originated the throwing of this exception
    * @return The ReflectException
    */
    public ReflectException getReflectException() {
        return m_reflectException;
    }

    @Override
    public Throwable getCause() {
        return m_cause;
    }

    /**
    * Gets a builder for the VisitorException to simplify the creation of what can be somewhat heavy parameters
    * @return A VisitorException Builder
    */
    public static Builder getBuilder() {
        // Each call returns a fresh builder with every field unset.
        return new Builder();
    }

    /**
     * Builds a VisitorException using the builder pattern, so multi-step creation is cleaner.
     */
    public static class Builder {

        /**
     * Sets a description of what was being reflected when the error occurred
     *
     * @return This builder
     */
        public Builder withDescription(final String description) {
            // Unlike the LogicalOpException builder, null replaces any earlier value.
            m_description = description;
            return this;
        }

        /**
     * Sets the available cause of this exception
     *
     * @return This builder
     */
        public Builder withCause(final Throwable cause) {
            m_cause = cause;
            return this;
        }

        /**
     * Sets the exception that originated the throwing of this exception
     *
     * @return This builder
     */
        public Builder withReflectException(final ReflectException reflectException) {
            m_reflectException = reflectException;
            return this;
        }
    
        /**
         * Builds a new VisitorException
         * @return A new VisitorException
         */
        public VisitorException build() {
            // The builder requires nothing itself, but a missing reflectException fails in the
            // constructor, which reads its message.
            return new VisitorException(m_description, m_reflectException, m_cause);
        }
    
        private String m_description;
        private Throwable m_cause;
        private ReflectException m_reflectException;
    }

    private final String m_description;
    private final ReflectException m_reflectException;
    private final Throwable m_cause;
}
