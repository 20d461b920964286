/*
 * Turns validated audit events into log lines. record first checks the recording flag, then uses
 * the config's Online flag to pick which applicability flag of the event's metadata to consult. It
 * then serializes the whole event with one shared ObjectMapper and writes the JSON as a single
 * info message on the event logger. Diagnostics about skipped or unwritable events go to a
 * separate class logger, so the event logger carries only event JSON.
 */
package com.elverel.cepp.javasdk.recorders;

import com.elverel.cepp.javasdk.dtos.CeppEventMetadata;
import com.elverel.cepp.javasdk.dtos.ICeppValidatedAttributes;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UncheckedIOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Records each audit event as one JSON line on the "cepp.events" logger, where the log pipeline
 * picks it up. Events not applicable to the deployment (Online or Server) are skipped.
 */
public final class CeppEventLoggingRecorder implements ICeppEventRecorder {
  /**
   * Package-private name of the logger that receives the JSON lines; anything reading events must
   * attach to this name.
   */
  static final String EVENT_LOGGER_NAME = "cepp.events";

  private static final Logger s_eventLogger = LoggerFactory.getLogger(EVENT_LOGGER_NAME);
  private static final Logger s_logger = LoggerFactory.getLogger(CeppEventLoggingRecorder.class);
  private static final ObjectMapper s_mapper = new ObjectMapper();

  private final CeppEventLoggingRecorderConfig config;

  private CeppEventLoggingRecorder(CeppEventLoggingRecorderConfig config) {
    this.config = config;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void record(ICeppValidatedAttributes event) {
    // Checked before the metadata is read, so a disabled recorder does no work at all.
    if (!config.isRecordingEnabled()) {
      return;
    }
    CeppEventMetadata metadata = event.getEventMetadata();
    // With the Online flag true only isApplicableToOnline is asked, otherwise only
    // isApplicableToServer; an event flagged for neither side is never written.
    boolean applicable =
        config.isTableauOnline() ? metadata.isApplicableToOnline() : metadata.isApplicableToServer();
    if (!applicable) {
      s_logger.debug("Event {} does not apply to this deployment", metadata.getEventType());
      return;
    }
    String line;
    try {
      line = s_mapper.writeValueAsString(event);
    } catch (JsonProcessingException e) {
      // With suppression on, the event is dropped after a warning. Otherwise the
      // JsonProcessingException, an IOException, is rethrown unchecked, so record keeps its
      // no-checked-exception signature.
      if (config.isIoErrorSuppressionEnabled()) {
        s_logger.warn("Could not write event {}", metadata.getEventType(), e);
        return;
      }
      throw new UncheckedIOException(e);
    }
    s_eventLogger.info(line);
  }

  public static final class Builder {
    /**
     * The default config has every flag false, so a recorder built without calling config records
     * nothing.
     */
    private CeppEventLoggingRecorderConfig config = CeppEventLoggingRecorderConfig.builder().build();

    public Builder config(CeppEventLoggingRecorderConfig config) {
      this.config = config;
      return this;
    }

    public CeppEventLoggingRecorder build() {
      return new CeppEventLoggingRecorder(config);
    }
  }
}
