package com.vallalor.loom.common.health;

import com.vallalor.loom.common.helpers.HealthCheckErrorLogger;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.boot.health.contributor.Health;
import org.springframework.boot.health.contributor.HealthIndicator;
import org.springframework.boot.health.contributor.Status;

/**
 * Abstract base class for custom health indicators that perform expensive health checks
 * asynchronously and cache the results.
 *
 * This class provides:
 * - Async execution with timeout protection
 * - Caching of the last status and check time
 * - Consistent timeout handling
 * - Status change logging
 */
public abstract class CustomHealthIndicator implements HealthIndicator {
  protected final Logger logger;
  protected final Long timeoutMs;
  /**
   * One worker thread per indicator, so checks for a service run one at a time; a check that
   * overruns its timeout keeps the thread busy and the next submitted check waits behind it.
   */
  protected final ExecutorService executor;
  protected final String serviceName;
  protected final String checkTimeFieldName;

  /**
   * Constructor for CustomHealthIndicator.
   *
   * @param serviceName Name of the service being checked (for logging)
   * @param timeoutMs Timeout in milliseconds for health checks
   * @param checkTimeFieldName Name of the check time field (for logging)
   */
  protected CustomHealthIndicator(
      final String serviceName, final Long timeoutMs, final String checkTimeFieldName) {
    this.serviceName = serviceName;
    this.timeoutMs = timeoutMs;
    this.checkTimeFieldName = checkTimeFieldName;
    this.logger = LoggerFactory.getLogger(this.getClass());
    this.executor = Executors.newSingleThreadExecutor();
  }

  /**
   * Performs the actual health check.
   *
   * @return true if the service is healthy, false otherwise
   * @throws Exception if the health check fails
   */
  protected abstract boolean performHealthCheck() throws Exception;

  /**
   * Gets the cached health check status.
   *
   * @return AtomicBoolean containing the cached health status, or null if not supported
   */
  protected abstract AtomicBoolean getCachedStatus();

  /**
   * Gets the cached health check time.
   *
   * @return AtomicReference<String> containing the cached health check time, or null if not supported
   */
  protected abstract AtomicReference<String> getCachedTime();

  /**
   * Executes the health check asynchronously with timeout handling and updates the cached status.
   * This is the main execution logic that can be called by subclasses.
   *
   * @param isReady AtomicBoolean to update with the health check result
   * @param checkTime AtomicReference<String> to update with the health check time
   */
  public void executeHealthCheck(
      final AtomicBoolean isReady, final AtomicReference<String> checkTime) {
    executeHealthCheck(isReady, checkTime, null);
  }

  /**
   * Executes the health check asynchronously with timeout handling and updates the cached status.
   * This is the main execution logic that can be called by subclasses.
   *
   * @param isReady AtomicBoolean to update with the health check result
   * @param checkTime AtomicReference<String> to update with the health check time
   * @param errorDetails Optional AtomicReference for error details (currently not populated)
   */
  public void executeHealthCheck(
      final AtomicBoolean isReady,
      final AtomicReference<String> checkTime,
      final AtomicReference<Map<String, Object>> errorDetails) {
    // Captured before the check, so the recorded check time is when the check started, and it is
    // recorded even when the check fails or times out.
    final LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
    final long healthCheckStart = System.currentTimeMillis();
    // Read before the check so only an actual UP/DOWN transition is logged at warn level.
    final boolean prevStatus = isReady.get();
    final long timeoutMs = this.timeoutMs;
    final String serviceName = this.serviceName;
    final String requestId = UUID.randomUUID().toString();
    final Logger logger = this.logger;

    // The id is put on the caller thread here and again inside the task, because MDC values do not
    // cross to the executor thread; each thread removes its own copy.
    MDC.put("requestId", requestId);

    try {
      logger.debug("Starting {} health check", serviceName);

      final Future<Boolean> future =
          executor.submit(
              () -> {
                MDC.put("requestId", requestId);
                try {
                  return performHealthCheck();
                } catch (final Exception e) {
                  // Failures inside the check are logged and turned into false, so future.get
                  // normally returns a result rather than throwing ExecutionException.
                  final long duration = System.currentTimeMillis() - healthCheckStart;
                  HealthCheckErrorLogger.logErrorDetails(logger, serviceName, "health check failed", e, duration, null);
                  return false;
                } finally {
                  MDC.remove("requestId");
                }
              });

      // Waits at most timeoutMs (5000 for both subclasses); on timeout the task is not cancelled
      // and keeps running on the worker thread.
      final boolean currentStatus = future.get(timeoutMs, TimeUnit.MILLISECONDS);
      final long duration = System.currentTimeMillis() - healthCheckStart;
      final String formattedTime = DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(now);

      if (prevStatus != currentStatus) {
        logger.warn(
            "{} health status changed: previous={}, current={}, durationMs={}, checkTime={}",
            serviceName,
            prevStatus ? "UP" : "DOWN",
            currentStatus ? "UP" : "DOWN",
            duration,
            formattedTime);
      } else {
        logger.debug(
            "{} health check completed: status={}, durationMs={}, checkTime={}",
            serviceName,
            currentStatus ? "UP" : "DOWN",
            duration,
            formattedTime);
      }

      // Only a completed check stores its result; the catch blocks below store false instead.
      isReady.set(currentStatus);
    } catch (final TimeoutException te) {
      final long duration = System.currentTimeMillis() - healthCheckStart;
      HealthCheckErrorLogger.logErrorDetails(logger, serviceName, "health check timed out", te, duration,
          "Health check timed out after " + timeoutMs + " milliseconds");
      isReady.set(false);
    } catch (final Exception e) {
      final long duration = System.currentTimeMillis() - healthCheckStart;
      HealthCheckErrorLogger.logErrorDetails(logger, serviceName, "health check failed", e, duration, null);
      isReady.set(false);
    }

    // Runs on every path, so the cached time advances even when the status was forced to false.
    checkTime.set(DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(now));
    MDC.remove("requestId");
  }

  /**
   * Runs the scheduled health check. This method should be called by scheduler services
   * to execute health checks and update the cached status.
   */
  public void runScheduledCheck() {
    final AtomicBoolean isReady = getCachedStatus();
    final AtomicReference<String> checkTime = getCachedTime();

    // An indicator without a cache returns null here and the scheduled run does nothing; its
    // health() then checks live instead.
    if (isReady != null && checkTime != null) {
      executeHealthCheck(isReady, checkTime);
    }
  }

  /**
   * Main health check method called by Spring Actuator.
   * Uses cached status when available, otherwise performs real-time check.
   */
  @Override
  public Health health() {
    final AtomicBoolean isReady = getCachedStatus();
    // Without a cache the check runs synchronously on the caller's thread, without the executor's
    // timeout.
    if (isReady == null) {
      // Fallback to real-time check if caching is not supported
      try {
        final boolean status;
        final String checkTime;

          status = performHealthCheck();
          checkTime = DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(LocalDateTime.now(ZoneOffset.UTC));

        final Map<String, Object> details = new HashMap<>();
        details.put("service", serviceName);
        details.put("checkTime", checkTime);

        final Status healthStatus = status ? Status.UP : Status.DOWN;

        return Health.status(healthStatus).withDetails(details).build();
      } catch (Exception e) {
        HealthCheckErrorLogger.logErrorDetails(logger, serviceName, "real-time health check failed", e, null, null);
        return Health.down().withDetail("service", serviceName).build();
      }
    }

    // Reports whatever the last scheduled run left; before the first run the shared cache starts
    // at false, giving DOWN with no lastCheckTime.
    final boolean status = isReady.get();
    final AtomicReference<String> checkTimeRef = getCachedTime();
    final String checkTime = checkTimeRef != null ? checkTimeRef.get() : null;

    final Map<String, Object> details = new HashMap<>();
    details.put("service", serviceName);
    if (checkTime != null) {
      details.put("lastCheckTime", checkTime);
    }

    final Status healthStatus = status ? Status.UP : Status.DOWN;

    return Health.status(healthStatus).withDetails(details).build();
  }
}
