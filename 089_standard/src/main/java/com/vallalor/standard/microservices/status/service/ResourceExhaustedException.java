package com.vallalor.standard.microservices.status.service;

import io.grpc.Status;

/**
 * Exception intended to map to gRPC Status RESOURCE_EXHAUSTED.
 *
 * Intended for use if the service isn't responsible for business logic limits.
 */
public final class ResourceExhaustedException extends StatusException {
  /**
   * Maps to RESOURCE_EXHAUSTED. Message, cause and trailers all come from the base builder.
   */
  public static class Builder extends StatusException.Builder<Builder> {
    public Builder() {
      super();
      // Default text, replaced by any non-empty withDescription call.
      withDescription("Requested operation exceeds the client's permitted quota or rate");
    }

    @Override
    protected Status toGrpcStatus() {
      return buildStatusWithCause(Status.RESOURCE_EXHAUSTED);
    }

    @Override
    public ResourceExhaustedException build() {
      return new ResourceExhaustedException(this);
    }
  }

  @Override
  public ResourceExhaustedException.Builder getBuilder() {
    return new Builder();
  }

  private ResourceExhaustedException(Builder builder) {
    super(builder);
  }
}
