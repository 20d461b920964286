package com.vallalor.loom.einsteingpt.copilot.intent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.config.IProductConfig;
import com.vallalor.loom.common.config.PrepEnvironment;
import com.vallalor.loom.contentservice.client.ContentServiceClient;
import com.vallalor.loom.einsteingpt.client.EinsteinGptClient;
import com.vallalor.loom.einsteingpt.client.api.LocalEinsteinApiClient;
import com.vallalor.loom.einsteingpt.client.config.EinsteinProperties;
import com.vallalor.loom.einsteingpt.client.model.UserChatMessage;
import com.vallalor.loom.einsteingpt.copilot.api.EinsteinCopilotRequest;
import com.vallalor.loom.einsteingpt.copilot.common.MustacheReloadableTemplateFactory;
import com.vallalor.loom.einsteingpt.copilot.common.PromptProvider;
import com.vallalor.loom.einsteingpt.copilot.config.CopilotProperties;
import com.vallalor.loom.einsteingpt.copilot.status.CopilotStatus;
import com.vallalor.loom.einsteingpt.copilot.status.CopilotStatusService;
import com.vallalor.loom.einsteingpt.copilot.status.StatusMapId;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.slf4j.MDC;

import stubs.contentservice.ContentServiceStandIn;
import stubs.llmgateway.LlmGatewayStandIn;

/**
 * Detects the intent of a copilot request through the content service stand-in, and with
 * bypassContentService through the LLM gateway stand-in; the status ends at DETERMINED_INTENT.
 */
class IntentDetectorTest {

  @Test
  void detectsIntentThroughContentServiceAndThroughGateway() throws Exception {
    ContentServiceStandIn contentService = ContentServiceStandIn.start(0);
    LlmGatewayStandIn gateway = LlmGatewayStandIn.start(0, "k1");
    // The program's request filter sets the request id that the gateway client sends as trace id.
    MDC.put("requestId", "r1");
    try {
      // A minimal product config: the prep environment is null and only a fixed user agent is
      // supplied.
      IProductConfig productConfig =
          new IProductConfig() {
            public PrepEnvironment getPrepEnvironment() {
              return null;
            }

            public String getUserAgent() {
              return "prep-test";
            }
          };
      ContentServiceClient contentServiceClient =
          new ContentServiceClient(contentService.baseUrl(), true, false, false, productConfig);
      EinsteinProperties einsteinProperties = new EinsteinProperties();
      // The nested Einstein settings object is created first, because the URL and tenant below are
      // set through getEinstein().
      einsteinProperties.setEinstein(new EinsteinProperties.Einstein());
      einsteinProperties.getEinstein().setUrl(gateway.url());
      einsteinProperties.getEinstein().setCoreTenantId("tenant-1");
      EinsteinGptClient einsteinGptClient =
          new EinsteinGptClient("openai", new LocalEinsteinApiClient(einsteinProperties, "k1"));
      CopilotProperties copilotProperties = new CopilotProperties();
      CopilotStatusService statusService = new CopilotStatusService();
      // The detector gets the same statusService and copilotProperties the test keeps, so the test
      // can read the status it writes and switch its route later.
      IntentDetector detector =
          new IntentDetector(
              contentServiceClient,
              einsteinGptClient,
              statusService,
              new PromptProvider(new MustacheReloadableTemplateFactory(copilotProperties)),
              copilotProperties);
      VizportalAdaptor vizportalAdaptor = new VizportalAdaptor();
      // The workgroup session id "s1" is the value the content service call must carry as its
      // x-tableau-auth header, checked further down.
      vizportalAdaptor.setServerAuthInfo(
          new VizportalAuthInfo.Builder().setWorkgroupSessionId("s1").setXsrfToken("x1").build());
      FlowEditSession session = new FlowEditSession("sess-1", 1, "site-1", 2, "ann", "u", "db", null);
      StatusMapId statusMapId = new StatusMapId(session, UUID.randomUUID());
      // An entry is registered at REQUEST_PENDING under statusMapId before detect runs, so the
      // test can read the status the detector leaves behind.
      statusService.addNewStatus(
          statusMapId,
          CopilotStatus.builder().statusMapId(statusMapId).status(CopilotStatus.Status.REQUEST_PENDING).build());

      // Through the content service: the utterance goes as the conversation's message.
      EinsteinCopilotRequest calcRequest = request("compute a new field of price times quantity");
      assertEquals(Intent.Calc, detector.detect(calcRequest, statusMapId, vizportalAdaptor));
      assertEquals(CopilotStatus.Status.DETERMINED_INTENT, statusService.getStatus(statusMapId).getStatus());
      // Index 0 is the first and only request the content service has received at this point.
      Map<String, Object> sent = contentService.received().get(0);
      assertEquals("s1", ((Map<?, ?>) sent.get("headers")).get("x-tableau-auth"));
      assertEquals(
          "compute a new field of price times quantity",
          ((JsonNode) sent.get("body")).at("/utterance/content").asText());
      // An empty gateway log shows that the first call never touched the LLM gateway.
      assertTrue(gateway.received().isEmpty());

      // Through the gateway: the intent prompt carries the user's messages.
      copilotProperties.setBypassContentService(true);
      assertEquals(
          Intent.FlowPlan,
          detector.detect(request("remove the rows with nulls"), statusMapId, vizportalAdaptor));
      // The content service count stays at 1 and the gateway count becomes 1, so the second call
      // used only the gateway.
      assertEquals(1, contentService.received().size());
      assertEquals(1, gateway.received().size());
      assertEquals("TableauPrepCopilot", ((Map<?, ?>) gateway.received().get(0).get("headers")).get("x-client-feature-id"));
    } finally {
      MDC.remove("requestId");
      gateway.stop();
      contentService.stop();
    }
  }

  /**
   * Builds a request holding only the user's message, an empty conversation history and the en_US
   * locale.
   */
  private static EinsteinCopilotRequest request(String text) {
    return EinsteinCopilotRequest.builder()
        .message(new UserChatMessage("user", text))
        .conversationHistory(List.of())
        .locale("en_US")
        .build();
  }
}
