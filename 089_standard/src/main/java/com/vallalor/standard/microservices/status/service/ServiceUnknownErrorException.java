package com.vallalor.standard.microservices.status.service;

import io.grpc.Status;

/**
 * Exception intended to map to gRPC Status UNKNOWN.
 *
 * If you can give it more context than this, please do.
 */
public final class ServiceUnknownErrorException extends StatusException {
  /**
   * Maps to UNKNOWN, the same code the base builder falls back to. Adds no extra fields or
   * trailers.
   */
  public static class Builder extends StatusException.Builder<Builder> {
    public Builder() {
      super();
      // Default text; any non-empty description replaces it.
      withDescription("Service encountered an unidentified internal error");
    }

    @Override
    protected Status toGrpcStatus() {
      return buildStatusWithCause(Status.UNKNOWN);
    }

    @Override
    public ServiceUnknownErrorException build() {
      return new ServiceUnknownErrorException(this);
    }
  }

  @Override
  public ServiceUnknownErrorException.Builder getBuilder() {
    return new Builder();
  }

  private ServiceUnknownErrorException(Builder builder) {
    super(builder);
  }
}
