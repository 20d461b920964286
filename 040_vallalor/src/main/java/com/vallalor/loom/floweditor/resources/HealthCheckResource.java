/*
 * Serves GET /check_status and keeps a Redis health probe running on a schedule. Each check builds
 * its response from two sources: the dependency state read from the shared health cache, and the
 * service's own state derived from the static CURRENT_RESPONSE code. getHttpStatus then maps that
 * response to an HTTP code, so the body and the status code agree. The Redis probe runs once when
 * the bean is constructed and then repeatedly, but only when a RedisHealthIndicator bean exists.
 */
package com.vallalor.loom.floweditor.resources;

import com.vallalor.loom.common.health.MinervaVizPortalHealthCache;
import com.vallalor.loom.floweditor.config.FlowEditorMode;
import com.vallalor.loom.floweditor.health.RedisHealthIndicator;
import com.vallalor.loom.floweditor.resources.model.healthCheck.DependencyService;
import com.vallalor.loom.floweditor.resources.model.healthCheck.FlowEditorHealthCheckResponse;
import com.elverel.instrumentation.Instrumented;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.PostConstruct;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Tag(name = "health", description = "Flow Editor Health Check API")
@Controller
@EnableScheduling
@RequestMapping("/")
@Conditional(FlowEditorMode.class)
public class HealthCheckResource {

  /**
   * Public and static, so any code can change it; check_status compares it only with 502, and
   * every other value reports HEALTHY.
   */
  public static AtomicInteger CURRENT_RESPONSE = new AtomicInteger(HttpStatus.OK.value());
  public static AtomicBoolean isRedisReady = new AtomicBoolean(false);
  public static AtomicReference<String> redisCheckTime = new AtomicReference<>();

  /**
   * Null when no RedisHealthIndicator bean exists, because it is injected with required set to
   * false.
   */
  private final RedisHealthIndicator redisHealthCheck;
  private final MinervaVizPortalHealthCache healthCache;

  /** The Redis indicator is a bean only with Redis storage ({@code RedisConfig}). */
  public HealthCheckResource(
    @Autowired(required = false) RedisHealthIndicator redisHealthCheck,
    MinervaVizPortalHealthCache healthCache
  ) {
    this.redisHealthCheck = redisHealthCheck;
    this.healthCache = healthCache;
  }

  @Operation(summary = "checkStatus", operationId = "checkStatus")
  @RequestMapping(value = "/check_status", method = RequestMethod.GET)
  @Instrumented("checkStatus.check_status")
  public ResponseEntity<FlowEditorHealthCheckResponse> checkStatus() {
    // UTC timestamp of this check, formatted below as an ISO local date-time with no offset.
    LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
    List<DependencyService> dependencyServiceList = new ArrayList<>();
    // Uses the cached readiness flag and check time; a check time that was never set is reported
    // as unknown.
    String minervaStatus = healthCache.getMinervaReady().get() ? "UP" : "DOWN";
    String minervaTime = healthCache.getMinervaCheckTime().get();
    DependencyService minervaService = new DependencyService("Minerva", minervaStatus, minervaTime != null ? minervaTime : "unknown");
    dependencyServiceList.add(minervaService);

    String flowEditorStatus;
    // The shutdown state takes precedence in getHttpStatus and yields 502 even when every
    // dependency is up.
    if (CURRENT_RESPONSE.get() == HttpStatus.BAD_GATEWAY.value()) {
      flowEditorStatus = "Pending shutdown";
    } else {
      flowEditorStatus = "HEALTHY";
    }

    FlowEditorHealthCheckResponse flowEditorHealthCheckResponse = new FlowEditorHealthCheckResponse(
      "Flow Editor",
      flowEditorStatus,
      DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(now),
      dependencyServiceList
    );

    return new ResponseEntity<>(flowEditorHealthCheckResponse, new HttpHeaders(), getHttpStatus(flowEditorHealthCheckResponse).value());
  }

  /**
   * Checks the service status first and then each dependency in turn. Example: HEALTHY with the
   * dependency DOWN gives 503, Pending shutdown gives 502 whatever the dependencies report, and
   * HEALTHY with all dependencies UP gives 200.
   */
  public HttpStatus getHttpStatus(FlowEditorHealthCheckResponse healthCheckResponse) {
    if (!healthCheckResponse.getStatus().equals("HEALTHY")) {
      return HttpStatus.BAD_GATEWAY;
    }

    for (DependencyService dependencyService : healthCheckResponse.getDependencies()) {
      if (dependencyService.getStatus().equals("DOWN")) {
        return HttpStatus.SERVICE_UNAVAILABLE;
      }
    }
    return HttpStatus.OK;
  }

    /**
     * Async health check of redis
     * Refresh redis status every 10 seconds
     * Need to be executed at startup since health check will be called earlier after flow editor process launched
     */
  @PostConstruct
  @Scheduled(fixedDelay = 10000)
  public void checkRedisHealth() {
    // Without the indicator bean the scheduled call still fires but has no effect.
    if (redisHealthCheck != null) {
      redisHealthCheck.runScheduledCheck();
    }
  }
}
