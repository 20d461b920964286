package com.vallalor.standard.microservices.status.service;

import io.grpc.Status;

/**
 * Exception intended to map to gRPC Status DATA_LOSS.
 *
 * This is only intended to be used when unrecoverable data loss has already occurred.
 */
public final class ServiceDataLossException extends StatusException {
  /**
   * Maps to DATA_LOSS. Message, cause and trailers are handled by the base builder.
   */
  public static class Builder extends StatusException.Builder<Builder> {
    public Builder() {
      super();
      // Default only; a non-empty withDescription replaces it.
      withDescription("Service encountered an internal error resulting in the permanent loss of data");
    }

    @Override
    protected Status toGrpcStatus() {
      return buildStatusWithCause(Status.DATA_LOSS);
    }

    @Override
    public ServiceDataLossException build() {
      return new ServiceDataLossException(this);
    }
  }

  @Override
  public ServiceDataLossException.Builder getBuilder() {
    return new Builder();
  }

  private ServiceDataLossException(Builder builder) {
    super(builder);
  }
}
