/*
 * Each public method chooses the HTTP method, path, body, header map and answer class, then hands
 * them to send. send builds the request on the client's base URI, sends it synchronously, checks
 * the status and maps the JSON answer. Header maps keep their insertion order, and null values are
 * skipped. The request interceptor runs last, so its headers are added after those from the
 * arguments.
 */
package com.vallalor.loom.einsteingpt.client.api;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.vallalor.loom.einsteingpt.client.ApiClient;
import com.vallalor.loom.einsteingpt.client.ApiException;
import com.vallalor.loom.einsteingpt.client.model.ChatGenerationRequest;
import com.vallalor.loom.einsteingpt.client.model.ChatGenerationResponse;
import com.vallalor.loom.einsteingpt.client.model.ChatMessagesGenerationResponse;
import com.vallalor.loom.einsteingpt.client.model.ChatMessagesRequest;
import com.vallalor.loom.einsteingpt.client.model.CreateChatSessionRequest;
import com.vallalor.loom.einsteingpt.client.model.CreateChatSessionResponse;
import com.vallalor.loom.einsteingpt.client.model.FeedbackRequest;
import com.vallalor.loom.einsteingpt.client.model.GenerationRequest;
import com.vallalor.loom.einsteingpt.client.model.GenerationResponse;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The LLM gateway's calls. Every call sends JSON, adds the optional headers given as arguments
 * (null ones are left out) and then those of the client's request interceptor, and reads the JSON
 * answer into the model class. An answer outside 2xx throws ApiException with its code and body.
 */
public class DefaultApi {
  private final ApiClient apiClient;

  public DefaultApi(ApiClient apiClient) {
    this.apiClient = apiClient;
  }

  public GenerationResponse generations(
      GenerationRequest generationRequest,
      String xSfdcCoreTenantId,
      String xClientFeatureId,
      String xSfdcAppContext,
      String xLlmProvider,
      String xClientTraceId)
      throws ApiException {
    return send(
        "POST",
        "/generations",
        generationRequest,
        headers(xSfdcCoreTenantId, xClientFeatureId, xSfdcAppContext, xLlmProvider, xClientTraceId),
        GenerationResponse.class);
  }

  public CreateChatSessionResponse createChatSession(
      String xSfdcCoreTenantId,
      String xClientFeatureId,
      String xSfdcAppContext,
      String xLlmProvider,
      String xClientTraceId,
      CreateChatSessionRequest createChatSessionRequest)
      throws ApiException {
    return send(
        "POST",
        "/chat/sessions",
        createChatSessionRequest,
        headers(xSfdcCoreTenantId, xClientFeatureId, xSfdcAppContext, xLlmProvider, xClientTraceId),
        CreateChatSessionResponse.class);
  }

  /**
   * No header arguments are sent here, only whatever the interceptor adds. The session id is
   * encoded as a single path segment.
   */
  public ChatGenerationResponse chatGenerations(
      String sessionId, ChatGenerationRequest chatGenerationRequest) throws ApiException {
    return send(
        "POST",
        "/chat/sessions/" + encode(sessionId) + "/generations",
        chatGenerationRequest,
        new LinkedHashMap<>(),
        ChatGenerationResponse.class);
  }

  public void deleteChatSession(String sessionId) throws ApiException {
    // Without a body, send sends no Content-Type. Because the answer type is Void, any answer body
    // is ignored.
    send("DELETE", "/chat/sessions/" + encode(sessionId), null, new LinkedHashMap<>(), Void.class);
  }

  public ChatMessagesGenerationResponse chatMessages(
      ChatMessagesRequest chatMessagesRequest,
      String xSfdcCoreTenantId,
      String xClientFeatureId,
      String xSfdcAppContext,
      String xLlmProvider,
      String xClientTraceId)
      throws ApiException {
    return send(
        "POST",
        "/chat/generations",
        chatMessagesRequest,
        headers(xSfdcCoreTenantId, xClientFeatureId, xSfdcAppContext, xLlmProvider, xClientTraceId),
        ChatMessagesGenerationResponse.class);
  }

  /** The answer is returned as the JSON value it holds (map, list, string, number ...). */
  public Object feedback(
      String hawkingTenantId,
      FeedbackRequest feedbackRequest,
      String xSfdcCoreTenantId,
      String xClientFeatureId,
      String xSfdcAppContext,
      String xLlmProvider,
      String xClientTraceId)
      throws ApiException {
    // The tenant header is added to the same mutable map. A null hawkingTenantId is skipped like
    // the other null headers.
    Map<String, String> headers =
        headers(xSfdcCoreTenantId, xClientFeatureId, xSfdcAppContext, xLlmProvider, xClientTraceId);
    headers.put("hawking-tenant-id", hawkingTenantId);
    return send("POST", "/feedback", feedbackRequest, headers, Object.class);
  }

  private static Map<String, String> headers(
      String xSfdcCoreTenantId,
      String xClientFeatureId,
      String xSfdcAppContext,
      String xLlmProvider,
      String xClientTraceId) {
    // LinkedHashMap keeps the header order, and it stays mutable so that feedback can add to it.
    Map<String, String> headers = new LinkedHashMap<>();
    headers.put("x-sfdc-core-tenant-id", xSfdcCoreTenantId);
    headers.put("x-client-feature-id", xClientFeatureId);
    headers.put("x-sfdc-app-context", xSfdcAppContext);
    headers.put("x-llm-provider", xLlmProvider);
    headers.put("x-client-trace-id", xClientTraceId);
    return headers;
  }

  private static String encode(String pathValue) {
    // URLEncoder form-encodes and turns spaces into "+", which replacing with "%20" makes valid in
    // a path. For example, "a b/c" becomes "a%20b%2Fc", so an id cannot add path segments.
    return URLEncoder.encode(pathValue, StandardCharsets.UTF_8).replace("+", "%20");
  }

  private <T> T send(
      String method, String path, Object body, Map<String, String> headers, Class<T> answerType)
      throws ApiException {
    // Accept is always set to JSON, whether or not there is a body.
    HttpRequest.Builder request =
        HttpRequest.newBuilder(URI.create(apiClient.getBaseUri() + path))
            .header("Accept", "application/json");
    try {
      // With no body, the request gets an empty publisher and no Content-Type header.
      if (body == null) {
        request.method(method, HttpRequest.BodyPublishers.noBody());
      } else {
        request.header("Content-Type", "application/json");
        request.method(
            method,
            HttpRequest.BodyPublishers.ofString(
                apiClient.getObjectMapper().writeValueAsString(body)));
      }
    } catch (JsonProcessingException e) {
      // A body that cannot be serialised fails before anything is sent, giving code 0.
      throw new ApiException(e);
    }
    headers.forEach(
        (name, value) -> {
          if (value != null) {
            request.header(name, value);
          }
        });
    // The interceptor is read from the client at call time, so a client from
    // withRequestInterceptor applies only its own.
    if (apiClient.getRequestInterceptor() != null) {
      apiClient.getRequestInterceptor().accept(request);
    }

    HttpResponse<String> response;
    try {
      response =
          apiClient.getHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    } catch (IOException e) {
      throw new ApiException(e);
    } catch (InterruptedException e) {
      // The interrupt flag is restored before wrapping, so callers further up still see the
      // interruption.
      Thread.currentThread().interrupt();
      throw new ApiException(e);
    }

    // Integer division keeps the whole 2xx range: 204 / 100 is 2 and passes, while 302 or 404
    // throw with status, headers and body.
    if (response.statusCode() / 100 != 2) {
      throw new ApiException(
          response.statusCode(),
          method + " " + path + " failed with status " + response.statusCode(),
          response.headers(),
          response.body());
    }
    // A Void answer type, or an empty or null body, returns null; for example, a 204 with no body
    // gives null for any answer type.
    if (answerType == Void.class || response.body() == null || response.body().isEmpty()) {
      return null;
    }
    try {
      // A 2xx answer that does not map to the answer class still throws, with code 0 and without
      // the body.
      return apiClient.getObjectMapper().readValue(response.body(), answerType);
    } catch (JsonProcessingException e) {
      throw new ApiException(e);
    }
  }
}
