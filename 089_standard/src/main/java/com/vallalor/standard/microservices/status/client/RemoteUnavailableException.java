package com.vallalor.standard.microservices.status.client;

import io.grpc.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This client exception indicates that the server will not process the request at this time.
 * <p>
 * This is generally sent when the service has identified some other service upon which it depends
 * that is unavailable, such that there is no point in the client retrying until the dependency
 * becomes available again.
 * <p>
 * Note that clients thrown this status may wish to retry, possibly with an exponential back-off.
 * <p>
 * This class is immutable and thread-safe.
 */
public final class RemoteUnavailableException extends ClientException {
  private static final Logger LOGGER = LoggerFactory.getLogger(RemoteUnavailableException.class);

  /**
   * A builder for {@link RemoteUnavailableException}.
   */
  public static class Builder extends ClientException.Builder<Builder> {
    /**
     * Creates a builder whose message is '{@code Caller requested a service that is not
     * available at this time}'.
     */
    public Builder() {
      withMessage("Caller requested a service that is not available at this time");
    }

    @Override
    protected Status toGrpcStatus() {
      // Always reported as gRPC UNAVAILABLE, the code clients may treat as worth retrying with
      // back-off, as the class comment describes.
      return buildStatusWithCause(Status.UNAVAILABLE);
    }

    @Override
    public RemoteUnavailableException build() {
      return new RemoteUnavailableException(this);
    }
  }

  @Override
  public Builder getBuilder() {
    // A fresh builder with only the default message; the message and cause of this exception are
    // not copied.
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
  private RemoteUnavailableException(Builder builder) {
    // No fields of its own; all state is held by the base class.
    super(builder);
  }
}
