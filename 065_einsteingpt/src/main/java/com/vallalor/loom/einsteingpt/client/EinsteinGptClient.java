/*
 * Wraps the generated API so that each call first asks the injected IEinsteinApiClient for a
 * DefaultApi bound to the caller's feature id, then forwards the request and turns any
 * ApiException into an EinsteinException. The llmProvider given at construction fills one fixed
 * slot of the generated calls, and every other optional argument is passed as null. generations
 * and chatMessages also time the call and log token usage, latency and status through
 * logRelevantRequestDetails, and chatMessages first checks its generations for toxicity. Both
 * fields are final, so instances keep no per-call state.
 */
package com.vallalor.loom.einsteingpt.client;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Stopwatch;
import com.vallalor.loom.einsteingpt.client.ApiException;
import com.vallalor.loom.einsteingpt.client.api.DefaultApi;
import com.vallalor.loom.einsteingpt.client.api.IEinsteinApiClient;
import com.vallalor.loom.einsteingpt.client.auth.EinsteinFeatureId;
import com.vallalor.loom.einsteingpt.client.exception.EinsteinException;
import com.vallalor.loom.einsteingpt.client.model.ChatGenerationRequest;
import com.vallalor.loom.einsteingpt.client.model.ChatGenerationResponse;
import com.vallalor.loom.einsteingpt.client.model.ChatMessage;
import com.vallalor.loom.einsteingpt.client.model.ChatMessagesGenerationResponse;
import com.vallalor.loom.einsteingpt.client.model.ChatMessagesRequest;
import com.vallalor.loom.einsteingpt.client.model.ContentQualityRepresentation;
import com.vallalor.loom.einsteingpt.client.model.CreateChatSessionRequest;
import com.vallalor.loom.einsteingpt.client.model.CreateChatSessionResponse;
import com.vallalor.loom.einsteingpt.client.model.FeedbackRequest;
import com.vallalor.loom.einsteingpt.client.model.GenerationRequest;
import com.vallalor.loom.einsteingpt.client.model.GenerationResponse;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The constructor takes llmProvider, then the API client, the order EinsteinGptConfig passes them
 * in.
 */
public class EinsteinGptClient {

  private static final Logger LOGGER = LoggerFactory.getLogger(EinsteinGptClient.class);

  /**
   * Sent with generations, createChatSession, chatMessages and feedback, but not with
   * chatGenerations or deleteChatSession.
   */
  private final String llmProvider;
  private final IEinsteinApiClient iEinsteinApiClient;

  public EinsteinGptClient(String llmProvider, IEinsteinApiClient iEinsteinApiClient) {
    this.llmProvider = llmProvider;
    this.iEinsteinApiClient = iEinsteinApiClient;
  }

  /**
   * The stopwatch starts after the DefaultApi is built, so the logged latency leaves out that
   * setup step.
   */
  public GenerationResponse generations(
      GenerationRequest request, EinsteinFeatureId einsteinFeatureId) throws EinsteinException {
    DefaultApi defaultApi = iEinsteinApiClient.getDefaultApi(einsteinFeatureId);
    Stopwatch stopwatch = Stopwatch.createStarted();

    // Read before the call so that a failed call can still log the requested model.
    String model = request.getModel();

    try {
      GenerationResponse response =
          defaultApi.generations(request, null, null, null, llmProvider, null);
      // A successful call is always logged with status 200, whatever code the server actually
      // sent.
      logRelevantRequestDetails(
          einsteinFeatureId, response.getParameters(), stopwatch, 200, model);
      return response;
    } catch (ApiException e) {
      // With null parameters the log keeps the requested model, and all three token counts stay
      // -1.
      logRelevantRequestDetails(einsteinFeatureId, null, stopwatch, e.getCode(), model);
      throw new EinsteinException(e);
    }
  }

  /**
   * Unlike generations, this call is neither timed nor logged.
   */
  public CreateChatSessionResponse createChatSession(
      CreateChatSessionRequest request, EinsteinFeatureId einsteinFeatureId)
      throws EinsteinException {
    DefaultApi defaultApi = iEinsteinApiClient.getDefaultApi(einsteinFeatureId);

    try {
      return defaultApi.createChatSession(null, null, null, llmProvider, null, request);
    } catch (ApiException e) {
      throw new EinsteinException(e);
    }
  }

  /**
   * Only the session id and request are forwarded; llmProvider is not sent on this call.
   */
  public ChatGenerationResponse chatGenerations(
      String sessionId, ChatGenerationRequest request, EinsteinFeatureId einsteinFeatureId)
      throws EinsteinException {
    DefaultApi defaultApi = iEinsteinApiClient.getDefaultApi(einsteinFeatureId);

    try {
      return defaultApi.chatGenerations(sessionId, request);
    } catch (ApiException e) {
      throw new EinsteinException(e);
    }
  }

  public void deleteChatSession(String sessionId, EinsteinFeatureId einsteinFeatureId)
      throws EinsteinException {
    DefaultApi defaultApi = iEinsteinApiClient.getDefaultApi(einsteinFeatureId);

    try {
      defaultApi.deleteChatSession(sessionId);
    } catch (ApiException e) {
      throw new EinsteinException(e);
    }
  }

  /**
   * Same flow as generations, except that the usage parameters are read from the nested generation
   * details.
   */
  public ChatMessagesGenerationResponse chatMessages(
      ChatMessagesRequest request, EinsteinFeatureId einsteinFeatureId) throws EinsteinException {
    DefaultApi defaultApi = iEinsteinApiClient.getDefaultApi(einsteinFeatureId);
    Stopwatch stopwatch = Stopwatch.createStarted();

    String model = request.getModel();

    try {
      ChatMessagesGenerationResponse response =
          defaultApi.chatMessages(request, null, null, null, llmProvider, null);
      // The toxicity warning is logged before the usage line, so for a flagged reply it appears
      // first.
      logWarningIfToxicResponse(response.getGenerationDetails().getGenerations());
      logRelevantRequestDetails(
          einsteinFeatureId, response.getGenerationDetails().getParameters(), stopwatch, 200, model);
      return response;
    } catch (ApiException e) {
      logRelevantRequestDetails(einsteinFeatureId, null, stopwatch, e.getCode(), model);
      throw new EinsteinException(e);
    }
  }

  /**
   * The result comes back as an untyped Object, exactly as the generated API returns it.
   */
  public Object feedback(FeedbackRequest feedbackRequest, EinsteinFeatureId einsteinFeatureId)
      throws EinsteinException {
    DefaultApi defaultApi = iEinsteinApiClient.getDefaultApi(einsteinFeatureId);
    try {
      return defaultApi.feedback(null, feedbackRequest, null, null, null, llmProvider, null);
    } catch (ApiException e) {
      throw new EinsteinException(e);
    }
  }

  /**
   * Writes one info line per call. Each token count stays -1 unless the response reports it.
   */
  public void logRelevantRequestDetails(
      EinsteinFeatureId einsteinFeatureId,
      Map<String, Object> responseParameters,
      Stopwatch stopwatch,
      int statusCode,
      String model) {
    int completionTokens = -1;
    int promptTokens = -1;
    int totalTokens = -1;

    // Read when the log runs, so the latency also covers the time spent unpacking the response.
    long latencyMs = stopwatch.elapsed(TimeUnit.MILLISECONDS);

    // When response parameters are present, the model they report replaces the requested one,
    // falling back to "no_model_found" if they carry none.
    if (responseParameters != null) {
      if (responseParameters.containsKey("usage")) {
        // Usage values may be read as any numeric type (e.g. Long or Double).
        Map<String, Object> usage = (Map<String, Object>) responseParameters.get("usage");
        // Each count falls back to -1 on its own. For example, usage {prompt_tokens: 12,
        // completion_tokens: 30} logs completion_tokens=30, prompt_tokens=12 and total_tokens=-1.
        completionTokens = ((Number) usage.getOrDefault("completion_tokens", -1)).intValue();
        promptTokens = ((Number) usage.getOrDefault("prompt_tokens", -1)).intValue();
        totalTokens = ((Number) usage.getOrDefault("total_tokens", -1)).intValue();
      }

      model = (String) responseParameters.getOrDefault("model", "no_model_found");
    }

    LOGGER.info(
        String.format(
            "EGPT Debug Info: model=%s | completion_tokens=%d | prompt_tokens=%d | total_tokens=%d | featureId=%s | latency_ms=%d | statusCode=%d",
            model,
            completionTokens,
            promptTokens,
            totalTokens,
            einsteinFeatureId.toString(),
            latencyMs,
            statusCode));
  }

  /**
   * Logs one warning per message whose content quality flags toxicity, with that message's safety
   * scores printed as indented JSON. A null list does nothing, and messages without quality data
   * are skipped.
   */
  public void logWarningIfToxicResponse(List<ChatMessage> messageList) {
    if (messageList != null) {
      for (ChatMessage chatMessage : messageList) {
        if (chatMessage.getGenerationContentQuality() != null) {
          ContentQualityRepresentation qualityRepresentation =
              chatMessage.getGenerationContentQuality();
          if (qualityRepresentation.getIsToxicityDetected()) {
            try {
              ObjectMapper objectMapper = new ObjectMapper();
              String categoryScores =
                  objectMapper
                      .writerWithDefaultPrettyPrinter()
                      .writeValueAsString(chatMessage.getGenerationSafetyScore());
              LOGGER.warn(
                  String.format("Toxic Response Detected: generation_safety_score=%s", categoryScores));
            } catch (JsonProcessingException ex) {
              // A serialization failure is logged and swallowed, so the loop goes on to the
              // remaining messages and the caller never sees it.
              LOGGER.error("Error logging generation category scores", ex);
            }
          }
        }
      }
    }
  }
}
