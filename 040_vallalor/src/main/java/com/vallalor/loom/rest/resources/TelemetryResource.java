/*
 * Serves telemetry over REST. status reports whether the singleton LoomEmitter is enabled.
 * emitTelemetry forwards an event together with the current flow-edit session.
 * emitEndeavourTelemetry first overwrites client-sent identity columns with values from the server
 * session and then emits the row under the client's table name. startEndeavour delegates to
 * TelemetryService. Both emit endpoints log and swallow failures and always answer true, so a
 * caller cannot tell that an event was lost.
 */
package com.vallalor.loom.rest.resources;

import com.codahale.metrics.annotation.Timed;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.common.telemetry.ColumnDetail;
import com.vallalor.loom.common.telemetry.LoomEmitter;
import com.vallalor.loom.rest.api.telemetry.EmitEndeavourTelemetryRequest;
import com.vallalor.loom.rest.api.telemetry.EmitTelemetryRequest;
import com.vallalor.loom.rest.api.telemetry.TelemetryStatusResponse;
import com.vallalor.loom.rest.services.TelemetryService;
import com.vallalor.loom.rest.spring.DesktopCondition;
import com.vallalor.loom.rest.spring.EnableRestApiCondition;
import com.elverel.instrumentation.Instrumented;

import io.pelsatro.common.AttributeValue;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Optional;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Endpoints used for telemetry related operations.
 */
@Tag(name = "telemetry", description = "Telemetry API")
@RequestMapping("/api/telemetry")
@RestController
@Conditional(EnableRestApiCondition.class)
public class TelemetryResource {
  /**
   * Static, so every instance of this controller shares one logger.
   */
  static Logger logger = LoggerFactory.getLogger(TelemetryResource.class);

  private final PrepAppContext prepAppContext;
  @Nonnull
  private final TelemetryService telemetryService;

  @Autowired
  public TelemetryResource(TelemetryService telemetryService, PrepAppContext prepAppContext) {
    this.telemetryService = telemetryService;
    this.prepAppContext = prepAppContext;
  }

  @Timed
  @Operation(summary = "status", operationId = "status")
  @RequestMapping(value = "/status", method = RequestMethod.GET)
  @Instrumented("status")
  public TelemetryStatusResponse status() {
    // Reads the emitter's flag on every call, so a change to the flag shows up on the next
    // request.
    var response = new TelemetryStatusResponse();
    response.enabled = LoomEmitter.getInstance().getEnabled();
    return response;
  }

  @Timed
  @Operation(summary = "emitTelemetry", operationId = "emitTelemetry")
  @RequestMapping(value = "/emitTelemetry", method = RequestMethod.POST)
  @Instrumented("emitTelemetry")
  public boolean emitTelemetry(@RequestBody(required = true) @Parameter(required = true) EmitTelemetryRequest request) {
    try {
      LoomEmitter.getInstance().emit(
          request.eventType,
          request.payload,
          prepAppContext.getFlowEditSession());
    } catch (Exception ex) {
      // The failure is only logged; the endpoint still returns true below.
      logger.error("failed to emit telemetry", ex);
    }
    return true;
  }

  @Timed
  @Operation(summary = "emitEndeavourTelemetry", operationId = "emitEndeavourTelemetry")
  @RequestMapping(value = "/emitEndeavourTelemetry", method = RequestMethod.POST)
  @Instrumented("emitEndeavourTelemetry")
  public boolean emitEndeavourTelemetry(
      @RequestBody(required = true) @Parameter(required = true) EmitEndeavourTelemetryRequest request) {
    try {
      FlowEditSession currentFlowEditSession = prepAppContext.getFlowEditSession();
      // Without a current session, the payload is emitted exactly as the client sent it.
      if (currentFlowEditSession != null) {
        String sessionIdColumnName = "session_id";
        // Only the first column whose name matches case-insensitively is replaced. For example,
        // with columns Session_ID and SESSION_ID, Session_ID is removed, a new session_id is
        // appended at the end, and SESSION_ID stays.
        Optional<ColumnDetail> sessionIdColumn = request.payload.stream()
            .filter(columnDetail -> columnDetail.columnName.equalsIgnoreCase(sessionIdColumnName)).findFirst();
        if (sessionIdColumn.isPresent()) {
          // The payload list must support remove and add. The replacement is appended, so the
          // overwritten column moves to the end of the list.
          request.payload.remove(request.payload.indexOf(sessionIdColumn.get()));
          // String.valueOf turns the session id into text whatever its type; a null id becomes
          // "null".
          request.payload.add(new ColumnDetail(sessionIdColumnName,
              String.valueOf(currentFlowEditSession.getSessionId()),
              AttributeValue.Type.STRING));
        }

        // Same pattern as session_id: the value is overwritten only if the client already sent the
        // column, and a missing column is not added.
        String siteLuidColumnName = "site_luid";
        Optional<ColumnDetail> siteLuidColumn = request.payload.stream()
            .filter(columnDetail -> columnDetail.columnName.equalsIgnoreCase(siteLuidColumnName)).findFirst();
        if (siteLuidColumn.isPresent()) {
          request.payload.remove(request.payload.indexOf(siteLuidColumn.get()));
          request.payload.add(new ColumnDetail(siteLuidColumnName, currentFlowEditSession.getSiteLuid(),
              AttributeValue.Type.STRING));
        }

        // Same pattern again, using the session's user LUID.
        String userLuidColumnName = "user_luid";
        Optional<ColumnDetail> userLuidColumn = request.payload.stream()
            .filter(columnDetail -> columnDetail.columnName.equalsIgnoreCase(userLuidColumnName)).findFirst();
        if (userLuidColumn.isPresent()) {
          request.payload.remove(request.payload.indexOf(userLuidColumn.get()));
          request.payload.add(new ColumnDetail(userLuidColumnName, currentFlowEditSession.getUserLuid(),
              AttributeValue.Type.STRING));
        }
      }
      // Emits the payload under the table name the client supplied, with no session attached,
      // unlike emitTelemetry.
      LoomEmitter.getInstance().emit(
          request.tableName,
          request.payload);
    } catch (Exception ex) {
      logger.error("failed to emit telemetry in emitEndeavourTelemetry", ex);
    }
    return true;
  }

  @Timed
  @Operation(summary = "startEndeavour", operationId = "startEndeavour")
  @RequestMapping(value = "/startEndeavour", method = RequestMethod.PUT)
  @Instrumented("startEndeavour")
  @Conditional(DesktopCondition.class)
  public boolean startEndeavour() {
    // Returns the service's result unchanged.
    return telemetryService.startEndeavour();
  }
}
