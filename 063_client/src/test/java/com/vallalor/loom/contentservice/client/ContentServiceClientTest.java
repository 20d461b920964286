/*
 * Runs ContentServiceClient against a ContentServiceStandIn server that is started before each
 * test and stopped after it. The first test posts a calc conversation request and reads the
 * calculation from the reply. It then inspects the headers and JSON body the server recorded, and
 * rates the reply by feeding its Response id back as the feedback's generation id. The second test
 * shows that an error answer reaches the caller as a ResponseProcessingException instead of as a
 * return value.
 */
package com.vallalor.loom.contentservice.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.ImmutableList;
import com.vallalor.loom.common.config.IProductConfig;
import com.vallalor.loom.common.config.PrepEnvironment;
import com.vallalor.loom.contentservice.client.model.Accept;
import com.vallalor.loom.contentservice.client.model.AnalyticsAssistantRequest;
import com.vallalor.loom.contentservice.client.model.AnalyticsAssistantResponse;
import com.vallalor.loom.contentservice.client.model.DatasourceField;
import com.vallalor.loom.contentservice.client.model.DatasourceMetadata;
import com.vallalor.loom.contentservice.client.model.FeedbackRequest;
import com.vallalor.loom.contentservice.client.model.Utterance;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;

import jakarta.ws.rs.client.ResponseProcessingException;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.contentservice.ContentServiceStandIn;

class ContentServiceClientTest {
  private ContentServiceStandIn standIn;
  private ContentServiceClient client;

  @BeforeEach
  void start() throws Exception {
    // The port argument is 0, and the client below is pointed at whatever standIn.baseUrl()
    // reports, not at a fixed address.
    standIn = ContentServiceStandIn.start(0);
    IProductConfig productConfig =
        new IProductConfig() {
          public PrepEnvironment getPrepEnvironment() {
            return null;
          }

          public String getUserAgent() {
            return "prep-test";
          }
        };
    // The Tableau Cloud branch takes the base URL from the setting: here, the stand-in.
    client = new ContentServiceClient(standIn.baseUrl(), true, false, false, productConfig);
  }

  @AfterEach
  void stop() {
    // Stopped after every test so that each test gets its own fresh server and its own record of
    // received requests.
    standIn.stop();
  }

  /**
   * The session id given here is what appears in the x-tableau-auth header checked below; the XSRF
   * token is fixed.
   */
  private static VizportalAuthInfo auth(String sessionId) {
    return new VizportalAuthInfo.Builder().setWorkgroupSessionId(sessionId).setXsrfToken("x1").build();
  }

  @Test
  void postsConversationAndFeedback() {
    DatasourceField sales = new DatasourceField();
    sales.setName("Sales");
    sales.setDatatype(DatasourceField.DatatypeEnum.REAL);
    DatasourceMetadata metadata = new DatasourceMetadata().datasourceIdentifier("Prep");
    metadata.setFields(List.of(sales));
    AnalyticsAssistantRequest request = new AnalyticsAssistantRequest();
    // Only CALC_PREP is accepted, so the test expects a calc result in the reply.
    request.setIntentApplicationAccepts(ImmutableList.of(new Accept().intent(Accept.IntentEnum.CALC_PREP)));
    request.setUtterance(new Utterance().content("double the sales").source(Utterance.SourceEnum.USER));
    request.setDatasourceMetadata(metadata);

    // Sent with session s1. The exchange the server recorded is then read back from it.
    AnalyticsAssistantResponse response = client.postConversations(request, auth("s1"));

    assertEquals("[Sales]", response.getIntentApplicationDetection().getResult().getCalc());
    // Each recorded request is a map holding its headers and its parsed JSON body; index 0 is this
    // first call.
    Map<String, Object> sent = standIn.received().get(0);
    Map<?, ?> headers = (Map<?, ?>) sent.get("headers");
    assertEquals("s1", headers.get("x-tableau-auth"));
    // The accept header names the versioned conversations media type, not plain JSON.
    assertEquals("application/vnd.analytics-assistant.conversations.v1.0+json", headers.get("accept"));
    // The JSON pointer reaches the datatype of the first field and shows that REAL was written as
    // real.
    assertEquals("real", ((JsonNode) sent.get("body")).at("/datasourceMetadata/fields/0/datatype").asText());

    FeedbackRequest feedback = new FeedbackRequest();
    feedback.setGenerationId(response.getResponse().getId());
    feedback.setFeedback(FeedbackRequest.FeedbackEnum.GOOD);
    // postFeedback returns the server's reply text, which here names the verdict and the
    // generation id that was sent.
    assertEquals(
        "feedback GOOD recorded for " + response.getResponse().getId(),
        client.postFeedback(feedback, auth("s1")));
  }

  @Test
  void errorAnswerThrows() {
    FeedbackRequest feedback = new FeedbackRequest();
    // An empty feedback sent with a null session id gets an error answer, and the client throws it
    // instead of returning.
    assertThrows(ResponseProcessingException.class, () -> client.postFeedback(feedback, auth(null)));
  }
}
