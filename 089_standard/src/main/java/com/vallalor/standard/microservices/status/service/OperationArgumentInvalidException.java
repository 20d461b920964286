package com.vallalor.standard.microservices.status.service;

import com.vallalor.standard.grpc.status.StatusAttributeKey;

import io.grpc.Metadata;
import io.grpc.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Exception thrown to indicate that caller did not properly provide the requested operation
 * with all of its arguments (other than the resource itself) to be valid.
 * <p>
 * This class is immutable and thread-safe.
 */
public class OperationArgumentInvalidException extends StatusException {
  private static final Logger LOGGER = LoggerFactory.getLogger(
      OperationArgumentInvalidException.class);
  private final String m_attributeName;
  private final String m_resourceId;
  private final String m_validationCode;

  /**
   * A builder for {@link com.vallalor.standard.microservices.status.service.OperationArgumentInvalidException}.
   *
   * @param <T> the subtype of this builder
   */
  public static class Builder<T extends Builder<T>> extends StatusException.Builder<T> {
    /**
     * Builder fields stay null until set with a non-empty value; the trailers and the constructor
     * rely on null meaning "not provided".
     */
    private String m_attributeName;
    private String m_resourceId;
    private String m_validationCode;

    /**
     * Creates a default builder whose description is '{@code Caller did not provide a valid
     * argument}'.
     */
    public Builder() {
      withDescription("Caller did not provide a valid argument");
    }

    /**
     * Sets the specific attribute that was in an invalid state.
     * <p>
     * Setting this is strongly recommended because client applications may be able to perform some
     * automated/assisted resolution of the invalid attribute.
     *
     * @param attributeName distinct name of the attribute in a non-ambiguous format
     * @return this builder
     */
    public T withAttributeName(String attributeName) {
      // Null or empty input is ignored, so it cannot clear an earlier value. The cast to T holds
      // only when a subclass builder passes its own type as T.
      if (attributeName != null && !attributeName.isEmpty()) {
        m_attributeName = attributeName;
      }
      //noinspection unchecked
      return (T) this;
    }

    /**
     * Sets the identifier of the resource whose attribute is in an invalid state.
     * <p>
     * Setting this is strongly recommended.
     *
     * @param resourceId distinct identifier of the resource with the invalid attribute
     * @return this builder
     */
    public T withResourceId(String resourceId) {
      if (resourceId != null && !resourceId.isEmpty()) {
        m_resourceId = resourceId;
      }
      //noinspection unchecked
      return (T) this;
    }

    /**
     * Sets the validation code.
     * <p>
     * Setting this is strongly recommended because client applications may be able to perform some
     * automated/assisted resolution of the invalid attribute.
     *
     * @param validationCode distinct code within the scope of this exception to identify the
     *                       reason for invalidity; repeated use of the same code means it is the
     *                       same reason for invalidity
     * @return this builder
     */
    public T withValidationCode(String validationCode) {
      if (validationCode != null && !validationCode.isEmpty()) {
        m_validationCode = validationCode;
      }
      //noinspection unchecked
      return (T) this;
    }

    @Override
    @SuppressWarnings("MissingJavadoc")
    public T withDescription(String description) {
      // These overrides add no behaviour; each returns the base builder's result unchanged.
      return super.withDescription(description);
    }

    @Override
    @SuppressWarnings("MissingJavadoc")
    public T withMessage(String message) {
      return super.withMessage(message);
    }

    @Override
    @SuppressWarnings("MissingJavadoc")
    public T withServiceName(String serviceName) {
      return super.withServiceName(serviceName);
    }

    @Override
    @SuppressWarnings("MissingJavadoc")
    public T withOperationName(String operationName) {
      return super.withOperationName(operationName);
    }

    @Override
    @SuppressWarnings("MissingJavadoc")
    public T withErrorSource(ErrorSource errorSource) {
      return super.withErrorSource(errorSource);
    }

    @Override
    @SuppressWarnings("MissingJavadoc")
    public T withCause(Throwable cause) {
      return super.withCause(cause);
    }

    @Override
    protected String buildMessage(String description) {
      // Example: description "Caller did not provide a valid argument", attribute "name", resource
      // "42" gives "Caller did not provide a valid argument for attribute name of resource id 42".
      // The validation code is never part of the message, and a missing attribute or ID appears as
      // "null".
      StringBuilder messageBuilder = new StringBuilder();
      messageBuilder.append(description);
      messageBuilder.append(" for attribute ");
      messageBuilder.append(m_attributeName);
      messageBuilder.append(" of resource id ");
      messageBuilder.append(m_resourceId);
      return messageBuilder.toString();
    }

    @Override
    protected Status toGrpcStatus() {
      return buildStatusWithCause(Status.INVALID_ARGUMENT);
    }

    @Override
    protected Metadata toGrpcTrailers() {
      // Each key is written only when its value is non-empty, so a client sees only the keys that
      // were set. The order of the puts does not matter because the keys are distinct.
      Metadata trailers = super.toGrpcTrailers();
      if (m_attributeName != null && !m_attributeName.isEmpty()) {
        trailers.put(StatusAttributeKey.ATTRIBUTE_NAME, m_attributeName);
      }
      if (m_resourceId != null && !m_resourceId.isEmpty()) {
        trailers.put(StatusAttributeKey.RESOURCE_ID, m_resourceId);
      }
      if (m_validationCode != null && !m_validationCode.isEmpty()) {
        trailers.put(StatusAttributeKey.VALIDATION_CODE, m_validationCode);
      }
      return trailers;
    }

    @Override
    public OperationArgumentInvalidException build() {
      // Always builds this base type. A subclass builder that does not override this yields a
      // plain OperationArgumentInvalidException.
      return new OperationArgumentInvalidException(this);
    }
  }

  @Override
  public Builder<?> getBuilder() {
    // A fresh wildcard-typed builder holding only the default description; no field of this
    // exception is copied.
    return new Builder<>();
  }

  /**
   * Constructs a new exception given a builder. The {@code RESOURCE_ID} trailing field is set to
   * the identifier of the resource being invalidated; the {@code ATTRIBUTE_NAME} trailing field is
   * set to the identifier of the attribute being invalidated; the {@code VALIDATION_CODE} trailing
   * field is set to the validation error code; and the re-hydrated exception, when thrown
   * remotely, is constructed with an attached description (i.e., "local message"), a cause, and an
   * attached message including the identifiers/codes.
   * <p>
   * If the exception was built without the attribute name or a resource ID, then a warning is
   * logged. A missing validation code is logged at info level.
   *
   * @param builder the builder to be used for constructing this exception
   */
  protected OperationArgumentInvalidException(Builder<?> builder) {
    // Protected, and it takes Builder<?>, so subclasses with their own builder subtype can reuse
    // this constructor. super must run before the fields are copied.
    super(builder);

    m_attributeName = builder.m_attributeName;
    m_resourceId = builder.m_resourceId;
    m_validationCode = builder.m_validationCode;
    // A missing attribute name or resource ID is logged at warn, a missing validation code only at
    // info. None of them stops construction.
    if (m_attributeName == null) {
      LOGGER.warn("OperationArgumentInvalidException built without the attribute name");
    }
    if (m_resourceId == null) {
      LOGGER.warn("OperationArgumentInvalidException built without a resource ID");
    }
    if (m_validationCode == null) {
      LOGGER.info("OperationArgumentInvalidException built without a validation code");
    }
  }

  /**
   * Gets the name of the invalid attribute. May be null.
   *
   * @return the name of the invalid attribute, or null if not provided
   */
  public String getAttributeName() {
    return m_attributeName;
  }

  /**
   * Gets the id of the resource whose attribute is in an invalid state. May be null.
   *
   * @return the id of the resource whose attribute is in an invalid state, or null if not provided
   */
  public String getResourceId() {
    return m_resourceId;
  }

  /**
   * Gets the distinct code within the scope of this exception to identify the specific reason for
   * the invalid attribute.
   * <p>
   * May be null.
   *
   * @return the distinct code within the scope of this exception to identify the specific reason
   * for the invalid attribute, or null if none was provided when this exception was built
   */
  public String getValidationCode() {
    return m_validationCode;
  }
}
