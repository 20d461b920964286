/*
 * Finds the port a named microservice uses by reading Spring properties, trying three key layouts
 * in a fixed order and returning MISSING_PORT when none of them is set.
 */
package com.vallalor.loom.floworchestration.grpc;

import com.vallalor.loom.rest.spring.EnableFlowOrchestrationCondition;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.core.env.PropertyResolver;
import org.springframework.stereotype.Component;

@Component
@Conditional(EnableFlowOrchestrationCondition.class)
public class FlowOrchestrationPortConfiguration {

  private final Logger m_logger = LoggerFactory.getLogger(this.getClass());

  /**
   * Passed as the default to each lookup, so a return of -1 means no key matched.
   */
  public static final int MISSING_PORT = -1;

  private final PropertyResolver m_props;

  @Autowired
  public FlowOrchestrationPortConfiguration(PropertyResolver props) {
    m_props = props;
  }

  public int getServicePort(final String serviceName) {
    // procid defaults to 0 and process_type to vizportal; a worker_id, when present, adds a prefix
    // such as "worker3." to every key.
    int procId = m_props.getProperty("procid", Integer.class, 0);

    String processType = m_props.getProperty("process_type", "vizportal");
    String nodePrefix = "";
    if (m_props.containsProperty("worker_id")) {
      int workerId = m_props.getProperty("worker_id", Integer.class, 0);
      nodePrefix = String.format("worker%d.", workerId);
    }
    // With no worker id, procid 0 and service svc, the first key is
    // "vizportal_0.microservice.svc.port".
    String portKey = nodePrefix + processType + "_" + procId + ".microservice." + serviceName + ".port";
    int port = m_props.getProperty(portKey, Integer.class, MISSING_PORT);

    if (MISSING_PORT == port) {
      m_logger.debug("Could not find {} microservice port key '{}'.", serviceName, portKey);
      // Second attempt, keyed by the service name, for example "svc_0.port".
      portKey = nodePrefix + serviceName + "_" + procId + ".port";
      port = m_props.getProperty(portKey, Integer.class, MISSING_PORT);
    }

    if (MISSING_PORT == port) {
      m_logger.debug("Could not find {} microservice port key '{}'.", serviceName, portKey);
      // Last attempt, for example "vizportal_0.svc.port".
      portKey = nodePrefix + processType + "_" + procId + "." + serviceName + ".port";
      port = m_props.getProperty(portKey, Integer.class, MISSING_PORT);
    }
    if (MISSING_PORT == port) {
      m_logger.debug("Could not find {} microservice port key '{}'.", serviceName, portKey);
      m_logger
          .debug("No port was found in configuration. Try to remove service '{}' from topology and re-add it"
              + " or check its control log for configuration errors.", processType);
    } else {
      m_logger.debug("Found port {} for microservice {} using key '{}'.", port, serviceName, portKey);
    }
    // The port from the first key that is set, or MISSING_PORT.
    return port;
  }

}
