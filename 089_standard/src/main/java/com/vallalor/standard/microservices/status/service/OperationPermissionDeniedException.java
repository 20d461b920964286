package com.vallalor.standard.microservices.status.service;

import io.grpc.Status;

/**
 * Exception thrown to indicate that the identity of the user or system calling building this
 * exception does not have the authorities required to perform the desired operation.
 * <p>
 * This class is immutable and thread-safe.
 */
public final class OperationPermissionDeniedException extends StatusException {
  /**
   * A builder for {@link OperationPermissionDeniedException}.
   */
  public static class Builder extends StatusException.Builder<Builder> {
    /**
     * Creates a builder whose description is '{@code Caller does not have permission to complete
     * the requested operation}'.
     */
    public Builder() {
      withDescription("Caller does not have permission to complete the requested operation");
    }

    @Override
    protected Status toGrpcStatus() {
      // Always reported as gRPC PERMISSION_DENIED. No resource ID is attached, so the trailers
      // name no resource.
      return buildStatusWithCause(Status.PERMISSION_DENIED);
    }

    @Override
    public OperationPermissionDeniedException build() {
      return new OperationPermissionDeniedException(this);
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
  private OperationPermissionDeniedException(Builder builder) {
    // No fields of its own; all state is held by the base class.
    super(builder);
  }
}
