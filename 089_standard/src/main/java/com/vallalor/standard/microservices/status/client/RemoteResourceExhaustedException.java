package com.vallalor.standard.microservices.status.client;

import io.grpc.Status;

/**
 * Exception thrown when the client has exhausted some per-user or per-system resource (e.g., disk
 * space), and further requests will not succeed until the user takes action to remedy it.
 * <p>
 * This class is immutable and thread-safe.
 */
public final class RemoteResourceExhaustedException extends ClientException {
  /**
   * A builder for {@link RemoteResourceExhaustedException}.
   */
  public static class Builder extends ClientException.Builder<Builder> {
    /**
     * Creates a builder whose message is '{@code Requested operation exceeds the client's
     * permitted quota or rate}'.
     */
    public Builder() {
      withMessage("Requested operation exceeds the client's permitted quota or rate");
    }

    @Override
    protected Status toGrpcStatus() {
      // Always reported as gRPC RESOURCE_EXHAUSTED. This builder adds no trailers beyond those of
      // the base builder.
      return buildStatusWithCause(Status.RESOURCE_EXHAUSTED);
    }

    @Override
    public RemoteResourceExhaustedException build() {
      return new RemoteResourceExhaustedException(this);
    }
  }

  @Override
  public Builder getBuilder() {
    // A fresh builder with only the default message; nothing from this exception, such as its
    // cause, is copied.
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
  private RemoteResourceExhaustedException(Builder builder) {
    // No fields or logging of its own; all state lives in the base class.
    super(builder);
  }

}
