package com.vallalor.standard.microservices.status.service;

import io.grpc.Status;

/**
 * Exception intended to map to gRPC Status DEADLINE_EXCEEDED.
 *
 * Intended for use when the service encounters an error from its responsibilities.
 */
public final class ServiceDeadlineExceededException extends StatusException {
  /**
   * Maps to DEADLINE_EXCEEDED with no trailers beyond those of the base builder.
   */
  public static class Builder extends StatusException.Builder<Builder> {
    public Builder() {
      super();
      // Replaced by any non-empty withDescription; null or empty input keeps this text.
      withDescription("Service operation did not return before established deadline");
    }

    @Override
    protected Status toGrpcStatus() {
      return buildStatusWithCause(Status.DEADLINE_EXCEEDED);
    }

    @Override
    public ServiceDeadlineExceededException build() {
      return new ServiceDeadlineExceededException(this);
    }
  }

  @Override
  public ServiceDeadlineExceededException.Builder getBuilder() {
    return new Builder();
  }

  private ServiceDeadlineExceededException(Builder builder) {
    super(builder);
  }
}
