/*
 * Starts a copilot request for the current flow edit session and returns a future of its response.
 * The request is first registered in the status service as REQUEST_PENDING under a StatusMapId
 * built from the session and a fresh UUID. A task on the copilot executor then runs the pipeline,
 * records any failure as an error on that status, pops the status and builds the response from it.
 * If the task cannot be submitted or the Vizportal adaptor cannot be built, an already completed
 * future with status ERROR is returned instead.
 */
package com.vallalor.loom.einsteingpt.copilot.service;

import com.google.common.base.Preconditions;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.einsteingpt.copilot.api.EinsteinCopilotRequest;
import com.vallalor.loom.einsteingpt.copilot.api.EinsteinCopilotResponse;
import com.vallalor.loom.einsteingpt.copilot.common.CopilotExecutor;
import com.vallalor.loom.einsteingpt.copilot.exception.CopilotException;
import com.vallalor.loom.einsteingpt.copilot.exception.PipelineThreadPoolTaskRejected;
import com.vallalor.loom.einsteingpt.copilot.pipeline.IntentToPipelineExecution;
import com.vallalor.loom.einsteingpt.copilot.status.CopilotStatus;
import com.vallalor.loom.einsteingpt.copilot.status.ICopilotStatusService;
import com.vallalor.loom.einsteingpt.copilot.status.StatusMapId;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.vallalor.loom.vizportal.VizportalAdaptorFactory;
import com.vallalor.maestro.vizportal.exceptions.VizportalApiException;

import java.net.URISyntaxException;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.RejectedExecutionException;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
@Lazy
public class CopilotOrchestrationService {
  private static final Logger LOGGER = LoggerFactory.getLogger(CopilotOrchestrationService.class);

  private final ICopilotStatusService statusService;
  private final PrepAppContext prepAppContext;
  private final IntentToPipelineExecution intentToPipelineExecution;
  private final CopilotExecutor copilotExecutor;

  private final VizportalAdaptorFactory vizportalAdaptorFactory;

  @Autowired
  public CopilotOrchestrationService(
      ICopilotStatusService statusService,
      PrepAppContext prepAppContext,
      IntentToPipelineExecution intentToPipelineExecution,
      VizportalAdaptorFactory vizportalAdaptorFactory,
      CopilotExecutor copilotExecutor) {
    this.statusService = statusService;
    this.prepAppContext = prepAppContext;
    this.intentToPipelineExecution = intentToPipelineExecution;
    this.copilotExecutor = copilotExecutor;
    this.vizportalAdaptorFactory = vizportalAdaptorFactory;
  }

  /**
   * Takes in a CopilotRequest, puts it onto an async thread pool, and returns a CompletableFuture
   * of CopilotResponse.
   *
   * @return CompletableFuture of Copilot response
   */
  public CompletableFuture<EinsteinCopilotResponse> request(EinsteinCopilotRequest request)
      throws CopilotException {
    // Both checks throw IllegalArgumentException, not CopilotException, and they run before any
    // status is registered.
    Preconditions.checkArgument(prepAppContext.getFlowEditSession() != null);
    Preconditions.checkArgument(!StringUtils.isEmpty(prepAppContext.getFlowEditSession().getSessionId()));

    // A new UUID per call keeps concurrent requests from the same session under separate status
    // entries.
    final UUID uuid = UUID.randomUUID();
    final StatusMapId statusMapId = new StatusMapId(prepAppContext.getFlowEditSession(), uuid);

    // Put the request into the status service so we know it exists
    statusService.addNewStatus(
        statusMapId,
        CopilotStatus.builder()
            .statusMapId(statusMapId)
            .status(CopilotStatus.Status.REQUEST_PENDING)
            .build());

    // Each catch below assigns this, and the try either returns or lands in one of them, so it is
    // always set when the error response is built.
    CopilotException copilotException;
    try {
      // The session and adaptor are fetched before submission, so the task closes over these
      // values instead of reading the context when it runs.
      final FlowEditSession flowEditSession = prepAppContext.getFlowEditSession();
      final VizportalAdaptor vizportalAdaptor = vizportalAdaptorFactory.create();
      final Supplier<EinsteinCopilotResponse> copilotResponseSupplier =
          () -> {
            // Neither branch rethrows, so the task always goes on to pop the status and the future
            // completes normally even when the pipeline fails; unknown exceptions are wrapped so
            // the status holds a CopilotException.
            try {
              intentToPipelineExecution.executePipeline(
                  request, statusMapId, flowEditSession, vizportalAdaptor);
            } catch (CopilotException e) {
              LOGGER.error("Copilot pipeline failed with known exception", e);
              statusService.updateError(statusMapId, e);
            } catch (Exception e) {
              LOGGER.error("Copilot pipeline failed with unknown exception", e);
              statusService.updateError(statusMapId, new CopilotException(e, "Unknown Copilot Exception"));
            }

            // Removes the entry registered above; its status, result and exception are whatever
            // the pipeline or the catch blocks left in it.
            CopilotStatus copilotStatus = statusService.popStatus(statusMapId);

            return EinsteinCopilotResponse.builder()
                .status(copilotStatus.getStatus())
                .result(copilotStatus.getResult())
                .copilotException(copilotStatus.getCopilotException())
                .build();
          };
      // If the executor rejects the task, that surfaces here as RejectedExecutionException, which
      // is turned into PipelineThreadPoolTaskRejected below.
      return copilotExecutor.supplyAsync(copilotResponseSupplier);
    } catch (RejectedExecutionException e) {
      LOGGER.error("Copilot pipeline rejected due to queue size", e);
      copilotException = new PipelineThreadPoolTaskRejected(e.getMessage());
    } catch (VizportalApiException vizportalApiException) {
      String errorMessage = "Unable to create VizportalAdaptor";
      // When the cause is a URISyntaxException, its input is appended, giving "Unable to create
      // VizportalAdaptor due to invalid URI: " followed by that input.
      if (vizportalApiException.getCause() instanceof URISyntaxException) {
        errorMessage = errorMessage + " due to invalid URI: " + ((URISyntaxException) vizportalApiException.getCause()).getInput();
      }
      LOGGER.error(errorMessage, vizportalApiException);
      copilotException = new CopilotException(vizportalApiException, errorMessage);
    }
    // Failures before submission still come back as a completed future, so callers see errors
    // through the response's ERROR status and exception rather than a thrown exception.
    EinsteinCopilotResponse response =
          EinsteinCopilotResponse.builder().copilotException(copilotException).status(CopilotStatus.Status.ERROR).build();
      return CompletableFuture.completedFuture(response);
  }
}
