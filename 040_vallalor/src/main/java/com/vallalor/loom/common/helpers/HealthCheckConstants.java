package com.vallalor.loom.common.helpers;

/**
 * Constants used throughout health check implementations to ensure consistency and avoid hardcoded
 * strings.
 */
public final class HealthCheckConstants {

  /**
   * The values are compile-time String constants, so callers inline them; changing one means
   * recompiling every class that uses it.
   */
  private HealthCheckConstants() {
    // Utility class - prevent instantiation
  }

  /** Service names used in health check logs and metrics. */
  public static final class ServiceNames {
    /** Flow Editor service name. */
    public static final String FLOW_EDITOR = "Flow Editor";

    /** Minerva service name. */
    public static final String MINERVA = "Minerva";

    /** VizPortal service name. */
    public static final String VIZPORTAL = "VizPortal";

    /** Redis service name. */
    public static final String REDIS = "Redis";

    /** Flow Service service name. */
    public static final String FLOW_SERVICE = "Flow Service";

    /**
     * These are display labels with spaces and mixed case. Anything that filters logs or metrics
     * by service must match them exactly.
     */
    private ServiceNames() {
      // Constants class - prevent instantiation
    }
  }

  /** Health status values used in health check details. */
  public static final class HealthStatus {
    /** Service is up and running. */
    public static final String UP = "UP";

    /** Service is down or unhealthy. */
    public static final String DOWN = "DOWN";

    /** Service is healthy. */
    public static final String HEALTHY = "HEALTHY";

    /** Service is pending shutdown. */
    public static final String PENDING_SHUTDOWN = "Pending shutdown";

    /**
     * UP/DOWN and HEALTHY are separate values. PENDING_SHUTDOWN is mixed case with a space, so
     * case-sensitive comparisons must use the constant, not a guessed spelling.
     */
    private HealthStatus() {
      // Constants class - prevent instantiation
    }
  }

  /** Field names used in health check details maps. */
  public static final class HealthDetailFields {
    /** Service name field in health details. */
    public static final String SERVICE = "service";

    /** Status field in health details. */
    public static final String STATUS = "status";

    /** Last check time field in health details. */
    public static final String LAST_CHECK_TIME = "lastCheckTime";

    /** Check time field in health details. */
    public static final String CHECK_TIME = "checkTime";

    /** Minerva check time field in health details. */
    public static final String MINERVA_CHECK_TIME = "minervaCheckTime";

    /** VizPortal check time field in health details. */
    public static final String VIZPORTAL_CHECK_TIME = "vizPortalCheckTime";

    /** Redis check time field in health details. */
    public static final String REDIS_CHECK_TIME = "redisCheckTime";

    /**
     * These are keys in health details maps. Renaming a value changes the key every reader of
     * those maps sees.
     */
    private HealthDetailFields() {
      // Constants class - prevent instantiation
    }
  }

  /** Error detail field names used in exception logging. */
  public static final class ErrorDetailFields {
    /** HTTP status code field in error details. */
    public static final String HTTP_STATUS_CODE = "httpStatusCode";

    /** Status text field in error details. */
    public static final String STATUS_TEXT = "statusText";

    /** Error message field in error details. */
    public static final String ERROR = "error";

    /** Exception class name field in error details. */
    public static final String EXCEPTION = "exception";

    /** Response body field in error details. */
    public static final String RESPONSE_BODY = "responseBody";

    /** Duration in milliseconds field in error details. */
    public static final String DURATION_MS = "durationMs";

    /**
     * These are keys of the map returned by extractErrorDetailsFromException.
     * HealthCheckErrorLogger writes and reads through them, but its log format spells the names
     * out separately.
     */
    private ErrorDetailFields() {
      // Constants class - prevent instantiation
    }
  }
}
