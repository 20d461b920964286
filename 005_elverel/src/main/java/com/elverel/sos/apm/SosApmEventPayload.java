package com.elverel.sos.apm;

import com.salesforce.monitoring.opentelemetry.agent.api.SalesforceAgent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Allows adding data to the APM event created when a method has the @ApmEvent annotation.
 */
public class SosApmEventPayload {
  private static final Logger S_LOGGER = LoggerFactory.getLogger(SosApmEventPayload.class);

  /**
   * Each thread holds its own current payload, so concurrent requests never share one. push and
   * pop nest it like a stack by handing back the outer payload.
   */
  private static final ThreadLocal<Payload> S_CURRENT_PAYLOAD = new ThreadLocal<>();
  private static final String APM_EVENT_TYPE = "TB_SimpleObjectStorageEvent";

  /**
   * Adds key-value pairs of custom data to the current APM event.
   * Should only be used from methods annotated with {@link SosApmEvent ApmEvent}
   *
   * @param keysAndValues key1,value1,key2,value2,...
   *
   */
  public static void addData(final Object... keysAndValues) {
    // we use the metric agent, which is only present if the OpenTelemetry
    // extensions are enabled.
    if (System.getProperty("otel.javaagent.extensions") == null) {
      // Returns without logging, so calls are harmless when the agent extensions are absent.
      return;
    }

    // Null when no push happened on this thread.
    final Payload currentPayload = S_CURRENT_PAYLOAD.get();
    if (currentPayload == null) {
      S_LOGGER.warn("no current payload. method is likely not annotated with @ApmEvent");
      return;
    }

    currentPayload.addData(keysAndValues);
  }

  /**
   * Starts a new APM event. Push and pop must be called in pairs.
   *
   * @param operationName the name of the method for which the APM event should be posted
   * @return the data object which was previously pushed on behalf of the calling function
   */
  static Payload push(final String operationName) {
    final Payload newPayload = new Payload(operationName);
    // The caller must keep this outer payload and pass it to pop so that nested events restore it.
    final Payload oldPayload = S_CURRENT_PAYLOAD.get();
    S_CURRENT_PAYLOAD.set(newPayload);
    return oldPayload;
  }

  /**
   * Finishes an APM event and sends the data via APM.
   *
   * @param previousPayload the previous payload to replace the current payload.
   *                        This can be null and it's also OK if it doesn't match
   *                        the value which was returned by push,
   *                        which is necessary for supporting nested APM events
   */
  static void pop(
      final Payload previousPayload,
      final Throwable error
  ) {
    final Payload currentPayload = S_CURRENT_PAYLOAD.get();
    // The slot is restored before the null check, so the thread is reset even when there is
    // nothing to send.
    S_CURRENT_PAYLOAD.set(previousPayload);

    // We expect this to never happen. Just log a message to be defensive
    if (currentPayload == null) {
      S_LOGGER.warn("no current payload present. pop was called without earlier push on this thread");
      return;
    }

    final Map<String, Object> completePayload = currentPayload.finish(error);

    S_LOGGER.debug("sending payload via APM: {}", completePayload);
    SalesforceAgent.recordCustomEvent(APM_EVENT_TYPE, completePayload);
  }

  final static class Payload {
    private final long m_startTimeMs = System.currentTimeMillis();
    private final Map<String, Object> m_data = new HashMap<>(); // supports null values
    private final String m_operationName;

    private Payload(final String operationName) {
      m_operationName = operationName;
    }

    private void addData(final Object[] keysAndValues) {
      // Reads pairs only. A trailing odd argument is ignored: five arguments give two pairs. A
      // repeated key overwrites the earlier value, and a null key throws NullPointerException.
      for (int index = 0; index + 1 < keysAndValues.length; index += 2) {
        final String key = keysAndValues[index].toString();
        m_data.put(key, keysAndValues[index + 1]);
      }
    }

    private Map<String, Object> finish(final Throwable error) {
      // Integer division truncates, so 1999 ms reports 1 second.
      final long durationSeconds = (System.currentTimeMillis() - m_startTimeMs) / 1000; // s
      // These reserved keys are written after the caller's data, so they overwrite any caller
      // value under the same key.
      m_data.put("tableau.structured_logging.event_duration_seconds", durationSeconds);

      if (error == null) {
        m_data.put("tableau.structured_logging.operation_name", m_operationName);
      }
      else {
        m_data.put("tableau.structured_logging.event_is_error", 1);
        m_data.put("exception.message", error.getMessage());
        m_data.put("tableau.structured_logging.operation_name", m_operationName + ".error");
      }

      // Unset properties yield null, which the HashMap stores as is.
      m_data.put("tableau.deployment.environment.name", System.getProperty("SFDC_CELL"));
      m_data.put("tableau.deployment.pod.name", System.getProperty("SFDC_POD"));
      return Collections.unmodifiableMap(m_data);
    }
  }
}
