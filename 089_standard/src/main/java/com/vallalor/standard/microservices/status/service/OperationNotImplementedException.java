package com.vallalor.standard.microservices.status.service;

import io.grpc.Status;

/**
 * Exception thrown when the requested operation is not implemented.
 * <p>
 * This class is immutable and thread-safe.
 */
public final class OperationNotImplementedException extends StatusException {
  /**
   * A builder for {@link OperationNotImplementedException}.
   */
  public static class Builder extends StatusException.Builder<Builder> {
    /**
     * Creates a builder whose description is '{@code Caller requested an operation that is not
     * implemented}'.
     */
    public Builder() {
      withDescription("Caller requested an operation that is not implemented");
    }

    @Override
    protected Status toGrpcStatus() {
      // Always reported as gRPC UNIMPLEMENTED. No trailers are added beyond those of the base
      // builder.
      return buildStatusWithCause(Status.UNIMPLEMENTED);
    }

    @Override
    public OperationNotImplementedException build() {
      return new OperationNotImplementedException(this);
    }
  }

  @Override
  public Builder getBuilder() {
    // A fresh builder with only the default description; nothing from this exception is carried
    // over.
    return new Builder();
  }

  /**
   * Constructs a new exception given a builder. The re-hydrated exception, when thrown remotely, is
   * constructed with an attached description (i.e., "local message"), a cause, and an attached
   * message.
   *
   * @param builder the builder to be used for constructing this exception
   */
  private OperationNotImplementedException(Builder builder) {
    // No fields of its own; all state is held by the base class.
    super(builder);
  }
}
