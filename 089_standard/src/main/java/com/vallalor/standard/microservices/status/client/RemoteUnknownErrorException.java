package com.vallalor.standard.microservices.status.client;

import io.grpc.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exception thrown when a server encountered an error, generally a particular case of
 * encountered but unknown operational exceptions caused by or related to the client.
 * <p>
 * This class is immutable and thread-safe.
 */
public final class RemoteUnknownErrorException extends ClientException {
  @SuppressWarnings("UnusedDeclaration")
  private static final Logger LOGGER = LoggerFactory.getLogger(RemoteUnknownErrorException.class);

  /**
   * A builder for {@link com.vallalor.standard.microservices.status.client.RemoteUnknownErrorException}.
   */
  public static class Builder extends ClientException.Builder<Builder> {
    /**
     * Creates a builder whose message is '{@code Caller caused an unidentified internal error}'.
     */
    public Builder() {
      withMessage("Caller caused an unidentified internal error");
    }

    @Override
    protected Status toGrpcStatus() {
      // Always reported as gRPC UNKNOWN. No trailers are added beyond those of the base builder.
      return buildStatusWithCause(Status.UNKNOWN);
    }

    @Override
    public RemoteUnknownErrorException build() {
      return new RemoteUnknownErrorException(this);
    }
  }

  @Override
  public Builder getBuilder() {
    // A fresh builder with only the default message; nothing from this exception is carried over.
    return new Builder();
  }

  /**
   * Constructs a new exception given a builder. The re-hydrated exception, when thrown remotely, is
   * constructed with an attached description (i.e., "local message"), a cause, and an attached
   * message.
   *
   * @param builder the builder to be used for constructing this exception
   * @see {@link ClientException#ClientException(Builder)} for other possible behaviors upon
   * construction this exception
   */
  private RemoteUnknownErrorException(Builder builder) {
    // No fields of its own; all state is held by the base class.
    super(builder);
  }
}
