/*
 * Builds the application with PropertySourceInitializer and a servlet web type, then runs it in
 * the flow-editor role on a free port. try-with-resources closes the context whatever the outcome.
 * The test checks that the role's settings were loaded, that liveness is UP, and that both health
 * indicators exist. It then polls /check_status until the scheduled check has run and the engine
 * reports UP.
 */
package com.vallalor.loom.rest.spring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.web.server.context.WebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;

/** Starts the program as its start command does, in the flow-editor role, and asks its health. */
class LoomSpringAppStartTest {

  @Test
  void flowEditorRoleStartsAndAnswersHealthCheck() throws Exception {
    SpringApplication app = new SpringApplication(LoomSpringApp.class);
    // Added before run, so the settings file for the role is already in the environment when the
    // property is read below.
    app.addInitializers(new PropertySourceInitializer());
    app.setWebApplicationType(WebApplicationType.SERVLET);

    try (ConfigurableApplicationContext context =
        app.run("--process_type=floweditor", "--server.port=0")) {
      // The role's settings file was chosen by process_type.
      assertEquals(
          "IN_MEMORY", context.getEnvironment().getProperty("maestro.floweditor.sessionStorage"));

      // The port actually bound, since 0 was asked for.
      int port = ((WebServerApplicationContext) context).getWebServer().getPort();
      // The program itself is up; the whole answers too, with Minerva and VizPortal in it (no
      // server here, so it reads DOWN, 503).
      HttpResponse<String> liveness = get(port, "/actuator/health/liveness");
      assertEquals(200, liveness.statusCode());
      assertTrue(liveness.body().contains("\"status\":\"UP\""), liveness.body());
      assertTrue(context.containsBean("minervaHealthIndicator"));
      assertTrue(context.containsBean("vizPortalHealthIndicator"));
      HttpResponse<String> health = get(port, "/actuator/health");
      // Only checks that a status field is present, because the overall result may read DOWN.
      assertTrue(health.body().contains("\"status\":"), health.body());
      // The flow editor's own check: itself healthy, and Minerva up, the data engine it started at
      // start (the stand-in that TABMINERVA points at), once the scheduled check (every 10 s) ran.
      HttpResponse<String> status = get(port, "/check_status");
      // Up to 60 retries at 250 ms, about 15 s, which is longer than the 10 s interval of the
      // scheduled check.
      for (int i = 0; i < 60 && status.statusCode() != 200; i++) {
        Thread.sleep(250);
        status = get(port, "/check_status");
      }
      assertEquals(200, status.statusCode(), status.body());
      // Both the editor's own entry and the engine's entry must appear in the same body.
      assertTrue(status.body().contains("\"name\":\"Flow Editor\",\"status\":\"HEALTHY\""), status.body());
      assertTrue(status.body().contains("{\"name\":\"Minerva\",\"status\":\"UP\""), status.body());
    }
  }

  /**
   * Sends a plain GET with a new client each time and returns the response whatever its status.
   */
  private static HttpResponse<String> get(int port, String path) throws Exception {
    return HttpClient.newHttpClient()
        .send(
            HttpRequest.newBuilder(URI.create("http://localhost:" + port + path)).build(),
            HttpResponse.BodyHandlers.ofString());
  }
}
