/*
 * Signs a user in at a VizportalServerStandIn over its login API, registers that workgroup session
 * with a ContentServerStandIn, and starts the flow editor with authentication and multi-tenancy
 * on, pointed at that server. Every request then carries the login cookies and the XSRF token. The
 * test checks the default project, the error when the server names none, a project's ancestors and
 * the flow write permission. The get helper performs the authenticated GET and demands status 200.
 */
package com.vallalor.loom.floweditor.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallalor.loom.floweditor.FlowEditorRoleTest;
import com.vallalor.microservices.common.v1.Actor;
import com.vallalor.stubs.content.ContentServerStandIn;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.springframework.context.ConfigurableApplicationContext;

import stubs.vizportal.VizportalServerStandIn;

/**
 * The flow-editor role signed in at the server (each request's own session): /api/projects gives the
 * site's default project the server names, the web-edit /api/vizportalApi a project's ancestors from the
 * server and whether the user may write a flow.
 */
class ProjectsAndVizportalApiOnFlowEditorTest {
  private static final String SITE = "def5643c-fdf0-47e9-aa8e-2187735ffa9d";
  private static final String USER = "9a1b7c3e-0d2f-4e5a-8b6c-7d8e9f0a1b2c";

  @Test
  void projectsAndAncestorsAndFlowPermissionsOfTheSignedInUser() throws Exception {
    // Port 0 lets the server pick a free port; its url() is read back below for the login and for
    // the role's host setting.
    VizportalServerStandIn server = VizportalServerStandIn.start(0, "default", "2025.1.0");
    server.addUser("ann", "s3cret");
    String sales = server.addProject("Sales", null);
    String west = server.addProject("West", sales);
    // This id is what the role must report back from /api/projects/default.
    server.setDefaultProjectId(42);
    HttpResponse<String> login = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
        URI.create(server.url() + "/vizportal/api/web/v1/login")).POST(HttpRequest.BodyPublishers.ofString(
        "{\"params\":{\"username\":\"ann\",\"password\":\"s3cret\"}}")).build(), HttpResponse.BodyHandlers.ofString());
    // Each Set-Cookie value keeps only its name=value part before the first ';', and the parts are
    // joined with '; ' into one Cookie header value.
    String cookies = String.join("; ", login.headers().allValues("Set-Cookie").stream().map(c -> c.split(";")[0]).toList());
    // Both patterns match the whole cookie string, so the captured value replaces it; if a cookie
    // were missing, the string would come back unchanged.
    String wsid = cookies.replaceAll(".*workgroup_session_id=([^;]*).*", "$1");
    String xsrf = cookies.replaceAll(".*XSRF-TOKEN=([^;]*).*", "$1");
    ObjectMapper json = new ObjectMapper();
    try (ContentServerStandIn content = new ContentServerStandIn(0).start().resolveServiceNames();
        ConfigurableApplicationContext context = FlowEditorRoleTest.start("--maestro.authentication.mode=on",
            "--maestro.authentication.multi_tenancy=on",
            "--vizportal.http_api.host=" + URI.create(server.url()).getAuthority())) {
      // This entry lets the role resolve the caller behind the workgroup_session_id cookie as user
      // 7, named ann, on site 1.
      content.addSession(wsid, Actor.newBuilder().setSessionId(wsid).setSiteId(1).setUserId(7).setUsername("ann")
          .setUserLuid(USER).setSiteLuid(SITE).build());

      // The server names the default project; the role's (mocked) project service describes it.
      JsonNode project = json.readTree(get(context, "/api/projects/default", cookies, xsrf));
      assertEquals(42, project.get("id").asInt(), project.toString());
      assertEquals("Project 42", project.get("name").asText());
      // With no default project named, there is nothing to describe, so any status of 400 or above
      // passes.
      server.setDefaultProjectId(null);
      HttpResponse<String> none = FlowEditorRoleTest.send(context, HttpRequest.newBuilder(
          FlowEditorRoleTest.uri(context, "/api/projects/default")).header("Cookie", cookies).header("X-XSRF-TOKEN", xsrf));
      assertTrue(none.statusCode() >= 400, none.body());

      String ancestors = get(context, "/api/vizportalApi/project/" + west + "/ancestors", cookies, xsrf);
      // West was added under Sales, so the ancestors of West must include the id of Sales.
      assertTrue(ancestors.contains(sales), ancestors);
      assertEquals("true", get(context, "/api/vizportalApi/flow/flow-1/permissions/write", cookies, xsrf));
    } finally {
      server.stop();
    }
  }

  /**
   * Sends an authenticated GET to the role and returns the body; the path is put in the failure
   * message so a failed call shows which request it was.
   */
  private static String get(ConfigurableApplicationContext context, String path, String cookies, String xsrf)
      throws Exception {
    HttpResponse<String> response = FlowEditorRoleTest.send(context, HttpRequest.newBuilder(FlowEditorRoleTest.uri(context, path))
        .header("Cookie", cookies).header("X-XSRF-TOKEN", xsrf));
    assertEquals(200, response.statusCode(), path + ": " + response.body());
    return response.body();
  }
}
