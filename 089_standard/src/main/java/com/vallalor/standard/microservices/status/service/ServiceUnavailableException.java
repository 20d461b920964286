/*
 * Defines the exception a service throws to report gRPC UNAVAILABLE; its builder presets a
 * description, and the StatusException constructor reads the status and trailers from that builder
 * when build runs.
 */
package com.vallalor.standard.microservices.status.service;

import io.grpc.Status;

public final class ServiceUnavailableException extends StatusException {
  public static class Builder extends StatusException.Builder<Builder> {
    public Builder() {
      super();
      withDescription("Service is not available at this time");
    }

    @Override
    protected Status toGrpcStatus() {
      // The status description is getMessage(), meaning an explicit message if set or else one
      // built from the description, plus any cause.
      return buildStatusWithCause(Status.UNAVAILABLE);
    }

    @Override
    public ServiceUnavailableException build() {
      return new ServiceUnavailableException(this);
    }
  }

  @Override
  public ServiceUnavailableException.Builder getBuilder() {
    return new Builder();
  }

  private ServiceUnavailableException(Builder builder) {
    super(builder);
  }
}
