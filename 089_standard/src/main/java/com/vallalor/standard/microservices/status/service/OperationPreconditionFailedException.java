package com.vallalor.standard.microservices.status.service;

import com.vallalor.standard.grpc.status.StatusAttributeKey;

import io.grpc.Metadata;
import io.grpc.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An exception intended to map gRPC Status FAILED_PRECONDITION.
 *
 * Includes a resource ID and/or a validation code. Construction is managed through
 * the Builder class.
 */
public class OperationPreconditionFailedException extends StatusException {
  private static final Logger LOGGER = LoggerFactory.getLogger(OperationPreconditionFailedException.class);

  private final String m_resourceId;
  private final String m_validationCode;

  /**
   * Self-typed so subclasses of this exception can extend the builder and keep chaining. The base
   * setters are re-declared below only to narrow their return type to T.
   */
  public static class Builder<T extends Builder<T>> extends StatusException.Builder<T> {
    private String m_resourceId;
    private String m_validationCode;

    public Builder() {
      super();
      withDescription("Caller asked to operate on a resource that was not in the correct state");
    }

    public T withResourceId(String resourceId) {
      // Null or empty IDs are ignored, so a later empty call never clears an ID set earlier.
      if (null != resourceId && !resourceId.isEmpty()) {
        m_resourceId = resourceId;
      }
      return (T)this;
    }

    public T withValidationCode(String validationCode) {
      if (null != validationCode && !validationCode.isEmpty()) {
        m_validationCode = validationCode;
      }
      return (T)this;
    }

    @Override
    public T withDescription(String description) {
      return super.withDescription(description);
    }

    @Override
    public T withMessage(String message) {
      return super.withMessage(message);
    }

    @Override
    public T withServiceName(String serviceName) {
      return super.withServiceName(serviceName);
    }

    @Override
    public T withOperationName(String operationName) {
      return super.withOperationName(operationName);
    }

    @Override
    public T withErrorSource(ErrorSource errorSource) {
      return super.withErrorSource(errorSource);
    }

    @Override
    public T withCause(Throwable cause) {
      return super.withCause(cause);
    }

    @Override
    protected String buildMessage(String description) {
      StringBuilder messageBuilder = new StringBuilder();
      messageBuilder.append(description);
      messageBuilder.append(" for resource id ");
      messageBuilder.append(m_resourceId);

      // validation code is not included in the message; it is only sent in the trailers.
      return messageBuilder.toString();
    }

    @Override
    protected Status toGrpcStatus() {
      return buildStatusWithCause(Status.FAILED_PRECONDITION);
    }

    @Override
    protected Metadata toGrpcTrailers() {
      // Resource ID and validation code are added only when present. The base trailers always
      // carry service, operation and error source.
      Metadata trailers = super.toGrpcTrailers();
      if (null != m_resourceId && !m_resourceId.isEmpty()) {
        trailers.put(StatusAttributeKey.RESOURCE_ID, m_resourceId);
      }
      if (null != m_validationCode && !m_validationCode.isEmpty()) {
        trailers.put(StatusAttributeKey.VALIDATION_CODE, m_validationCode);
      }
      return trailers;
    }

    @Override
    public OperationPreconditionFailedException build() {
      return new OperationPreconditionFailedException(this);
    }
  }

  @Override
  public OperationPreconditionFailedException.Builder getBuilder() {
    return new Builder<>();
  }

  /**
   * Protected so the class can be subclassed along with its generic builder. The base constructor
   * has already computed status and trailers by the time this runs.
   */
  protected OperationPreconditionFailedException(Builder<?> builder) {
    super(builder);
    m_resourceId = builder.m_resourceId;
    m_validationCode = builder.m_validationCode;
    // Null here means no non-empty value was ever given, since the setters drop empty strings.
    if (null == m_resourceId) {
      LOGGER.warn("OperationPreconditionFailedException built without a resource ID");
    }
    if (null == m_validationCode) {
      LOGGER.warn("OperationPreconditionFailedException built without a validation code");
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

  /**
   * Information about why this resource could not be operated on.
   *
   * Depending on service needs, this could be a logical constant, something calculated from
   * resource state, or something calculated post-facto based on user request.
   *
   * This value is considered to have meaning to the service alone.
   *
   * @return ValidationCode from {@link StatusAttributeKey} if set; null otherwise.
   */
  public String getValidationCode() {
    return m_validationCode;
  }
}
