package com.vallalor.standard.microservices.status.client;

import com.vallalor.standard.grpc.status.StatusAttributeKey;

import io.grpc.Metadata;
import io.grpc.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exception thrown when the client asks for a resource that does not exist.
 * <p>
 * Note that access denied, or using a path-like identifier to read a non-existent file system path,
 * should also result in this exception. That is, unless the service might want to tell the user
 * that some other directory that the user can't access actually has that entity, in which case
 * {@link com.vallalor.standard.microservices.status.service.OperationPermissionDeniedException} is
 * more appropriate.
 * <p>
 * This class is immutable and thread-safe.
 */
public final class RemoteResourceNotFoundException extends ClientException {
  private static final Logger LOGGER = LoggerFactory.getLogger(
      RemoteResourceNotFoundException.class);
  private final String m_resourceId;

  /**
   * A builder for {@link com.vallalor.standard.microservices.status.client.RemoteResourceNotFoundException}.
   */
  public static class Builder extends ClientException.Builder<Builder> {
    private String m_resourceId;

    /**
     * Creates a builder whose message is '{@code Caller requested a resource that was not
     * found}'.
     */
    public Builder() {
      withMessage("Caller requested a resource that was not found");
    }

    /**
     * Sets the identifier of the resource that was not found.
     * <p>
     * Setting this is strongly recommended.
     *
     * @param resourceId identifier of the resource not found
     * @return this builder
     */
    public Builder withResourceId(String resourceId) {
      // Null or empty input is ignored rather than clearing the field, so a later empty call keeps
      // an ID set earlier. The stored value is either null or non-empty.
      if (null != resourceId && !resourceId.isEmpty()) {
        m_resourceId = resourceId;
      }
      return this;
    }

    @Override
    protected Status toGrpcStatus() {
      // Always reported as gRPC NOT_FOUND, the same code used for access-denied lookups as the
      // class comment describes.
      return buildStatusWithCause(Status.NOT_FOUND);
    }

    @Override
    protected Metadata toGrpcTrailers() {
      // Base trailers come first so the parent builder's keys are kept. RESOURCE_ID is added only
      // when an ID was set; otherwise the key is absent.
      Metadata trailers = super.toGrpcTrailers();
      if (m_resourceId != null && !m_resourceId.isEmpty()) {
        trailers.put(StatusAttributeKey.RESOURCE_ID, m_resourceId);
      }
      return trailers;
    }

    @Override
    public RemoteResourceNotFoundException build() {
      return new RemoteResourceNotFoundException(this);
    }
  }

  @Override
  public Builder getBuilder() {
    // A fresh builder with only the default message; the resource ID of this exception is not
    // carried over.
    return new Builder();
  }

  /**
   * Gets the identifier of the resource that was not found. May be null.
   *
   * @return the identifier of the resource that was not found, or null if none was provided when
   * this exception was built
   */
  public String getResourceId() {
    return m_resourceId;
  }

  /**
   * Constructs a new exception given a builder. The {@code RESOURCE_ID} trailing metadata field is
   * set to the identifier of the non-existent resource; and the re-hydrated exception, when thrown
   * remotely, is constructed with an attached description (i.e., "local message"), a cause, and an
   * attached message including the identifier of the resource.
   * <p>
   * If the exception was built without a resource ID, then this is logged at info level.
   *
   * @param builder the builder to be used for constructing this exception
   * @see {@link ClientException#ClientException(Builder)} for other possible behaviors upon
   * construction this exception
   */
  private RemoteResourceNotFoundException(Builder builder) {
    super(builder);

    // Copied after super into a final field, so later changes to the builder do not reach this
    // exception.
    m_resourceId = builder.m_resourceId;
    // A missing ID is logged at info level only; construction still succeeds.
    if (null == m_resourceId) {
      LOGGER.info("RemoteResourceNotFoundException built without a resource ID");
    }
  }
}
