package com.vallalor.standard.microservices.status.service;

import io.grpc.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exception intended to map to gRPC Status INTERNAL.
 *
 * Intended for use when the service encounters an internal error that it doesn't have enough insight to classify
 * into more important buckets.
 */
public final class ServiceInternalErrorException extends StatusException {
  private static final Logger LOGGER = LoggerFactory.getLogger(ServiceInternalErrorException.class);

  /**
   * Maps to INTERNAL, the usual fallback when an error fits no more specific subclass. Adds no
   * fields or trailers of its own.
   */
  public static class Builder extends StatusException.Builder<Builder> {
    public Builder() {
      super();
      // Default text, kept unless a non-empty description is supplied.
      withDescription("Service encountered an unexpected internal error");
    }

    @Override
    protected Status toGrpcStatus() {
      return buildStatusWithCause(Status.INTERNAL);
    }

    @Override
    public ServiceInternalErrorException build() {
      return new ServiceInternalErrorException(this);
    }
  }

  @Override
  public ServiceInternalErrorException.Builder getBuilder() {
    return new Builder();
  }

  private ServiceInternalErrorException(Builder builder) {
    super(builder);
  }
}
