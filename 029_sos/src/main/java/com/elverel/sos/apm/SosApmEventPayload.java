/*
 * Keeps a per-thread stack of APM event payloads, lets code add key/value data to the innermost
 * one, and sends each payload to the APM agent as a custom event when it is closed. The
 * package-private push and pop are meant to be paired on the same thread, with pop given the value
 * its matching push returned, so nested operations restore the outer payload. Only addData checks
 * the agent system property; push and pop run regardless.
 */
package com.elverel.sos.apm;

import com.salesforce.monitoring.opentelemetry.agent.api.SalesforceAgent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adds custom data to APM event recording.
 * {@link #addData(Object...)} is a no-op when {@link SosApmConstants#APM_AGENT_SYSTEM_PROP} system property is not set.
 */
public class SosApmEventPayload {

  private static final Logger S_LOGGER = LoggerFactory.getLogger(SosApmEventPayload.class);

  /**
   * Holds the innermost open payload for each thread; outer payloads live only in the values
   * returned by push.
   */
  private static final ThreadLocal<Payload> S_CURRENT_PAYLOAD = new ThreadLocal<>();

  private static final String APM_EVENT_TYPE = "TB_SimpleObjectStorageEvent";

  /**
   * Keys and values alternate, for example addData("id", 7, "kind", "file"). A call with no open
   * payload on this thread, such as one made from another thread, is logged and dropped.
   */
  public static void addData(Object... keysAndValues) {
    if (System.getProperty(SosApmConstants.APM_AGENT_SYSTEM_PROP) == null) {
      return;
    }
    Payload currentPayload = S_CURRENT_PAYLOAD.get();
    if (currentPayload == null) {
      // Either the method is not annotated or this is called from a different thread
      S_LOGGER.warn("no current payload. method is likely not annotated with @ApmEvent");
      return;
    }
    currentPayload.addData(keysAndValues);
  }


  /**
   * Opens a new payload as the current one and returns the previous one, possibly null, for the
   * caller to hand back to pop.
   */
  static Payload push(String name) {
    Payload newPayload = new Payload(name);
    Payload oldPayload = S_CURRENT_PAYLOAD.get();
    S_CURRENT_PAYLOAD.set(newPayload);
    return oldPayload;
  }

  /**
   * Restores the outer payload before any early return, so the thread's stack stays consistent
   * even when nothing was open; a non-null t marks the event as an error.
   */
  static void pop(Payload oldPayload, Throwable t) {
    Payload currentPayload = S_CURRENT_PAYLOAD.get();
    S_CURRENT_PAYLOAD.set(oldPayload);
    if (currentPayload == null) {
      S_LOGGER.warn("no current payload present. pop was called without earlier push on this thread");
      return;
    }
    Map<String, Object> completePayload = currentPayload.finish(t);
    S_LOGGER.debug("sending payload via APM: {}", completePayload);
    SalesforceAgent.recordCustomEvent(APM_EVENT_TYPE, completePayload);
  }

  static final class Payload {

    private final long m_startTimeMs = System.currentTimeMillis();
    private final Map<String, Object> m_data = new HashMap<>();
    private final String m_operationName;

    private Payload(String name) {
      m_operationName = name;
    }

    private void addData(Object[] keysAndValues) {
      // Walks pairs; an odd trailing key is ignored, so ("a", 1, "b") stores only a=1. A later
      // duplicate key overwrites the earlier one, and a null key throws NullPointerException.
      for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
        m_data.put(keysAndValues[i].toString(), keysAndValues[i + 1]);
      }
    }

    private Map<String, Object> finish(Throwable t) {
      // Integer division truncates: a start at 1000 ms and a finish at 3500 ms give 2 seconds.
      final long durationSeconds = (System.currentTimeMillis() - m_startTimeMs) / 1000L;
      m_data.put("tableau.structured_logging.event_duration_seconds", durationSeconds);
      // These fixed keys are written last, so they overwrite any caller data under the same names.
      if (t == null) {
        m_data.put("tableau.structured_logging.operation_name", m_operationName);
      } else {
        m_data.put("tableau.structured_logging.event_is_error", 1);
        m_data.put("exception.message", t.getMessage());
        m_data.put("tableau.structured_logging.operation_name", m_operationName + ".error");
      }
      m_data.put("tableau.deployment.environment.name", System.getenv("SFDC_CELL"));
      m_data.put("tableau.deployment.pod.name", System.getenv("SFDC_POD"));
      // The returned view is read-only; the payload is not meant to be reused after finish.
      return Collections.unmodifiableMap(m_data);
    }
  }
}
