/*
 * Wraps each server call's listener so that an exception thrown from any of its five callbacks is
 * rethrown as a StatusRuntimeException. An exception whose class or any superclass has one of two
 * fixed legacy base names gets a status looked up by its simple name. Its trailers are filled by
 * reflectively calling getters on the exception, with the MDC service name and the Context
 * operation name as fallbacks. For a converted exception to close the call, an outer listener such
 * as StatusPassthroughServerInterceptor's must catch it.
 */
package com.vallalor.standard.grpc.interceptors.status;

import com.vallalor.standard.grpc.interceptors.operation.OperationContextKeys;
import com.vallalor.standard.grpc.status.StatusAttributeKey;

import io.grpc.Context;
import io.grpc.ForwardingServerCallListener;
import io.grpc.Metadata;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.slf4j.MDC;

/**
 * Converts legacy status exceptions into {@link StatusRuntimeException}s compatible with the SRE
 * infrastructure.
 */
public final class LegacyToSreBridgeInterceptor implements ServerInterceptor {

  private static final Logger logger =
      Logger.getLogger(LegacyToSreBridgeInterceptor.class.getName());

  private static final String LEGACY_SERVICE_BASE =
      "com.vallalor.microservices.status.service.StatusException";
  private static final String LEGACY_CLIENT_BASE =
      "com.vallalor.microservices.status.client.ClientException";

  /**
   * A ConcurrentHashMap because calls run on many threads at once; it gains one entry per distinct
   * exception class that passes through here.
   */
  private static final Map<Class<?>, Boolean> IS_LEGACY_CACHE = new ConcurrentHashMap<>();
  /**
   * Holds the simple names already warned about, so each unmapped name is logged only once for the
   * life of this class.
   */
  private static final Map<String, Boolean> LOGGED_UNKNOWN_TYPES = new ConcurrentHashMap<>();

  private static final Map<String, Status> LEGACY_CODE_MAP = buildLegacyCodeMap();

  /**
   * Lookup is by simple name only, so classes in different packages that share a simple name get
   * the same status.
   */
  private static Map<String, Status> buildLegacyCodeMap() {
    Map<String, Status> m = new HashMap<>();

    /*
     * Maps legacy exception simple names to gRPC statuses; unmapped names fall back to UNKNOWN.
     */
    m.put("ServiceInternalErrorException", Status.INTERNAL);
    m.put("ServiceUnknownErrorException", Status.UNKNOWN);
    m.put("ServiceUnavailableException", Status.UNAVAILABLE);
    m.put("ServiceDeadlineExceededException", Status.DEADLINE_EXCEEDED);
    m.put("ServiceDataLossException", Status.DATA_LOSS);

    m.put("OperationNotImplementedException", Status.UNIMPLEMENTED);
    m.put("OperationUnauthenticatedException", Status.UNAUTHENTICATED);
    m.put("OperationPermissionDeniedException", Status.PERMISSION_DENIED);
    m.put("OperationCancelledException", Status.CANCELLED);
    m.put("OperationAbortedException", Status.ABORTED);
    m.put("OperationPreconditionFailedException", Status.FAILED_PRECONDITION);
    m.put("OperationArgumentInvalidException", Status.INVALID_ARGUMENT);
    m.put("OperationArgumentOutOfRangeException", Status.OUT_OF_RANGE);

    m.put("ResourceNotFoundException", Status.NOT_FOUND);
    m.put("ResourceAlreadyExistsException", Status.ALREADY_EXISTS);
    m.put("ResourceExhaustedException", Status.RESOURCE_EXHAUSTED);

    m.put("RemoteInternalErrorException", Status.INTERNAL);
    m.put("RemoteUnknownErrorException", Status.UNKNOWN);
    m.put("RemoteUnavailableException", Status.UNAVAILABLE);
    m.put("RemoteDeadlineExceededException", Status.DEADLINE_EXCEEDED);
    m.put("RemoteDataLossException", Status.DATA_LOSS);

    m.put("RemoteOperationNotImplementedException", Status.UNIMPLEMENTED);
    m.put("RemoteOperationUnauthenticatedException", Status.UNAUTHENTICATED);
    m.put("RemoteOperationPermissionDeniedException", Status.PERMISSION_DENIED);
    m.put("RemoteOperationCancelledException", Status.CANCELLED);
    m.put("RemoteOperationAbortedException", Status.ABORTED);
    m.put("RemoteOperationPreconditionFailedException", Status.FAILED_PRECONDITION);
    m.put("RemoteOperationArgumentInvalidException", Status.INVALID_ARGUMENT);
    m.put("RemoteOperationArgumentOutOfRangeException", Status.OUT_OF_RANGE);

    m.put("RemoteResourceNotFoundException", Status.NOT_FOUND);
    m.put("RemoteResourceAlreadyExistsException", Status.ALREADY_EXISTS);
    m.put("RemoteResourceExhaustedException", Status.RESOURCE_EXHAUSTED);

    return Collections.unmodifiableMap(m);
  }

  @Override
  public <ReqT, RespT> ServerCall.Listener<ReqT> interceptCall(
      ServerCall<ReqT, RespT> call,
      Metadata headers,
      ServerCallHandler<ReqT, RespT> next) {

    // The next handler is started first and only the listener it returns is wrapped, so an
    // exception thrown during startCall itself is not converted here.
    ServerCall.Listener<ReqT> delegate = next.startCall(call, headers);

    // Every callback rethrows what convertIfLegacy returns, which is always a RuntimeException, so
    // the throw needs no checked-exception declaration.
    return new ForwardingServerCallListener.SimpleForwardingServerCallListener<>(delegate) {
      @Override
      public void onMessage(ReqT message) {
        try {
          super.onMessage(message);
        } catch (Throwable t) {
          throw convertIfLegacy(t);
        }
      }

      @Override
      public void onHalfClose() {
        try {
          super.onHalfClose();
        } catch (Throwable t) {
          throw convertIfLegacy(t);
        }
      }

      @Override
      public void onReady() {
        try {
          super.onReady();
        } catch (Throwable t) {
          throw convertIfLegacy(t);
        }
      }

      @Override
      public void onCancel() {
        try {
          super.onCancel();
        } catch (Throwable t) {
          throw convertIfLegacy(t);
        }
      }

      @Override
      public void onComplete() {
        try {
          super.onComplete();
        } catch (Throwable t) {
          throw convertIfLegacy(t);
        }
      }
    };
  }

  private RuntimeException convertIfLegacy(Throwable t) {
    // Pass through if it's already an SRE StatusRuntimeException
    if (t instanceof StatusRuntimeException) {
      return (StatusRuntimeException) t;
    }

    if (!isLegacyException(t)) {
      // Not legacy → just normalize to RuntimeException (RuntimeException unchanged)
      return asRuntime(t);
    }

    // Status and trailers come from the same throwable, but the cause attached to the status is
    // that throwable's cause, not the throwable itself.
    Status status = mapLegacyStatus(t);
    Metadata trailers = buildTrailers(t);

    // Attach the legacy exception's cause, if any and if supported by this grpc-java version
    status = withCauseIfSupported(status, t.getCause());

    return new StatusRuntimeException(status, trailers);
  }

  /** Matches by fully-qualified name of the class or any superclass; results are cached per class. */
  private static boolean isLegacyException(Throwable t) {
    Class<?> c = t.getClass();
    return IS_LEGACY_CACHE.computeIfAbsent(c, LegacyToSreBridgeInterceptor::isLegacyByFqnWalk);
  }

  private static boolean isLegacyByFqnWalk(Class<?> cls) {
    // Walks from the thrown class up to Object comparing full names as strings, so a subclass of
    // either base at any depth counts and neither base class has to be loadable here.
    for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
      String fqn = c.getName();
      if (fqn.equals(LEGACY_SERVICE_BASE) || fqn.equals(LEGACY_CLIENT_BASE)) {
        return true;
      }
    }
    return false;
  }

  private static Status mapLegacyStatus(Throwable t) {
    String simple = t.getClass().getSimpleName();
    Status base = LEGACY_CODE_MAP.get(simple);

    // Example: a legacy class named FooException that is missing from the table gets UNKNOWN;
    // putIfAbsent returns null only the first time, so the warning is logged once, and the doubled
    // quotes are MessageFormat's escape for one literal quote.
    if (base == null) {
      base = Status.UNKNOWN;
      if (LOGGED_UNKNOWN_TYPES.putIfAbsent(simple, Boolean.TRUE) == null) {
        logger.log(
            Level.WARNING,
            "Legacy exception type ''{0}'' not found in mapping table, using UNKNOWN status",
            simple);
      }
    }

    String desc = t.getMessage();
    // A null message keeps the shared base status; otherwise withDescription returns a new Status
    // carrying the message.
    return (desc == null) ? base : base.withDescription(desc);
  }

  /** Populate structured error details using StatusAttributeKey constants. */
  private static Metadata buildTrailers(Throwable t) {
    Metadata md = new Metadata();

    // Prefer legacy getters; fall back to MDC and gRPC Context.
    String service = getString(t, "getServiceName");
    String localService = MDC.get("serviceName");
    if (service == null || service.isEmpty()) {
      // Fall back to the service name from MDC
      service = localService;
    }

    String op = getString(t, "getOperationName");

    // Full method name from the gRPC context
    String ctxOp = OperationContextKeys.OPERATION.get(Context.current());

    if (op == null || op.isEmpty()) {
      // Normalize an empty operation name to null
      op = null;
    }

    // If service is missing but ctxOp has a computed service, extract it
    if ((service == null || service.isEmpty()) && ctxOp != null && !ctxOp.isEmpty()) {
      // Example: ctxOp "pkg.Greeter/SayHello" gives slash 11, svcFqn "pkg.Greeter" and dot 3, so
      // service becomes "Greeter"; "Greeter/SayHello" has no dot and also gives "Greeter"; with no
      // slash, or a slash at index 0, service stays unchanged.
      int slash = ctxOp.lastIndexOf('/');
      if (slash > 0) {
        String svcFqn = ctxOp.substring(0, slash);
        int dot = svcFqn.lastIndexOf('.');
        if (dot >= 0 && dot + 1 < svcFqn.length()) {
          service = svcFqn.substring(dot + 1);
        } else {
          service = svcFqn;
        }
      }
    }

    // If the getter gave no operation, a set service that differs from a non-null MDC service
    // gives UnreportedOperation; an MDC value of "" counts as non-null, so a service parsed from
    // ctxOp also leads there. Otherwise the context method name is used, then
    // UnidentifiedOperation, so OPERATION_NAME is always written.
    if (op == null || op.isEmpty()) {
      if (service != null
          && localService != null
          && !service.equals(localService)) {
        op = "UnreportedOperation";
      } else if (ctxOp != null && !ctxOp.isEmpty()) {
        op = ctxOp;
      } else {
        op = "UnidentifiedOperation";
      }
    }

    // Error source: getHeaderValue() of getErrorSource(), else its lower-cased name()
    String errSrc = null;
    // Example: if getErrorSource returns an enum with no getHeaderValue whose name() is SERVER,
    // the trailer gets "server"; with no error source the trailer is left out.
    Object es = invokeNoArg(t, "getErrorSource");
    if (es != null) {
      String headerValue = getString(es, "getHeaderValue");
      if (headerValue == null) {
        String name = getString(es, "name");
        if (name != null) {
          headerValue = name.toLowerCase(Locale.ROOT);
        }
      }
      errSrc = headerValue;
    }

    // Write trailers
    put(md, StatusAttributeKey.SERVICE_NAME, service);
    put(md, StatusAttributeKey.OPERATION_NAME, op);
    put(md, StatusAttributeKey.ERROR_SOURCE, errSrc);

    put(md, StatusAttributeKey.RESOURCE_ID, getString(t, "getResourceId"));
    put(md, StatusAttributeKey.ATTRIBUTE_NAME, getString(t, "getAttributeName"));
    put(md, StatusAttributeKey.VALIDATION_CODE, getString(t, "getValidationCode"));
    put(md, StatusAttributeKey.RANGE_MIN, getString(t, "getRangeMin"));
    put(md, StatusAttributeKey.RANGE_MAX, getString(t, "getRangeMax"));

    return md;
  }

  private static void put(Metadata md, Metadata.Key<String> key, String value) {
    if (value != null) {
      md.put(key, value);
    }
  }

  private static String getString(Object target, String getter) {
    Object v = invokeNoArg(target, getter);
    return (v instanceof String) ? (String) v : null;
  }

  /**
   * getMethod finds only public methods, inherited ones included; any failure, including an
   * exception from the getter itself, returns null.
   */
  private static Object invokeNoArg(Object target, String method) {
    try {
      Method m = target.getClass().getMethod(method);
      m.setAccessible(true);
      return m.invoke(target);
    } catch (Throwable ignore) {
      return null;
    }
  }

  /**
   * If the reflective lookup or call fails, or returns something that is not a Status, the status
   * is sent on without the cause.
   */
  private static Status withCauseIfSupported(Status s, Throwable cause) {
    if (cause == null) {
      return s;
    }
    try {
      Method withCause = Status.class.getMethod("withCause", Throwable.class);
      withCause.setAccessible(true);
      Object out = withCause.invoke(s, cause);
      return (out instanceof Status) ? (Status) out : s;
    } catch (Throwable ignore) {
      return s; // silently ignore if not supported
    }
  }

  /**
   * Checked exceptions and Errors become UNKNOWN, with the throwable's message as description and
   * the throwable as cause.
   */
  private static RuntimeException asRuntime(Throwable t) {
    if (t instanceof RuntimeException) {
      return (RuntimeException) t;
    }
    Status s = Status.UNKNOWN.withDescription(t.getMessage()).withCause(t);
    return new StatusRuntimeException(s);
  }
}
