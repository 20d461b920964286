/*
 * Serves the flow operation endpoints under one base path: computing flow metadata for a posted
 * document, polling the state of a run by UUID, reading its ADP statistics, and cancelling it.
 * Most work is delegated to FlowOperationService, which receives the current flow edit session
 * from PrepAppContext. The metadata call also sanitizes the document first and reports a
 * document-updated telemetry event after the service returns.
 */
package com.vallalor.loom.rest.resources;

import com.codahale.metrics.annotation.Timed;
import com.vallalor.loom.adp.AdpStatus;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.helpers.MaestroDocumentSanitizer;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.lang.CompilationMode;
import com.vallalor.loom.rest.api.FlowState;
import com.vallalor.loom.rest.api.flowOperations.FlowsMetadataResponse;
import com.vallalor.loom.rest.services.FlowOperationService;
import com.vallalor.loom.rest.services.StatusService;
import com.vallalor.loom.rest.services.TelemetryService;
import com.vallalor.loom.rest.spring.EnableRestApiCondition;
import com.elverel.instrumentation.Instrumented;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;

import java.util.UUID;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Lazy;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "flowOperations", description = "Flow Operations API")
@RequestMapping("/api/flowOperations")
@RestController
@Conditional({ EnableRestApiCondition.class })
public class FlowOperationResource {
  @Nonnull
  private final StatusService statusService;
  @Nonnull
  private final FlowOperationService flowOperationService;
  @Nonnull
  private final TelemetryService telemetryService;
  @Nonnull
  private final PrepAppContext appContext;

  // @Lazy makes Spring inject a proxy that resolves the real FlowOperationService on first use
  // rather than at construction.
  @Autowired
  public FlowOperationResource(@Lazy @Nonnull final FlowOperationService flowOperationService,
      @Nonnull final TelemetryService telemetryService, @Nonnull final StatusService statusService,
      @Nonnull final PrepAppContext appContext) {
    this.flowOperationService = flowOperationService;
    this.telemetryService = telemetryService;
    this.statusService = statusService;
    this.appContext = appContext;
  }

  @Timed
  @Operation(summary = "getFlows", operationId = "getFlows")
  @RequestMapping(value = "/flows", method = RequestMethod.POST)
  @Instrumented("getFlows.flows")
  public FlowsMetadataResponse getFlows(@RequestParam(value = "localFilePath", required = false) String localFilePath,
      @Parameter(description = "docArg") @RequestBody LoomDoc loomDoc,
      @RequestParam(value = "compilationMode", required = false) CompilationMode compMode,
      HttpServletRequest request) throws LoomException {
    // Runs before the service and telemetry calls so both receive the sanitized document; any
    // return value is not used.
    MaestroDocumentSanitizer.sanitize(loomDoc);
    // The session is fetched once so that the service and the telemetry event refer to the same
    // session.
    final FlowEditSession flowEditSession = appContext.getFlowEditSession();
    FlowsMetadataResponse response = flowOperationService.getFlows(localFilePath, loomDoc, compMode, request,
        appContext.getAuthenticationInfo(), flowEditSession);
    // True exactly when the response carries no error info, and that value is what the telemetry
    // call receives as its flag.
    boolean hasErrorInfo = response.getErrorInfo() == null;
    // Sent only after getFlows returns normally; a LoomException from the service skips telemetry.
    telemetryService.sendDocumentUpdatedTelemetry(loomDoc, hasErrorInfo, flowEditSession);
    return response;
  }

  @Timed
  @Operation(summary = "getStatus", operationId = "getStatus")
  @RequestMapping(value = "/{uuid}", method = RequestMethod.GET)
  @Instrumented("getStatus")
  public FlowState getStatus(
      @PathVariable(value = "uuid", required = false) UUID uuid,
      @RequestParam(value = "version", required = false) Long versionParam,
      @RequestParam(value = "excludeStats", required = false) Boolean excludeStatsParam,
      @RequestParam(value = "excludeSchema", required = false) Boolean excludeSchemaParam,
      HttpServletRequest httpRequest) throws LoomException {
    // Every query parameter is optional and reaches the service as null when absent; the request
    // locale is passed along with the session.
    return flowOperationService.getStatus(uuid, versionParam, excludeStatsParam, excludeSchemaParam,
        httpRequest.getLocale(), appContext.getFlowEditSession());
  }

  @Timed
  @Operation(summary =  "getAdpStatus", operationId = "getAdpStatus")
  @RequestMapping(value = "/{uuid}/adpstats", method = RequestMethod.GET)
  @Instrumented("getAdpStatus.adpstats")
  public AdpStatus getAdpStatus(@PathVariable(value = "uuid") final UUID uuid) {
    // Unlike the other endpoints, this one works from the UUID alone and does not use the flow
    // edit session.
    return statusService.getAdpStatus(uuid);
  }

  @Timed
  @Operation(summary = "Cancel request", operationId = "cancel")
  @RequestMapping(value = "/{uuid}", method = RequestMethod.DELETE)
  @Instrumented("cancelRequest")
  public boolean cancel(@PathVariable(value = "uuid") final UUID uuid) throws LoomException {
    // The service's boolean is returned unchanged as the response body.
    return flowOperationService.cancel(uuid);
  }
}
