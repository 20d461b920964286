package com.vallalor.standard.microservices.status.service;

import com.vallalor.standard.grpc.status.StatusAttributeKey;

import io.grpc.Metadata;
import io.grpc.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exception thrown to indicate that the caller asked to perform an operation directly or indirectly
 * involving a resource on which a concurrency conflict was detected.
 * <p>
 * This class is immutable and thread-safe.
 */
public final class OperationAbortedException extends StatusException {
  private static final Logger LOGGER = LoggerFactory.getLogger(OperationAbortedException.class);
  private final String m_resourceId;

  /**
   * A builder for {@link OperationAbortedException}.
   */
  public static class Builder extends StatusException.Builder<Builder> {
    private String m_resourceId;

    /**
     * Creates a default builder whose description is '{@code A concurrency conflict was detected
     * that will not allow the requested operation}'.
     */
    public Builder() {
      withDescription("A concurrency conflict was detected that will not allow "
          + "the requested operation");
    }

    /**
     * Sets the resource that the concurrency conflict involves.
     * <p>
     * Setting this is strongly recommended.
     *
     * @param resourceId identifier of the resource in question
     * @return this builder
     */
    public Builder withResourceId(String resourceId) {
      // Null or empty input is ignored, so it never clears an ID set earlier. The stored value is
      // either null or non-empty.
      if (null != resourceId && !resourceId.isEmpty()) {
        m_resourceId = resourceId;
      }
      return this;
    }

    @Override
    protected String buildMessage(String description) {
      // Example: with the default description and ID "doc-7" this gives "A concurrency conflict
      // was detected that will not allow the requested operation for resource id doc-7". With no
      // ID set, the text ends in "null".
      String messageBuilder = description + " for resource id " + m_resourceId;
      return messageBuilder;
    }

    @Override
    protected Status toGrpcStatus() {
      return buildStatusWithCause(Status.ABORTED);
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
    public OperationAbortedException build() {
      return new OperationAbortedException(this);
    }
  }

  @Override
  public Builder getBuilder() {
    // A fresh builder with only the default description; the resource ID is not carried over.
    return new Builder();
  }

  /**
   * Gets the identifier of the resource that the concurrency conflict occurs on. May be null.
   *
   * @return the identifier of the resource, or null if none was provided when this exception was
   * built
   */
  public String getResourceId() {
    return m_resourceId;
  }

  /**
   * Constructs a new exception given a builder. The {@code RESOURCE_ID} trailing metadata field is
   * set to the identifier of the concurrently operated resource; and the re-hydrated exception,
   * when thrown remotely, is constructed with an attached description (i.e., "local message"), a
   * cause, and an attached message including the identifier of the resource.
   * <p>
   * If the exception was built without a resource ID, then a warning is logged.
   *
   * @param builder the builder to be used for constructing this exception
   */
  private OperationAbortedException(Builder builder) {
    super(builder);

    m_resourceId = builder.m_resourceId;
    // Unlike the client exceptions, a missing ID here is logged at warn level. Construction still
    // succeeds.
    if (null == m_resourceId) {
      LOGGER.warn("OperationAbortedException built without a resource ID");
    }
  }
}
