package com.vallalor.standard.microservices.status.service;

import com.vallalor.standard.grpc.status.StatusAttributeKey;

import io.grpc.Metadata;
import io.grpc.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exception thrown to indicate that the caller requested information from an operation that was
 * cancelled.
 * <p>
 * This class is immutable and thread-safe.
 */
public final class OperationCancelledException extends StatusException {
  private static final Logger LOGGER = LoggerFactory.getLogger(OperationCancelledException.class);
  private final String m_resourceId;

  /**
   * A builder for {@link OperationCancelledException}.
   */
  public static class Builder extends StatusException.Builder<Builder> {
    private String m_resourceId;

    /**
     * Creates a builder whose description is '{@code Caller requested information from an operation
     * that was cancelled}'.
     */
    public Builder() {
      withDescription("Caller requested information from an operation that was cancelled");
    }

    /**
     * Sets the identifier of the resource that was cancelled.
     * <p>
     * Setting this is strongly recommended.
     *
     * @param resourceId identifier of the cancelled resource
     * @return this builder
     */
    public Builder withResourceId(String resourceId) {
      // Null or empty input is ignored, so it never clears an ID set earlier. The stored value is
      // either null or non-empty.
      if (resourceId != null && !resourceId.isEmpty()) {
        m_resourceId = resourceId;
      }
      return this;
    }

    @Override
    protected String buildMessage(String description) {
      // Example: with the default description and ID "job-3" this gives "Caller requested
      // information from an operation that was cancelled for resource id job-3". With no ID set,
      // it ends in "null".
      StringBuilder messageBuilder = new StringBuilder();
      messageBuilder.append(description);
      messageBuilder.append(" for resource id ");
      messageBuilder.append(m_resourceId);
      return messageBuilder.toString();
    }

    @Override
    protected Status toGrpcStatus() {
      return buildStatusWithCause(Status.CANCELLED);
    }

    @Override
    protected Metadata toGrpcTrailers() {
      // Base trailers first, then RESOURCE_ID only when an ID was set.
      Metadata trailers = super.toGrpcTrailers();
      if (m_resourceId != null && !m_resourceId.isEmpty()) {
        trailers.put(StatusAttributeKey.RESOURCE_ID, m_resourceId);
      }
      return trailers;
    }

    @Override
    public OperationCancelledException build() {
      return new OperationCancelledException(this);
    }
  }

  @Override
  public Builder getBuilder() {
    // A fresh builder with only the default description; the resource ID is not carried over.
    return new Builder();
  }

  /**
   * Gets the identifier of the cancelled resource. May be null.
   *
   * @return the identifier of the cancelled resource, or null if none was provided when this
   * exception was built
   */
  public String getResourceId() {
    return m_resourceId;
  }

  /**
   * Constructs a new exception given a builder. The {@code RESOURCE_ID} trailing field is set to
   * the identifier of the cancelled resource; and the re-hydrated exception, when thrown remotely,
   * is constructed with an attached description (i.e., "local message"), a cause, and an attached
   * message including the identifier of the resource.
   * <p>
   * If the exception was built without a resource ID, then a warning is logged.
   *
   * @param builder the builder to be used for constructing this exception
   */
  private OperationCancelledException(Builder builder) {
    super(builder);

    m_resourceId = builder.m_resourceId;
    // A missing ID is logged at warn level; construction still succeeds.
    if (m_resourceId == null) {
      LOGGER.warn("OperationCancelledException built without a resource ID");
    }
  }

}
