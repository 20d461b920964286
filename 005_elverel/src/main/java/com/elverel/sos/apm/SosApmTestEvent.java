package com.elverel.sos.apm;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Used to post regular test events to APM.
 */
@Component
public class SosApmTestEvent {
  private static final Logger LOGGER = LoggerFactory.getLogger(SosApmTestEvent.class);
  private final ScheduledExecutorService m_executor = Executors.newScheduledThreadPool(1);

  /**
   * Runs the task to post events to APM.
   */
  @PostConstruct
  public void init() {
    // Checked once at startup; enabling debug logging later does not start the schedule.
    if (LOGGER.isDebugEnabled()) {
      // only run when debug logging is enabled
      m_executor.scheduleAtFixedRate(this::postEvent, 0, 10, TimeUnit.MINUTES);
    }
  }

  /**
   * Cleanup on shutdown.
   */
  @PreDestroy
  public void cleanup() {
    // Interrupts a running post and cancels all future ones.
    m_executor.shutdownNow();
  }

  @SosApmEvent("sos.apm.test.event")
  public void postEvent() {
    SosApmEventPayload.addData("tableau.sos.operation_type", "apm-test");
    SosApmEventPayload.addData("raw_event_properties", "{ data: \"dumbledore\" }");
  }
}
