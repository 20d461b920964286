/*
 * Builds and sends JSON POST requests to a content exploration service and turns its replies into
 * results. postConversations and postFeedback follow the same flow. Each builds auth, tracing and
 * Accept headers in headers, resolves the target URL in getRequestUrl, and posts through a new
 * HttpRequestor. Each then rejects error statuses in checkForErrors before it reads the body. The
 * deployment branch depends on flags fixed at construction. The hyperforce branch also rereads a
 * feature flag on every call.
 */
package com.vallalor.loom.contentservice.client;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.config.IProductConfig;
import com.vallalor.loom.common.config.PrepEnvironment;
import com.vallalor.loom.contentservice.client.model.AnalyticsAssistantRequest;
import com.vallalor.loom.contentservice.client.model.AnalyticsAssistantResponse;
import com.vallalor.loom.contentservice.client.model.FeedbackRequest;
import com.vallalor.maestro.common.HttpClientUtils;
import com.vallalor.maestro.common.HttpRequestor;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;
import com.vallalor.standard.discovery.ServiceDiscoveryClient;

import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.ResponseProcessingException;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.slf4j.MDC;

/**
 * Sends requests to the Content Service and gets responses
 */
public class ContentServiceClient {
  /**
   * The %s slot takes the API name passed to headers; for "conversations" the Accept value becomes
   * application/vnd.analytics-assistant.conversations.v1.0+json.
   */
  private static final String ACCEPT_HEADER_TEMPLATE =
      "application/vnd.analytics-assistant.%s.v1.0+json";
  private static final String PARENT_SERVICE_NAME = "client-name";
  /**
   * These names are the header keys under which the calling service name and the requestId from
   * the logging context are sent.
   */
  public static final String GLOBAL_REQUEST_ID = "trace-id";
  private static final String PARENT_SERVICE_REQUEST_ID = "parent-id";
  /**
   * Prefixed to the endpoint path in every branch of getRequestUrl.
   */
  protected static final String BASE_CONTENT_EXPLORATION_PATH = "/content-exploration";
  private static final String CONVERSATIONS_PATH = "/analytics-assistant/conversations";
  private static final String FEEDBACK_PATH = "/analytics-assistant/feedback";

  /**
   * These are the service names looked up through service discovery on the hyperforce branch; the
   * feature flag below picks between them.
   */
  protected static final String CONTENT_EXPLORATION_HYPERFORCE_SERVICE_NAME =
      "content-exploration";
  protected static final String CONTENT_EXPLORATION_AI_HYPERFORCE_SERVICE_NAME =
      "content-exploration-ai";

  protected static final String HYPERFORCE_PORT_NAME = "http";

  private static final String FF_PREP_SWITCH_CONTENT_EXPLORATION_CALLS_TO_NEW_SERVICE = "prepSwitchContentExplorationCallsToNewService";

  private final String contentExplorationBaseUrl;
  private final boolean isTableauCloud;
  private final boolean isHyperforce;
  private final boolean shouldUseLocalContentService;
  private final ObjectMapper objectMapper;

  private final IProductConfig productConfig;

  public ContentServiceClient(
      String contentExplorationBaseUrl,
      boolean isTableauCloud,
      boolean isHyperforce,
      boolean shouldUseLocalContentService,
      IProductConfig productConfig) {
    this.contentExplorationBaseUrl = contentExplorationBaseUrl;
    this.isTableauCloud = isTableauCloud;
    this.isHyperforce = isHyperforce;
    this.shouldUseLocalContentService = shouldUseLocalContentService;
    // Unknown response fields are ignored rather than failing deserialization, so readValue in
    // postConversations tolerates fields that AnalyticsAssistantResponse does not declare.
    this.objectMapper = new ObjectMapper();
    objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    this.productConfig = productConfig;
  }

  /**
   * Sends the request serialized as JSON, throws ResponseProcessingException on a 4xx or 5xx
   * status, then parses the body text into AnalyticsAssistantResponse.
   */
  public AnalyticsAssistantResponse postConversations(
      AnalyticsAssistantRequest request, VizportalAuthInfo authInfo) {
    HttpRequestor requester = new HttpRequestor();

    final Map<String, Object> headers = headers(authInfo, "conversations");
    final Entity requestEntity = Entity.json(request);
    final Response response =
        requester.post(
            getRequestUrl(authInfo, CONVERSATIONS_PATH),
            headers,
            HttpClientUtils.constructBaseRequestProperties(),
            requestEntity);

    // This check runs before readEntity, so an error body is never parsed as a response.
    checkForErrors(response);

    final String rawResponseJson = response.readEntity(String.class);

    try {
      return objectMapper.readValue(rawResponseJson, AnalyticsAssistantResponse.class);
    } catch (JsonProcessingException e) {
      // Malformed JSON is rethrown unchecked, so callers need not declare JsonProcessingException.
      throw new RuntimeException(e);
    }
  }

  /**
   * Same flow as postConversations with the feedback Accept type, but the body is returned as raw
   * text without parsing.
   */
  public String postFeedback(FeedbackRequest feedbackRequest, VizportalAuthInfo authInfo) {
    HttpRequestor requester = new HttpRequestor();

    final Map<String, Object> headers = headers(authInfo, "feedback");
    final Entity requestEntity =
        Entity.entity(feedbackRequest, MediaType.APPLICATION_JSON);
    final Response response =
        requester.post(
            getRequestUrl(authInfo, FEEDBACK_PATH),
            headers,
            HttpClientUtils.constructBaseRequestProperties(),
            requestEntity);

    checkForErrors(response);

    return response.readEntity(String.class);
  }

  /**
   * This is an anonymous HashMap subclass filled in an instance initializer; it holds a reference
   * to this client, which is how it reaches productConfig.
   */
  private Map<String, Object> headers(final VizportalAuthInfo authInfo, String apiName) {
    return new HashMap<>() {
      {
        put("X-Tableau-Auth", authInfo.getWorkgroupSessionId());
        put("X-XSRF-TOKEN", authInfo.getXsrfToken());
        put(HttpHeaders.ACCEPT, String.format(ACCEPT_HEADER_TEMPLATE, apiName));
        // Both tracing headers carry the same requestId from the logging context; if none is set
        // on this thread, the value put is null.
        put(ContentServiceClient.GLOBAL_REQUEST_ID, MDC.get("requestId"));
        put(ContentServiceClient.PARENT_SERVICE_REQUEST_ID, MDC.get("requestId"));
        put(ContentServiceClient.PARENT_SERVICE_NAME, "prep-content-service-client");
        // Forward the product's user agent
        put(HttpHeaders.USER_AGENT, ContentServiceClient.this.productConfig.getUserAgent());
      }
    };
  }

  /**
   * Gets the content service request URL appropriate for the current environment.
   *
   * On Hyperforce the service [content-exploration-ai] is used when the feature flag
   * is enabled, otherwise the service [content-exploration].
   */
  protected String getRequestUrl(final VizportalAuthInfo authInfo, String endpointPath) {
    // Branches are tested in order, so the local-development flag overrides every other setting
    // and isHyperforce overrides isTableauCloud.
    try {
      final URI uri;
      // The address is a fixed localhost one with a fixed query string appended after the endpoint
      // path, so authInfo is not consulted here.
      if (shouldUseLocalContentService) { // for local dev
        uri =
            new URI(
                "http://localhost:8080"
                    + BASE_CONTENT_EXPLORATION_PATH
                    + endpointPath
                    + "?user=1&siteLuid=2&admin");
      } else if (isHyperforce) { // for Tableau Cloud Hyperforce
        // Pick the hyperforce service name based on the feature flag
        String serviceName =  FeatureFlags.isFeatureFlagEnabled(
                FF_PREP_SWITCH_CONTENT_EXPLORATION_CALLS_TO_NEW_SERVICE
            ) ? CONTENT_EXPLORATION_AI_HYPERFORCE_SERVICE_NAME
            : CONTENT_EXPLORATION_HYPERFORCE_SERVICE_NAME;

        // The flag is read on each call, so toggling it redirects requests without rebuilding the
        // client; only the host and port of the discovered URI are kept.
        URI uriWithOnlyHostAndPort =
                ServiceDiscoveryClient
                        .uriForServiceWithNamedPort(serviceName, HYPERFORCE_PORT_NAME);

        uri =
                new URI(
                        "http",
                        null,
                        uriWithOnlyHostAndPort.getHost(),
                        uriWithOnlyHostAndPort.getPort(),
                        BASE_CONTENT_EXPLORATION_PATH + endpointPath,
                        null,
                        null);
      } else if (isTableauCloud) { // for Tableau Cloud non-hyperforce
        // The configured base URL is concatenated as given, so a trailing slash in it yields a
        // double slash before content-exploration.
        uri = new URI(contentExplorationBaseUrl + BASE_CONTENT_EXPLORATION_PATH + endpointPath);
      } else if (productConfig.getPrepEnvironment().equals(PrepEnvironment.FLOW_EDITOR_ONPREM)) {
        // On-Prem uses the internal server host
        uri = new URI(
            authInfo.getInternalServerHost() + BASE_CONTENT_EXPLORATION_PATH + endpointPath);
      } else { // for all other deployments
        // Any environment not matched above uses the external server host from the caller's auth
        // info.
        uri = new URI(authInfo.getExternalServerHost() + BASE_CONTENT_EXPLORATION_PATH + endpointPath);
      }
      return uri.toString();
    } catch (URISyntaxException ex) {
      // The string-built URIs throw URISyntaxException on illegal characters, such as a space in
      // the host value; it is rethrown unchecked.
      throw new RuntimeException("Invalid URI", ex);
    }
  }

  private void checkForErrors(Response response) {
    // Any status of 400 or above, covering client and server errors, fails; statuses below 400,
    // redirects included, pass through to body reading.
    if (response.getStatus() >= 400) {
      throw new ResponseProcessingException(response, String.valueOf(response.getStatusInfo()));
    }
  }

  /**
   * Returns a fresh set on each call that is either empty or holds only spatialCalcs, depending on
   * productConfig.
   */
  public HashSet<String> getVersionCapabilities() {
    HashSet<String> capabilities = new HashSet<>();
    if (productConfig.supportsSpatialCalcs()) {
      capabilities.add("spatialCalcs");
    }
    return capabilities;
  }
}
