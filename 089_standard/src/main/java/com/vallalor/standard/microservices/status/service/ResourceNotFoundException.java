package com.vallalor.standard.microservices.status.service;

import com.vallalor.standard.grpc.status.StatusAttributeKey;

import io.grpc.Metadata;
import io.grpc.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An exception intended to map gRPC Status NOT_FOUND.
 *
 * Includes a ResourceId.
 */
public final class ResourceNotFoundException extends StatusException {
  private static final Logger LOGGER = LoggerFactory.getLogger(ResourceNotFoundException.class);

  private final String m_resourceId;

  public static class Builder extends StatusException.Builder<Builder> {
    private String m_resourceId;

    public Builder() {
      super();
      withDescription("Caller requested a resource that was not found");
    }

    public Builder withResourceId(String resourceId) {
      // Null or empty input is ignored, so the builder keeps whatever ID it already had.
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
      return buildStatusWithCause(Status.NOT_FOUND);
    }

    @Override
    protected Metadata toGrpcTrailers() {
      // The ID trailer is skipped when unset. Service, operation and error source always come from
      // the base.
      Metadata trailers = super.toGrpcTrailers();
      if (null != m_resourceId && !m_resourceId.isEmpty()) {
        trailers.put(StatusAttributeKey.RESOURCE_ID, m_resourceId);
      }
      return trailers;
    }

    @Override
    public ResourceNotFoundException build() {
      return new ResourceNotFoundException(this);
    }
  }

  @Override
  public ResourceNotFoundException.Builder getBuilder() {
    return new Builder();
  }

  /**
   * Runs after the base constructor has built status and trailers, so the ID copied here only
   * serves getResourceId.
   */
  private ResourceNotFoundException(Builder builder) {
    super(builder);
    m_resourceId = builder.m_resourceId;
    if (null == m_resourceId) {
      LOGGER.warn("ResourceNotFoundException built without a resource ID");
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
