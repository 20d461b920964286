package com.vallalor.standard.microservices.status.service;

import io.grpc.Status;

// TODO: add optional scope information?

/**
 * An exception intended to map gRPC Status UNAUTHENTICATED.
 *
 * Note that this does not include any scope or other authorization information; that might be
 * returned in a custom exception.
 */
public final class OperationUnauthenticatedException extends StatusException {
  /**
   * Adds only the UNAUTHENTICATED code and a default description. Message, cause and trailers come
   * from the base builder.
   */
  public static class Builder extends StatusException.Builder<Builder> {
    public Builder() {
      super();
      // Kept unless the caller passes a non-empty description of its own.
      withDescription("Caller is not authenticated");
    }

    @Override
    protected Status toGrpcStatus() {
      return buildStatusWithCause(Status.UNAUTHENTICATED);
    }

    @Override
    public OperationUnauthenticatedException build() {
      return new OperationUnauthenticatedException(this);
    }
  }

  @Override
  public OperationUnauthenticatedException.Builder getBuilder() {
    return new Builder();
  }

  private OperationUnauthenticatedException(Builder builder) {
    super(builder);
  }
}
