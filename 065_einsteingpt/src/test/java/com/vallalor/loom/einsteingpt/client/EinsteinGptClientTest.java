/*
 * Runs the client against a local gateway started for each test and checks both what comes back
 * and the headers each call sent. Setup points the properties at that gateway with a tenant id and
 * builds an API client holding the key the gateway accepts. Teardown clears the logging context
 * and stops the gateway. Requests are indexed in the order the gateway received them, so the call
 * order inside a test matters to the header checks.
 */
package com.vallalor.loom.einsteingpt.client;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.common.base.Stopwatch;
import com.vallalor.loom.einsteingpt.client.api.DefaultApi;
import com.vallalor.loom.einsteingpt.client.api.LocalEinsteinApiClient;
import com.vallalor.loom.einsteingpt.client.auth.EinsteinFeatureId;
import com.vallalor.loom.einsteingpt.client.config.EinsteinProperties;
import com.vallalor.loom.einsteingpt.client.exception.EinsteinException;
import com.vallalor.loom.einsteingpt.client.model.ChatMessage;
import com.vallalor.loom.einsteingpt.client.model.ChatMessagesGenerationResponse;
import com.vallalor.loom.einsteingpt.client.model.ChatMessagesRequest;
import com.vallalor.loom.einsteingpt.client.model.CreateChatSessionRequest;
import com.vallalor.loom.einsteingpt.client.model.FeedbackRequest;
import com.vallalor.loom.einsteingpt.client.model.GenerationRequest;
import com.vallalor.loom.einsteingpt.client.model.GenerationResponse;
import com.vallalor.loom.einsteingpt.client.model.UserChatMessage;
import com.vallalor.loom.einsteingpt.client.util.ChatUtils;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.slf4j.MDC;

import stubs.llmgateway.LlmGatewayStandIn;

class EinsteinGptClientTest {
  private LlmGatewayStandIn gateway;
  private LocalEinsteinApiClient apiClient;

  @BeforeEach
  void start() throws Exception {
    // The gateway accepts the key passed here, and the API client below uses the same one; a
    // client built with another key is refused.
    gateway = LlmGatewayStandIn.start(0, "k1");
    // The program's request filter sets the request id that the client sends as trace id.
    MDC.put("requestId", "r1");
    EinsteinProperties properties = new EinsteinProperties();
    properties.setEinstein(new EinsteinProperties.Einstein());
    // The URL is read back from the running gateway, so the test fixes no port.
    properties.getEinstein().setUrl(gateway.url());
    properties.getEinstein().setCoreTenantId("tenant-1");
    apiClient = new LocalEinsteinApiClient(properties, "k1");
  }

  @AfterEach
  void stop() {
    // MDC is per thread; removing the id keeps it from leaking into later tests on the same
    // thread.
    MDC.remove("requestId");
    gateway.stop();
  }

  /**
   * Index 0 is a test's first call; in the full-flow test, 1 is session creation, 2 the chat call
   * and 3 the feedback.
   */
  private Map<?, ?> headersOf(int request) {
    return (Map<?, ?>) gateway.received().get(request).get("headers");
  }

  @Test
  void callsReachTheGatewayWithFeatureIdAndApiKey() {
    EinsteinGptClient client = new EinsteinGptClient("openai", apiClient);

    GenerationResponse generation = client.generations(
        new GenerationRequest().model("m1").prompt("Sort it.\nUser messages:\nplease remove nulls"),
        EinsteinFeatureId.Copilot);
    assertEquals("flow-plan", generation.getGenerations().get(0).getText());
    // The authorization header carries the key given to the API client, and the provider header
    // carries the name passed to the client constructor.
    assertEquals("API_KEY k1", headersOf(0).get("authorization"));
    assertEquals("TableauPrepCopilot", headersOf(0).get("x-client-feature-id"));
    assertEquals("openai", headersOf(0).get("x-llm-provider"));
    assertEquals("tenant-1", headersOf(0).get("x-sfdc-core-tenant-id"));
    // The trace id is the request id put into MDC during setup.
    assertEquals("r1", headersOf(0).get("x-client-trace-id"));

    assertNotNull(client.createChatSession(new CreateChatSessionRequest(), EinsteinFeatureId.Copilot));

    ChatMessagesGenerationResponse chat = client.chatMessages(
        new ChatMessagesRequest().model("m2").messages(ChatUtils.buildMessageList(
            "Be brief.", null, new UserChatMessage("user", "hello"))),
        EinsteinFeatureId.CalcAssistant);
    ChatMessage answer = chat.getGenerationDetails().getGenerations().get(0);
    assertEquals(ChatMessage.RoleEnum.ASSISTANT, answer.getRole());
    assertEquals("You said: hello", answer.getContent());
    // The chat call passed a different feature id and sent a different feature header, so the id
    // is taken per call.
    assertEquals("TableauPrepAnalyticsAssistantForCalcEditor", headersOf(2).get("x-client-feature-id"));

    FeedbackRequest feedback = new FeedbackRequest();
    feedback.setId("f1");
    // The answer's id names the rated generation, and the gateway's reply echoes both ids back.
    feedback.setGenerationId(answer.getId());
    feedback.setFeedback(FeedbackRequest.FeedbackEnum.GOOD);
    assertEquals(Map.of("id", "f1", "generation_id", answer.getId()),
        client.feedback(feedback, EinsteinFeatureId.Copilot));
  }

  @Test
  void eachDefaultApiKeepsItsOwnFeatureId() throws Exception {
    // Requesting a second API under another feature id must not change the header the first one
    // sends.
    DefaultApi copilot = apiClient.getDefaultApi(EinsteinFeatureId.Copilot);
    apiClient.getDefaultApi(EinsteinFeatureId.CalcAssistant);

    copilot.generations(new GenerationRequest().prompt("hi"), null, null, null, null, null);

    assertEquals("TableauPrepCopilot", headersOf(0).get("x-client-feature-id"));
  }

  @Test
  void refusedCallThrowsWithItsCode() throws Exception {
    EinsteinProperties properties = new EinsteinProperties();
    properties.setEinstein(new EinsteinProperties.Einstein());
    properties.getEinstein().setUrl(gateway.url());
    properties.getEinstein().setCoreTenantId("tenant-1");
    // This key differs from the one the gateway started with, so the call is refused with 401,
    // surfaced as the exception's code.
    EinsteinGptClient client = new EinsteinGptClient("", new LocalEinsteinApiClient(properties, "wrong"));

    EinsteinException e = assertThrows(EinsteinException.class,
        () -> client.generations(new GenerationRequest().prompt("hi"), EinsteinFeatureId.Copilot));
    assertEquals(401, e.getCode());
  }

  @Test
  void usageOfAnyNumberTypeIsLogged() {
    EinsteinGptClient client = new EinsteinGptClient("", apiClient);
    // The token counts come as a Long and a Double, so logging must accept any Number type rather
    // than assume one.
    Map<String, Object> parameters = Map.of("usage", Map.of("prompt_tokens", 12L, "total_tokens", 20.0));
    assertDoesNotThrow(() -> client.logRelevantRequestDetails(
        EinsteinFeatureId.Copilot, parameters, Stopwatch.createStarted(), 200, "m"));
  }
}
