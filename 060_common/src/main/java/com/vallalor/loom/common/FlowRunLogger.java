/*
 * Collects key-value pairs for one flow run event and writes them as a single JSON line at info
 * level: start with event(), chain put, withSession or withEndpoint, then call log.
 */
package com.vallalor.loom.common;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallalor.loom.common.fileformat.OutputEndpoint;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Builds structured JSON log entries for flow run events.
 * Output lines carry the "event":"flow.run" key.
 */
public class FlowRunLogger {
  private static final ObjectMapper MAPPER = new ObjectMapper();

  private final Logger logger;
  /**
   * Insertion order keeps event and eventType first in the JSON; a repeated key replaces its value
   * in place.
   */
  private final Map<String, Object> entry = new LinkedHashMap<>();

  private FlowRunLogger(String eventType, Logger logger) {
    this.logger = logger;
    entry.put("event", "flow.run");
    entry.put("eventType", eventType);
  }

  public static FlowRunLogger event(String eventType, Logger logger) {
    return new FlowRunLogger(eventType, logger);
  }

  /**
   * Null values are skipped, so the key is left out rather than written as null.
   */
  public FlowRunLogger put(String key, Object value) {
    if (value != null) {
      entry.put(key, value);
    }
    return this;
  }

  public FlowRunLogger withSession(FlowEditSession session) {
    if (session != null) {
      put("sessionId", session.getSessionId());
    }
    return this;
  }

  public FlowRunLogger withEndpoint(OutputEndpoint endpoint) {
    if (endpoint != null) {
      put("outputNodeId", endpoint.nodeId);
      put("namespace", endpoint.namespace);
    }
    return this;
  }

  public void log() {
    try {
      // A serialization failure is logged as a warning instead of thrown to the caller.
      logger.info("{}", MAPPER.writeValueAsString(entry));
    } catch (Exception e) {
      logger.warn("Failed to log flow run event", e);
    }
  }
}
