/*
 * Exposes the Copilot REST endpoints: one records user feedback on a generated answer, and one
 * forwards a Copilot request to the orchestration service without blocking. Feedback takes one of
 * two routes, chosen once by a configuration flag. It goes either straight to the Einstein GPT
 * client as a converted FeedbackRequest, or to the content service with server auth info from a
 * Vizportal adaptor. Both routes send feedback telemetry afterwards and pass failures through
 * handleException. handleException uses getStatusCode to turn the HTTP status into a retryable or
 * non-retryable LoomException and logs it. isFlagEnabled picks site-level or desktop feature flags
 * from the current session's site LUID.
 */
package com.vallalor.loom.rest.resources;

import com.google.common.base.Preconditions;
import com.vallalor.featureflag.FeatureFlagService;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.contentservice.client.ContentServiceClient;
import com.vallalor.loom.einsteingpt.client.EinsteinGptClient;
import com.vallalor.loom.einsteingpt.client.auth.EinsteinFeatureId;
import com.vallalor.loom.einsteingpt.client.exception.EinsteinException;
import com.vallalor.loom.einsteingpt.client.model.FeedbackRequest;
import com.vallalor.loom.einsteingpt.client.model.NonRetryableGPTLoomException;
import com.vallalor.loom.einsteingpt.client.model.RetryableGPTLoomException;
import com.vallalor.loom.einsteingpt.client.model.UserFeedbackRequest;
import com.vallalor.loom.einsteingpt.copilot.adapter.CopilotFeedbackRequestAdaptor;
import com.vallalor.loom.einsteingpt.copilot.api.EinsteinCopilotRequest;
import com.vallalor.loom.einsteingpt.copilot.api.EinsteinCopilotResponse;
import com.vallalor.loom.einsteingpt.copilot.exception.CopilotException;
import com.vallalor.loom.einsteingpt.copilot.service.CopilotOrchestrationService;
import com.vallalor.loom.einsteingpt.copilot.status.CopilotStatus;
import com.vallalor.loom.einsteingpt.copilot.telemetry.TelemetryService;
import com.vallalor.loom.rest.spring.tabagent.RequireTableauAgentEnabled;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.vallalor.loom.vizportal.VizportalAdaptorFactory;
import com.vallalor.structuredlogging.EventType;
import com.elverel.instrumentation.Instrumented;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import feign.FeignException;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.ws.rs.client.ResponseProcessingException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "tableauGPTResource", description = "TableauGPT API")
@RequestMapping("/api/tableauGPTResource")
@RestController
public class TableauGPTResource {
  Logger logger = LoggerFactory.getLogger(TableauGPTResource.class);
  private final PrepAppContext appContext;
  private final TelemetryService telemetryService;
  EinsteinGptClient einsteinGptClient;
  private final FeatureFlagService featureFlagService;
  private final VizportalAdaptorFactory vizportalAdaptorFactory;
  private final ContentServiceClient contentServiceClient;
  private final CopilotOrchestrationService copilotOrchestrationService;
  /**
   * Read once at construction from floweditor.copilot.bypass_content_service, which defaults to
   * false. When true, feedback goes straight to the Einstein GPT client; when false, it goes
   * through the content service.
   */
  private final boolean shouldBypassContentService;

  @Autowired
  public TableauGPTResource(PrepAppContext appContext,
      TelemetryService telemetryService,
      @Lazy EinsteinGptClient einsteinGptClient,
      FeatureFlagService featureFlagService,
      @Lazy ContentServiceClient contentServiceClient,
      VizportalAdaptorFactory vizportalAdaptorFactory,
      @Lazy CopilotOrchestrationService copilotOrchestrationService,
      @Value("${floweditor.copilot.bypass_content_service:false}") boolean bypassContentService) {
    this.appContext = appContext;
    this.telemetryService = telemetryService;
    this.einsteinGptClient = einsteinGptClient;
    this.featureFlagService = featureFlagService;
    this.vizportalAdaptorFactory = vizportalAdaptorFactory;
    this.contentServiceClient = contentServiceClient;
    this.copilotOrchestrationService = copilotOrchestrationService;
	this.shouldBypassContentService = bypassContentService;
  }

  @Operation(summary = "send copilot feedback", operationId = "sendCopilotFeedback")
  @RequestMapping(value = "/copilot/sendFeedback", method = RequestMethod.POST)
  @Instrumented("sendCopilotFeedback")
  @RequireTableauAgentEnabled
  public void sendCopilotFeedback(@RequestBody(required = true) @Parameter(required = true) UserFeedbackRequest params)
      throws LoomException {
    // A null body fails here with NullPointerException before either route runs, so no telemetry
    // is sent for it.
    Preconditions.checkNotNull(params);
    if (shouldBypassContentService) {
      // The conversion runs before the try block, so an exception thrown here is not mapped by
      // handleException and skips the finally telemetry.
      FeedbackRequest feedbackRequest = adaptToEinsteinGPTFeedbackRequest(params);
      try {
        einsteinGptClient.feedback(feedbackRequest, EinsteinFeatureId.Copilot);
      } catch (Exception e) {
        throw handleException(e, EventType.fromString("copilot-send-feedback-error"));
      } finally {
        // Runs on both success and failure, so every attempted send is reported, including those
        // whose mapped exception is rethrown.
        telemetryService.sendCopilotFeedbackTelemetry(EinsteinFeatureId.Copilot, feedbackRequest);
      }
    } else {
      // The adaptor is itself a content-service FeedbackRequest built from params, so this route
      // needs no separate conversion step.
      com.vallalor.loom.contentservice.client.model.FeedbackRequest feedbackRequest =
          new CopilotFeedbackRequestAdaptor(params);
      try {
        // A fresh adaptor is created per request only to get the server auth info sent with the
        // post; a failure here is mapped the same way as a post failure.
        VizportalAdaptor adaptor = vizportalAdaptorFactory.create();
        contentServiceClient.postFeedback(feedbackRequest, adaptor.getServerAuthInfo());
      } catch (Exception ex) {
        // A different event type from the bypass route lets the log show which route failed.
        throw handleException(ex, EventType.fromString("content-service-send-feedback-error"));
      } finally {
        telemetryService.sendCopilotFeedbackTelemetry(EinsteinFeatureId.Copilot, feedbackRequest);
      }
    }
  }

  /**
   * Copies the user's feedback fields into the Einstein GPT model, adding a new id and reducing
   * the feedback string to the two-valued enum.
   */
  private FeedbackRequest adaptToEinsteinGPTFeedbackRequest(UserFeedbackRequest assistantFeedbackRequest) {
    FeedbackRequest request = new FeedbackRequest();

    // Each call gets a new random id, so two submissions of identical feedback carry distinct ids.
    request.setId(UUID.randomUUID().toString());
    request.setGenerationId(assistantFeedbackRequest.getGenerationId());
    // The comparison is exact and case-sensitive: "GOOD" maps to GOOD, while "good" or any other
    // string maps to BAD.
    request.setFeedback(assistantFeedbackRequest.getFeedback().equals("GOOD") ?
        FeedbackRequest.FeedbackEnum.GOOD
        : FeedbackRequest.FeedbackEnum.BAD);
    request.setFeedbackText(assistantFeedbackRequest.getFeedbackText());
    request.setSource(assistantFeedbackRequest.getSource());
    request.setAppFeedback(assistantFeedbackRequest.getAppFeedback());

    return request;
  }

  @Operation(summary = "copilot", operationId = "copilot")
  @RequestMapping(value = "/copilot", method = RequestMethod.POST)
  @RequireTableauAgentEnabled
  public CompletableFuture<ResponseEntity<EinsteinCopilotResponse>> copilotRequest(
      @RequestBody(required = true) @Parameter(required = true) EinsteinCopilotRequest request) {

    // Returns at once with a future; Spring completes the HTTP response when the orchestration
    // stage finishes.
    return copilotOrchestrationService.request(request)
        .thenApply(einsteinCopilotResponse ->
            new ResponseEntity<>(
                einsteinCopilotResponse,
                HttpStatus.valueOf(einsteinCopilotResponse.getHttpStatusCode())
            )
        ).exceptionally(ex -> {
          // Catches failures both from the orchestration future and from the thenApply mapping
          // above. For a failed upstream stage, ex is usually a CompletionException wrapping the
          // real cause.
          CopilotException copilotException = new CopilotException(ex, "Unknown Exception from CopilotOrchestrationService");
          return new ResponseEntity<>(
              EinsteinCopilotResponse.builder().copilotException(copilotException).status(CopilotStatus.Status.ERROR)
                  .build(),
              HttpStatus.valueOf(copilotException.getHttpStatusCode())
          );
        });
  }

  /**
   * Returns the exception instead of throwing it, so callers write throw handleException(...) and
   * the compiler treats the catch branch as ending there.
   */
  private LoomException handleException(Exception e, EventType eventType) {
    Map<String, Object> errorDetails = new HashMap<>();
    errorDetails.put("exception", e);

    // Statuses 400, 401 and 403 map to non-retryable exceptions; 423, 429, 500 and 503 map to
    // retryable ones. For example, a FeignException with status 429 becomes a
    // RetryableGPTLoomException with Client source.
    int status = getStatusCode(e);
    LoomException loomException;
    loomException = switch (status) {
      case 400 -> new NonRetryableGPTLoomException(
          new ServerStatusInfo(new TableauErrorCode(295694348), TableauErrorSource.Content,
              TableauStatusCode.INVALID_ARGUMENT), e);
      case 401 -> new NonRetryableGPTLoomException(
          new ServerStatusInfo(new TableauErrorCode(-552742749), TableauErrorSource.Client,
              TableauStatusCode.UNAUTHENTICATED), e);
      case 403 -> new NonRetryableGPTLoomException(
          new ServerStatusInfo(new TableauErrorCode(702474180), TableauErrorSource.Client,
              TableauStatusCode.PERMISSION_DENIED), e);
      case 423 -> new RetryableGPTLoomException(new ServerStatusInfo(new TableauErrorCode(-269007177),
          TableauErrorSource.System, TableauStatusCode.ABORTED), e);
      case 429 -> new RetryableGPTLoomException(
          new ServerStatusInfo(new TableauErrorCode(2036781422), TableauErrorSource.Client, TableauStatusCode.UNKNOWN),
          e);
      case 500 -> new RetryableGPTLoomException(new ServerStatusInfo(new TableauErrorCode(1296970504),
          TableauErrorSource.System, TableauStatusCode.INTERNAL), e);
      case 503 -> new RetryableGPTLoomException(
          new ServerStatusInfo(new TableauErrorCode(1208454428), TableauErrorSource.Client, TableauStatusCode.UNKNOWN),
          e);
      // Covers every other status, including the sentinel 600 that getStatusCode returns for
      // exception types it does not recognise.
      default -> new NonRetryableGPTLoomException(new ServerStatusInfo(new TableauErrorCode(-1694245153),
          TableauErrorSource.NeedsClassification, TableauStatusCode.UNKNOWN), e);
    };

    // Logs once here with the full stack trace, the event type and the root-cause message, so
    // callers only need to throw the result.
    logger.error(
        String.format("Error Event: %s | Status Code: %d | Root Cause Error Msg %s", eventType.toString(), status,
            ExceptionUtils.getRootCauseMessage(e)), e);

    return loomException;
  }

  /**
   * Helper method to get status code.
   */
  private static int getStatusCode(Exception e) {
    int status = 600; // set a sentinel value that won't intersect with any HTTP status codes.
    // The type checks are tried in this order and only the first match sets the status. For
    // example, an EinsteinException with code 503 yields 503 and is then mapped as retryable.
    if (e instanceof FeignException feignException) {
      status = feignException.status();
    } else if (e instanceof ResponseProcessingException responseProcessingException) {
      status = responseProcessingException.getResponse().getStatus();
    } else if (e instanceof EinsteinException einsteinException) {
      status = einsteinException.getCode();
    }
    return status;
  }

  /**
   * StringUtils.isEmpty treats a null site LUID as empty as well, so a session without a site also
   * counts as desktop.
   */
  protected boolean isFlagEnabled(String featureFlagName) {
    String siteLuid = appContext.getFlowEditSession().getSiteLuid();
    boolean isDesktop = StringUtils.isEmpty(siteLuid);
    // if empty site, then we are in desktop mode and will use the loom module.
    return isDesktop ? FeatureFlags.isFeatureFlagEnabled(featureFlagName) :
        featureFlagService.isEnabledForSite(featureFlagName, siteLuid);
  }
}
