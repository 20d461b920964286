package com.vallalor.standard.microservices.status.client;

import com.vallalor.standard.grpc.status.StatusAttributeKey;

import io.grpc.Metadata;
import io.grpc.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exception thrown when a client attempts to create a resource with an identifier that already maps
 * to an existing resource, which should only be possible for resources that the client can assign
 * an identifier to.
 * <p>
 * This class is immutable and thread-safe.
 */
public final class RemoteResourceAlreadyExistsException extends ClientException {
  private static final Logger LOGGER = LoggerFactory.getLogger(
      RemoteResourceAlreadyExistsException.class);
  private final String m_resourceId;

  /**
   * A builder for {@link com.vallalor.standard.microservices.status.client.RemoteResourceAlreadyExistsException}.
   */
  public static class Builder extends ClientException.Builder<Builder> {
    private String m_resourceId;

    /**
     * Creates a builder whose message is '{@code Caller asked to create a resource that already
     * exists}'.
     */
    public Builder() {
      withMessage("Caller asked to create a resource that already exists");
    }

    /**
     * Sets the identifier of the already existing resource.
     * <p>
     * Setting this is strongly recommended.
     *
     * @param resourceId identifier of the already existing resource
     * @return this builder
     */
    public Builder withResourceId(String resourceId) {
      // Null or empty input is ignored rather than clearing the field, so a later call with an
      // empty string keeps an ID set earlier. The field is therefore either null or non-empty.
      if (null != resourceId && !resourceId.isEmpty()) {
        m_resourceId = resourceId;
      }
      return this;
    }

    @Override
    protected Status toGrpcStatus() {
      return buildStatusWithCause(Status.ALREADY_EXISTS);
    }

    @Override
    protected Metadata toGrpcTrailers() {
      // Start from the base trailers so the parent builder's fields are kept. RESOURCE_ID is added
      // only when an ID was set; otherwise the key is absent.
      Metadata trailers = super.toGrpcTrailers();
      if (m_resourceId != null && !m_resourceId.isEmpty()) {
        trailers.put(StatusAttributeKey.RESOURCE_ID, m_resourceId);
      }
      return trailers;
    }

    @Override
    public RemoteResourceAlreadyExistsException build() {
      return new RemoteResourceAlreadyExistsException(this);
    }
  }

  @Override
  public Builder getBuilder() {
    // A fresh builder with only the default message; no field of this exception, including the
    // resource ID, is carried over.
    return new Builder();
  }

  /**
   * Gets the identifier of the resource that already existed. May be <code>null</code>.
   *
   * @return the identifier of the resource that already existed, or <code>null</code> if none was
   * provided when this exception was constructed
   */
  public String getResourceId() {
    return m_resourceId;
  }

  /**
   * Constructs a new exception given a builder. The {@code RESOURCE_ID} trailing metadata field is
   * set to the identifier of the already existing resource; and the re-hydrated exception, when
   * thrown remotely, is constructed with an attached description (i.e., "local message"), a cause,
   * and an attached message including the identifier of the resource.
   * <p>
   * If the exception was built without a resource ID, then this is logged at info level.
   *
   * @param builder the builder to be used for constructing this exception
   * @see {@link ClientException#ClientException(Builder)} for other possible behaviors upon
   * construction this exception
   */
  private RemoteResourceAlreadyExistsException(Builder builder) {
    super(builder);

    // Runs after super, so base state is set first. The ID is copied into a final field, so later
    // changes to the builder do not reach this exception.
    m_resourceId = builder.m_resourceId;
    // A missing ID is logged at info level only and does not stop construction.
    if (null == m_resourceId) {
      LOGGER.info("RemoteResourceAlreadyExistsException built without a resource ID");
    }
  }

}
