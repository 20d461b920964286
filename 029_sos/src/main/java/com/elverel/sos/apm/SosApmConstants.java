package com.elverel.sos.apm;

/**
 * Holds constants only; the private constructor keeps it from being instantiated.
 */
public final class SosApmConstants {

  /**
   * System property to enable APM custom event payloads.
   * If this system property is not set, APM payloads added via {@link SosApmEventPayload#addData(Object...)} are silently ignored.
   */
  public static final String APM_AGENT_SYSTEM_PROP = "otel.javaagent.extensions";

  private SosApmConstants() {}
}
