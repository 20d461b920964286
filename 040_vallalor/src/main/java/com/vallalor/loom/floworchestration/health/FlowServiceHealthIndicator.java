package com.vallalor.loom.floworchestration.health;

import com.vallalor.loom.common.health.CustomHealthIndicator;
import com.vallalor.loom.grpc.FlowServiceClient;
import com.vallalor.loom.rest.spring.EnableFlowOrchestrationCondition;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Component;

/** Health indicator for Loom's Flow Service (FS) dependency. */
@Conditional(EnableFlowOrchestrationCondition.class)
@Component
public class FlowServiceHealthIndicator extends CustomHealthIndicator {

  /**
   * Five-second limit passed to the base indicator as its health-check timeout.
   */
  private static final long FLOW_SERVICE_HEALTH_CHECK_TIMEOUT_MS = 5000;
  private final FlowServiceClient flowServiceClient;

  /**
   * The client is optional, so this bean is still created without one; the check then reports the
   * service as down instead of failing startup.
   */
  public FlowServiceHealthIndicator(@Autowired(required = false) FlowServiceClient flowServiceClient) {
    super("Flow Service", FLOW_SERVICE_HEALTH_CHECK_TIMEOUT_MS, "checkTime");
    this.flowServiceClient = flowServiceClient;
  }

  @Override
  protected boolean performHealthCheck() throws Exception {
    if (flowServiceClient == null) {
      return false;
    }

    // Perform a gRPC call to check if Flow Service is reachable.
    try {
      flowServiceClient.getFlowOutputSteps("health-check-dummy");
      return true;
    } catch (Exception e) {
      // An error about the dummy flow ID or its output steps still means the server answered.
      String message = e.getMessage() != null ? e.getMessage() : "";
      // Only the message text is checked, not the exception type, so a change in the server's
      // wording makes a reachable service report as failing.
      if (message.contains("health-check-dummy") || message.contains("flow output steps")) {
        return true;
      }

      // Rethrow all other exceptions so that the CustomHealthIndicator reports the failure.
      throw e;
    }
  }

  @Override
  protected AtomicBoolean getCachedStatus() {
    // Returning null to bypass instance-level caching
    return null;
  }

  @Override
  protected AtomicReference<String> getCachedTime() {
    // Returning null to bypass instance-level caching
    return null;
  }
}
