/*
 * Starts a server stub holding one user and an LLM gateway stub, sets the ACCESS_TOKEN system
 * property, and then boots the whole LoomSpringApp in the desktop role on a free port, wired to
 * the gateway. Every call to the program goes through post(), which carries the same token. The
 * order matters. The copilot call is refused first. The stub then allows the agent, the test signs
 * in to the stub directly for its cookies, and the program is handed those cookies through
 * setCredentials. Only after that do the copilot and feedback calls reach the gateway, and the
 * session is signed out. The finally block closes the context, clears the property, turns the flag
 * off and stops both stubs.
 */
package com.vallalor.loom.rest.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.rest.spring.LoomSpringApp;
import com.vallalor.loom.rest.spring.PropertySourceInitializer;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.web.server.context.WebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;

import stubs.llmgateway.LlmGatewayStandIn;
import stubs.vizportal.VizportalServerStandIn;

/**
 * The desktop role's /api/tableauGPTResource: refused until the signed-in user may use the agent, then the
 * copilot asks the LLM gateway stand-in for the intent (an unknown one ends in its error) and feedback
 * reaches the gateway.
 */
class TableauGPTResourceDesktopTest {
  /**
   * Must equal the ACCESS_TOKEN system property the program reads at start, because post() sends
   * it unchanged as the Authorization header.
   */
  private static final String TOKEN = "desktop-test-token";
  /**
   * One client reused for every request, including the direct sign-in to the server stub.
   */
  private static final HttpClient CLIENT = HttpClient.newHttpClient();
  private static final ObjectMapper JSON = new ObjectMapper();

  @Test
  void copilotAndFeedbackAnswerForAnAgentUser() throws Exception {
    // Port 0 lets the stub choose a free port; its url() is used both for the sign-in and for
    // setCredentials.
    VizportalServerStandIn server = VizportalServerStandIn.start(0, "Sales", "2025.1");
    server.addUser("ann", "s3cret");
    // The key given here matches the apiKey passed to the program, so the gateway stub accepts the
    // program's requests.
    LlmGatewayStandIn gateway = LlmGatewayStandIn.start(0, "k1");
    // Set before app.run so the starting program picks the token up.
    System.setProperty("ACCESS_TOKEN", TOKEN);
    SpringApplication app = new SpringApplication(LoomSpringApp.class);
    app.addInitializers(new PropertySourceInitializer());
    app.setWebApplicationType(WebApplicationType.SERVLET);
    // Stays null if run throws, so the finally block closes only a context that started.
    ConfigurableApplicationContext context = null;
    try {
      // Desktop role with the bootstrap servlet, no polling of a parent process, a free port, the
      // copilot flag on, and the content service bypassed so copilot calls go straight to the
      // gateway stub's URL, key and tenant.
      context = app.run("--maestro.desktop.app.enabled=true", "--maestro.bootstrap_servlet=true",
          "--maestro.desktop.poll_parent_pid=false", "--server.port=0",
          "--maestro.feature-flags[einsteinCopilotForPrep]=true", "--floweditor.copilot.bypass_content_service=true",
          "--floweditor.salesforce.einstein.url=" + gateway.url(), "--floweditor.salesforce.einstein.apiKey=k1",
          "--floweditor.salesforce.einstein.coreTenantId=tenant-1");
      // The port the embedded server actually bound, since 0 was asked for.
      int port = ((WebServerApplicationContext) context).getWebServer().getPort();
      // The flag as the settings give it (the JVM's flags are set once, by the first program started in it).
      FeatureFlags.initialize(Map.of("einsteinCopilotForPrep", true));
      // One user message, an empty history, an empty flow document and one selected node path,
      // reused for both copilot calls.
      String copilot = "{\"lastMessage\": {\"role\": \"user\", \"content\": \"hello there\"}, \"history\": [],"
          + " \"loomDoc\": {\"initialNodes\": [], \"nodes\": {}, \"connections\": {}}, \"selectedNodePaths\": [\"in\"],"
          + " \"flowHash\": \"h1\", \"locale\": \"en_US\"}";
      // The user may not use the agent yet, so the program answers 403 before it contacts the
      // gateway.
      assertEquals(403, post(port, "/api/tableauGPTResource/copilot", copilot).statusCode());

      // The user the desktop signs in as may use the agent.
      server.setCanUsePrepAgent(true);
      // Signs in to the server stub the way a browser would, only to collect the session cookies
      // it sets.
      HttpResponse<String> response = CLIENT.send(HttpRequest.newBuilder(URI.create(server.url() + "/vizportal/api/web/v1/login"))
          .POST(HttpRequest.BodyPublishers.ofString("{\"method\":\"login\",\"params\":{\"username\":\"ann\",\"password\":\"s3cret\"}}"))
          .build(), HttpResponse.BodyHandlers.ofString());
      Map<String, String> cookies = new HashMap<>();
      for (String c : response.headers().allValues("Set-Cookie")) {
        // Keeps the name=value part before the first ';', and the limit of 2 leaves any '=' inside
        // the value; for example "XSRF-TOKEN=ab=; Path=/" gives key "XSRF-TOKEN" and value "ab=".
        String[] kv = c.split(";")[0].split("=", 2);
        cookies.put(kv[0], kv[1]);
      }
      // Hands the program the server URL and the two cookie values, so its later calls to the
      // server act as the signed-in user.
      assertEquals(200, post(port, "/api/vizportalApi/setCredentials", "{\"serverHostUrl\": \"" + server.url()
          + "\", \"workgroupSessionId\": \"" + cookies.get("workgroup_session_id") + "\", \"xsrfToken\": \""
          + cookies.get("XSRF-TOKEN") + "\"}").statusCode());

      // With credentials set, the same request passes the permission check and goes to the
      // gateway; the assertions expect an ERROR status whose body mentions "other".
      HttpResponse<String> unknown = post(port, "/api/tableauGPTResource/copilot", copilot);
      JsonNode answer = JSON.readTree(unknown.body());
      assertEquals("ERROR", answer.get("status").asText(), unknown.body());
      assertTrue(unknown.body().contains("other"), unknown.body());
      // Reduces the first recorded request's path to its trailing "/generations", so any prefix is
      // ignored; "/v1/x/generations" becomes "/generations", while a path ending otherwise stays
      // unchanged and fails the comparison.
      assertEquals("/generations", String.valueOf(gateway.received().get(0).get("path")).replaceAll(".*(/generations)$", "$1"));

      HttpResponse<String> feedback = post(port, "/api/tableauGPTResource/copilot/sendFeedback",
          "{\"feedbackId\": \"f1\", \"generationId\": \"g1\", \"feedback\": \"GOOD\", \"feedbackText\": \"fine\"}");
      assertEquals(200, feedback.statusCode(), feedback.body());
      // The newest request the gateway recorded must carry the generation id g1 from the feedback
      // body.
      assertTrue(String.valueOf(gateway.received().get(gateway.received().size() - 1).get("body")).contains("g1"));
      // Signed out, the desktop's one server session (kept for the whole JVM) is left to the next program.
      assertEquals(200, post(port, "/api/vizportalApi/signOut", "").statusCode());
    } finally {
      if (context != null) {
        context.close();
      }
      System.clearProperty("ACCESS_TOKEN");
      // Turns the flag off explicitly, so later tests in this JVM do not inherit the copilot
      // feature.
      FeatureFlags.initialize(Map.of("einsteinCopilotForPrep", false));
      gateway.stop();
      server.stop();
    }
  }

  /**
   * Always sends JSON with the token header and returns the response whatever its status, so
   * callers assert on 403 and 200 themselves.
   */
  private static HttpResponse<String> post(int port, String path, String body) throws Exception {
    return CLIENT.send(HttpRequest.newBuilder(URI.create("http://localhost:" + port + path)).header("Authorization", TOKEN)
        .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body)).build(),
        HttpResponse.BodyHandlers.ofString());
  }
}
