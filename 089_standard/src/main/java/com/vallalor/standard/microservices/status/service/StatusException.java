package com.vallalor.standard.microservices.status.service;

import com.vallalor.standard.grpc.interceptors.operation.OperationContextKeys;
import com.vallalor.standard.grpc.status.StatusAttributeKey;

import io.grpc.Metadata;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * Base class for exceptions thrown by standard microservices.
 *
 * All subclasses should be thrown by services (and represent server-side errors) that map to a gRPC
 * {@link Status}. They also optionally contain resource identifiers and service/
 * operation names (if available); consult subclasses for more details.
 *
 * Constructed fully via the builder contained in the class, subclass builder to customize exception contents.
 *
 * Services are encouraged to use the subclasses of this exception when they are able to map an
 * error to a category of cause. However, it is perfectly acceptable to throw a
 * {@link ServiceInternalErrorException} if an exception is not one of the specific
 * statuses provided by subclasses.
 */
public abstract class StatusException extends StatusRuntimeException {
  private static final Logger LOGGER = LoggerFactory.getLogger(StatusException.class);

  private final ErrorSource m_errorSource;
  private final String m_serviceName;
  private final String m_operationName;

  /**
   * Self-typed so setters return the concrete builder. The with* setters ignore null and empty
   * values, so they can set but never clear. Only withCause accepts null.
   */
  public abstract static class Builder<T extends Builder<T>> {
    private String m_description;
    private String m_message;
    private Throwable m_cause;
    private String m_serviceName;
    private String m_operationName;
    /**
     * Never null: the default stays unless a non-null source is given, so the ERROR_SOURCE trailer
     * can always be written.
     */
    private ErrorSource m_errorSource = ErrorSource.NeedsClassification;

    public T withDescription(String description) {
      if (null != description && !description.isEmpty()) {
        m_description = description;
      }
      return (T)this;
    }

    public T withMessage(String message) {
      if (null != message && !message.isEmpty()) {
        m_message = message;
      }
      return (T)this;
    }

    public T withCause(Throwable cause) {
      m_cause = cause;
      return (T)this;
    }

    public T withErrorSource(ErrorSource errorSource) {
      if (null != errorSource) {
        m_errorSource = errorSource;
      }
      return (T)this;
    }

    public T withServiceName(String serviceName) {
      if (null != serviceName && !serviceName.isEmpty()) {
        m_serviceName = serviceName;
      }
      return (T)this;
    }

    public T withOperationName(String operationName) {
      if (null != operationName && !operationName.isEmpty()) {
        m_operationName = operationName;
      }
      return (T)this;
    }

    /**
     * An explicit message wins and skips buildMessage. With neither a message nor a description, a
     * warning is logged and the text reads "UnidentifiedService/UnidentifiedOperation reported
     * null".
     */
    public String getMessage() {
      if (null != m_message && !m_message.isEmpty()) {
        return m_message;
      }
      if (null == m_description || m_description.isEmpty()) {
        LOGGER.warn(getClass().getName() + " has no message or description set");
      }
      return buildMessage(m_description);
    }

    public Throwable getCause() {
      return m_cause;
    }

    /**
     * Build a default message from StatusException's scope and the provided description.
     *
     * @param description If non-empty, used as the main description of the error.
     * @returns A message describing this exception.
     */
    protected String buildMessage(String description) {
      // Uses only the explicit names, not MDC or context. Service "Billing", operation "Charge"
      // and description "x" give "Billing/Charge reported x".
      StringBuilder messageBuilder = new StringBuilder();
      if (null != m_serviceName) {
        messageBuilder.append(m_serviceName);
      } else {
        messageBuilder.append("UnidentifiedService");
      }
      messageBuilder.append('/');
      if (null != m_operationName) {
        messageBuilder.append(m_operationName);
      } else {
        messageBuilder.append("UnidentifiedOperation");
      }
      messageBuilder.append(" reported ");
      messageBuilder.append(description);
      return messageBuilder.toString();
    }

    /**
     * Return the {@link Status} that corresponds to this particular exception.
     *
     * @return The gRPC status that corresponds to this exception.
     */
    protected Status toGrpcStatus() {
      return buildStatusWithCause(Status.UNKNOWN);
    }

    /**
     * Construct a complete {@link Status} for the given base status.
     *
     * Expected to be used in composing {@link Status} objects for gRPC errors.
     *
     * Adds the original description to the status, and, if provided, the original cause.
     *
     * @param baseStatus The status (from {@link Status} or a more specific status exception declaration) without
     * details.
     * @return The completed gRPC status for this exception.
     */
    protected Status buildStatusWithCause(Status baseStatus) {
      // Called from each subclass's toGrpcStatus, so the message is fixed when the exception is
      // constructed.
      Status status = baseStatus.withDescription(getMessage());
      if (m_cause != null) {
        status = status.withCause(m_cause);
      }
      return status;
    }

    /**
     * Serialize this Exception into a {@link Metadata} object.
     *
     * Expected to be used in composing {@link Status} objects for gRPC.
     *
     * @return Serialized exception information.
     */
    protected Metadata toGrpcTrailers() {
      // Runs inside the exception constructor, so MDC and the operation context are read on the
      // thread building the exception.
      Metadata trailers = new Metadata();

      // Prefer explicit, else MDC(serviceName)
      String serviceName = m_serviceName;
      if (null == serviceName || serviceName.isEmpty()) {
        serviceName = MDC.get("serviceName");
      }
      if (null == serviceName || serviceName.isEmpty()) {
        // Derive from OperationContextKeys.OPERATION ("/<fqn>.<Service>/<Method>" or "<fqn>.<Service>/<Method>").
        String opFromCtx = OperationContextKeys.OPERATION.get();
        if (null != opFromCtx && !opFromCtx.isEmpty()) {
          // Extract the portion before the last '/' and then the simple service name
          int slash = opFromCtx.lastIndexOf('/');
          // slash > 0 rejects both a missing '/' and a lone leading one. "/com.ns.Service/Method"
          // gives "Service", while "/Service/Method" has no dot and keeps "/Service".
          if (slash > 0) {
            String svcFqn = opFromCtx.substring(0, slash); // ".com.ns.Service" or "com.ns.Service"
            int dot = svcFqn.lastIndexOf('.');
            // A trailing dot leaves the prefix unsplit, so "com.ns./M" yields "com.ns.".
            if (dot >= 0 && dot + 1 < svcFqn.length()) {
              serviceName = svcFqn.substring(dot + 1);
            } else {
              serviceName = svcFqn;
            }
          }
        }
      }
      if (null == serviceName || serviceName.isEmpty()) {
        serviceName = "UnidentifiedService";
      }
      trailers.put(StatusAttributeKey.SERVICE_NAME, serviceName);

      // Prefer explicit, else use the full operation from context (e.g., "/fqn.Service/Method"), else placeholder
      String operationName = m_operationName;
      if (null == operationName || operationName.isEmpty()) {
        // Unlike the service name, the full context string is used here, such as
        // "/com.ns.Service/Method". This value is not reflected in the message or in
        // getOperationName.
        String fromCtx = OperationContextKeys.OPERATION.get();
        operationName = (null != fromCtx && !fromCtx.isEmpty()) ? fromCtx : "UnidentifiedOperation";
      }
      trailers.put(StatusAttributeKey.OPERATION_NAME, operationName);

      trailers.put(StatusAttributeKey.ERROR_SOURCE, m_errorSource.getHeaderValue());

      return trailers;
    }

    public abstract StatusException build();
  }

  /**
   * Get this exception's builder.
   *
   * @return A new builder for this exception type.
   */
  public abstract Builder<?> getBuilder();

  /**
   * Get the descriptive information passed to the constructor.
   *
   * @return A String describing this exception.
   */
  @Deprecated
  public String getDescription() {
    // Returns the throwable's message, not the builder's description.
    return getMessage();
  }

  /**
   * Diagnostic information on where we believe this error comes from.  Useful for Invalid Argument and Unknown errors.
   *
   * @return what we believe should receive the blame for this exception.
   */
  public ErrorSource getErrorSource() {
    return m_errorSource;
  }

  /**
   * The name of the service that's reporting this error.  If it can be identified by the
   * caller, it's highly recommended to provide it.
   *
   * @return A description of the service that encountered this error if provided; null otherwise.
   */
  public final String getServiceName() {
    return m_serviceName;
  }

  /**
   * The name of the operation that reported this error.  If it can be formally identified by the
   * caller, it's highly recommended to provide it.
   *
   * @return A description of the operation that encountered this error if provided; null otherwise.
   */
  public final String getOperationName() {
    return m_operationName;
  }

  /**
   * Status and trailers are computed once here from the builder, so later builder changes do not
   * affect this exception. A null status from toGrpcStatus throws NullPointerException with the
   * message "status".
   */
  protected StatusException(Builder<?> builder) {
    super(Objects.requireNonNull(builder.toGrpcStatus(), "status"), builder.toGrpcTrailers());
    m_errorSource = builder.m_errorSource;
    // Only explicit values are kept. Names derived from MDC or context appear in the trailers but
    // not in these getters.
    m_serviceName = builder.m_serviceName;
    m_operationName = builder.m_operationName;
  }
}
