package com.vallalor.standard.microservices.status.service;

import com.vallalor.standard.grpc.status.StatusAttributeKey;

import io.grpc.Metadata;
import io.grpc.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An exception intended to map gRPC Status ALREADY_EXISTS.
 *
 * Includes a ResourceId.
 */
public final class ResourceAlreadyExistsException extends StatusException {
  private static final Logger LOGGER = LoggerFactory.getLogger(ResourceAlreadyExistsException.class);

  private final String m_resourceId;

  public static class Builder extends StatusException.Builder<Builder> {
    private String m_resourceId;

    public Builder() {
      super();
      withDescription("Caller asked to create a resource that already exists");
    }

    public Builder withResourceId(String resourceId) {
      // Null or empty IDs are ignored, and a previously set ID stays in place.
      if (null != resourceId && !resourceId.isEmpty()) {
        m_resourceId = resourceId;
      }
      return this;
    }

    @Override
    protected String buildMessage(String description) {
      StringBuilder messageBuilder = new StringBuilder();
      messageBuilder.append(description);
      messageBuilder.append(" for resource id ");
      messageBuilder.append(m_resourceId);
      return messageBuilder.toString();
    }

    @Override
    protected Status toGrpcStatus() {
      return buildStatusWithCause(Status.ALREADY_EXISTS);
    }

    @Override
    protected Metadata toGrpcTrailers() {
      // RESOURCE_ID is added only when set, next to the base service, operation and error-source
      // entries.
      Metadata trailers = super.toGrpcTrailers();
      if (null != m_resourceId && !m_resourceId.isEmpty()) {
        trailers.put(StatusAttributeKey.RESOURCE_ID, m_resourceId);
      }
      return trailers;
    }

    @Override
    public ResourceAlreadyExistsException build() {
      return new ResourceAlreadyExistsException(this);
    }
  }

  @Override
  public ResourceAlreadyExistsException.Builder getBuilder() {
    return new Builder();
  }

  /**
   * Status and trailers are already fixed by the base constructor. This only copies the ID for
   * getResourceId and warns when it is missing.
   */
  private ResourceAlreadyExistsException(Builder builder) {
    super(builder);
    m_resourceId = builder.m_resourceId;
    if (null == m_resourceId) {
      LOGGER.warn("ResourceAlreadyExistsException built without a resource ID");
    }
  }

  /**
   * The resource this operation was attempted against.
   *
   * By convention, this should be globally unique in the service (if not the caller's account).
   * Failure to comply with this will prevent clients from reliably distinguishing this error if a
   * client (or upstream service) operates on multiple other services.
   *
   * If getting a unique-but-obfuscated resource ID is an issue, we recommend using an HMAC and
   * committing to a particular secret key.
   *
   * @return ResourceId from {@link StatusAttributeKey} if set; null otherwise.
   */
  public String getResourceId() {
    return m_resourceId;
  }
}
