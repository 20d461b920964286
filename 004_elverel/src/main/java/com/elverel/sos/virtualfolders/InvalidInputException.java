/*
 * Exception whose only data is an error message, set through the Builder and also passed to
 * RuntimeException, so getErrorMessage and getMessage return the same text.
 */
package com.elverel.sos.virtualfolders;

/**
 * Thrown when developer's input is rejected.
 */
public final class InvalidInputException extends RuntimeException {

    private final String m_errorMessage;

    /** Private constructor to force user through Builder. */
    private InvalidInputException(
            final String errorMessage) {
        super(errorMessage);

        m_errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return m_errorMessage;
    }

    public static final Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String m_errorMessage;

        private Builder() {
        }

        public Builder withErrorMessage(String errorMessage) {
            m_errorMessage = errorMessage;
            return this;
        }

        /**
         * A builder used without withErrorMessage yields an exception with a null message.
         */
        public InvalidInputException build() {
            return new InvalidInputException(m_errorMessage);
        }
    }
}
