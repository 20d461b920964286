package com.vallalor.standard.microservices.status.client;

import com.vallalor.standard.grpc.status.StatusAttributeKey;
import com.vallalor.standard.microservices.status.service.ErrorSource;

import io.grpc.Metadata;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link ClientException} is a {@link StatusException} that is based on a gRPC {@link StatusRuntimeException}. There are
 * various types of {@link ClientException}s for commonly recognized conditions as described by the gRPC
 * <a href="https://github.com/grpc/grpc/blob/master/doc/statuscodes.md">specification</a>.
 * <p>
 * This abstraction is to provide a consistent and hierarchical experience to from an API perspective while adhering to a
 * specification that should translate well to applications written in other programming languages.
 * <p>
 * All {@link ClientException}s are meant to be built using a fluent approach (think <a
 * href="https://en.wikipedia.org/wiki/Builder_pattern">Builder</a>) for reasons of immutability (to support multiple
 * threads) and to support nuanced fluent APIs for the specific exception types.
 * <p>
 * This class defines and implements the base <a
 * href="https://en.wikipedia.org/wiki/Curiously_recurring_template_pattern">curiously recurring template pattern</a>
 * entity that provides the essential ability to construct a {@link StatusException} along with strongly recognized
 * contributors -- {@link String message} and {@link Throwable cause} -- for the status. These can be used individually or
 * collectively by IDE-provided autocompletion to direct the builder: they use a generic <code>T</code> for the type of
 * builder to support method chaining without the need to re-declare them implementations in multiple contexts.
 * <p>
 * <strong>Note: These are exception classes. Treat them as classes that are intended to be thrown, eventually. Do not
 * subclass them if you need a real exception type to manage your own state and flow.</strong>
 */
public abstract class ClientException extends StatusRuntimeException {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClientException.class);

    /**
     * T is the concrete builder type, so every chained with* call returns the subclass builder and
     * its extra setters stay reachable. The message and cause start null, and the error source
     * starts as Client.
     */
    public abstract static class Builder<T extends Builder<T>> {
        private String m_message;
        private Throwable m_cause;
        /**
         * This is never null, because withErrorSource ignores null, so toGrpcTrailers can always
         * write it.
         */
        private ErrorSource m_errorSource = ErrorSource.Client;

        /**
         * The information about the status.
         * <p>
         * This method is deprecated in favor of the more clear and concise {@link #withMessage(String)} method.
         *
         * @param description The information about the status.
         * @return The building of the running {@link StatusException}.
         */
        @Deprecated
        public T withDescription(String description) {
            return withMessage(description);
        }

        /**
         * The message about the status.
         *
         * @param message The explicit message about the status.
         * @return The building of the running {@link StatusException}.
         */
        public T withMessage(String message) {
            // Null or empty input is ignored and the earlier message is kept, so a subclass
            // default set in its constructor survives. A message cannot be cleared once set.
            if (message != null && !message.isEmpty()) {
                m_message = message;
            }

            // This unchecked cast holds only when a subclass declares itself as T, as in Builder
            // extends ClientException.Builder<Builder>.
            return (T) this;
        }

        /**
         * The cause of the status.
         *
         * @param cause The explicit throwable that caused this status.
         * @return The building of the running {@link StatusException}.
         */
        public T withCause(Throwable cause) {
            // Unlike the message, null is stored here, so a later null call removes an earlier
            // cause.
            m_cause = cause;
            return (T) this;
        }

        /**
         * The source of the error for this status.
         *
         * @param errorSource The source of the error for this status.
         * @return The building of the running {@link StatusException}.
         */
        public T withErrorSource(ErrorSource errorSource) {
            if (errorSource != null) {
                m_errorSource = errorSource;
            }
            return (T) this;
        }

        public String getMessage() {
            return m_message;
        }

        public Throwable getCause() {
            return m_cause;
        }

        /**
         * Constructs the default gRPC {@link Status} for this {@link ClientException}.
         *
         * @return A constructed {@link Status} as represented by this type of {@link ClientException}.
         */
        protected Status toGrpcStatus() {
            // This is the fallback code for builders that do not override it; each subclass here
            // supplies its own code.
            return buildStatusWithCause(Status.UNKNOWN);
        }

        /**
         * Creates the base {@link Status} with the message and cause
         *
         * @param baseStatus The status code to describe.
         * @return A {@link Status} as built by the {@link Builder}
         */
        protected Status buildStatusWithCause(Status baseStatus) {
            // Status is immutable and each with* call returns a new instance, so the result must
            // be reassigned.
            Status status = baseStatus.withDescription(m_message);

            if (m_cause != null) {
                status = status.withCause(m_cause);
            }

            return status;
        }

        /**
         * Constructs a set of metadata to associate with the gRPC {@link Status} constructed for this {@link ClientException}.
         *
         * @return A constructed set of associated metadata as represented by this type of {@link StatusException}.
         */
        protected Metadata toGrpcTrailers() {
            Metadata trailers = new Metadata();

            // This key is written on every exception; subclasses call this method first and then
            // add their own keys.
            trailers.put(StatusAttributeKey.ERROR_SOURCE, m_errorSource.getHeaderValue());

            return trailers;
        }

        /**
         * Builds an appropriate {@link ClientException} as dictated by the implementer.
         *
         * @return Builds an appropriate {@link ClientException} as dictated by the implementer.
         */
        abstract public ClientException build();
    }

    /**
     * Each subclass returns a new builder holding only its default message, not the values of this
     * exception.
     */
    abstract public Builder<?> getBuilder();

    /**
     * The information about the status.
     *
     * @return The information about the status.
     * @deprecated This method is deprecated in for the more clear and concise {@link #getMessage()} method
     */
    @Deprecated()
    public String getDescription() {
        return getMessage();
    }

    /**
     * The indication of where the error was generated.
     *
     * @return The indication of where the error was generated.
     */
    public ErrorSource getErrorSource() {
        return m_errorSource;
    }

    /**
     * Constructs a {@link ClientException} with a {@link Builder}.
     *
     * @param builder The builder for creating the correct type of {@link ClientException} dependent upon the {@link Builder} type.
     */
    protected ClientException(Builder<?> builder) {
        // Both builder methods run inside the super call, before any subclass field is set, so
        // overrides must read builder state only. A null status fails here with a
        // NullPointerException naming status.
        super(Objects.requireNonNull(builder.toGrpcStatus(), "status"), builder.toGrpcTrailers());
        m_errorSource = builder.m_errorSource;
    }

    private final ErrorSource m_errorSource;
}
