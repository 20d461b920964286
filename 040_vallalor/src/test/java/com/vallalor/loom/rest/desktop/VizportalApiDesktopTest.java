/*
 * Boots the application in its desktop role on a free port against a local VizportalServerStandIn,
 * then drives /api/vizportalApi over HTTP. start creates the stub server and the Spring context
 * once for both tests, and stop tears them down. browserSignIn logs in at the stub server directly
 * to obtain session cookies. credentials turns those cookies into the JSON body that
 * setCredentials takes, and call or callApi sends it to the application. Both tests share one
 * server and one context, so each adds its own project, signs in itself and signs out at the end.
 */
package com.vallalor.loom.rest.desktop;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallalor.loom.rest.spring.LoomSpringApp;
import com.vallalor.loom.rest.spring.PropertySourceInitializer;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.web.server.context.WebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;

import stubs.vizportal.VizportalServerStandIn;

/** The desktop role's /api/vizportalApi against the server stand-in: sign in, browse, publish, download, sign out. */
class VizportalApiDesktopTest {
  /**
   * Given to the application as the ACCESS_TOKEN property and sent unchanged as the Authorization
   * header of every request to it.
   */
  private static final String TOKEN = "desktop-test-token";
  private static final ObjectMapper JSON = new ObjectMapper();
  private static VizportalServerStandIn server;
  private static ConfigurableApplicationContext context;
  /**
   * One client serves every request, both to the application and to the stub server.
   */
  private static final HttpClient CLIENT = HttpClient.newHttpClient();
  private static int port;

  @BeforeAll
  static void start() throws Exception {
    // Port 0 lets the stub pick a free port, which url() reports. "Sales" is the site name that
    // sign-in returns as siteName and that appears in the published flow's link.
    server = VizportalServerStandIn.start(0, "Sales", "2025.1");
    // The only user; browserSignIn always names ann, so only the password decides whether sign-in
    // succeeds.
    server.addUser("ann", "s3cret");
    // Set before app.run, and cleared again in stop so it does not outlive the class.
    System.setProperty("ACCESS_TOKEN", TOKEN);
    SpringApplication app = new SpringApplication(LoomSpringApp.class);
    app.addInitializers(new PropertySourceInitializer());
    app.setWebApplicationType(WebApplicationType.SERVLET);
    // server.port=0 picks a free port, which is read back from the web server just below.
    context = app.run("--maestro.desktop.app.enabled=true", "--maestro.bootstrap_servlet=true",
        "--maestro.desktop.poll_parent_pid=false", "--server.port=0");
    // The cast holds because the application type was set to SERVLET above.
    port = ((WebServerApplicationContext) context).getWebServer().getPort();
  }

  @AfterAll
  static void stop() {
    System.clearProperty("ACCESS_TOKEN");
    // context stays null if app.run threw, and the check lets stop still reach server.stop.
    if (context != null) {
      context.close();
    }
    server.stop();
  }

  /**
   * Adds the Vizportal API prefix; callApi is used directly for endpoints outside it.
   */
  private static HttpResponse<String> call(String method, String path, String body) throws Exception {
    return callApi(method, "/api/vizportalApi" + path, body);
  }

  private static HttpResponse<String> callApi(String method, String path, String body) throws Exception {
    // A null body sends no body at all, as the GET and sign-out calls need.
    HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path))
        .header("Authorization", TOKEN).header("Content-Type", "application/json")
        .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
    return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
  }

  /** Signs in at the server as a browser would and returns the session's cookies. */
  private static Map<String, String> browserSignIn(String password) throws Exception {
    // The password is spliced into the JSON as it is, so it must not contain quotes or
    // backslashes.
    HttpResponse<String> response = CLIENT.send(HttpRequest.newBuilder(URI.create(server.url() + "/vizportal/api/web/v1/login"))
        .POST(HttpRequest.BodyPublishers.ofString(
            "{\"method\":\"login\",\"params\":{\"username\":\"ann\",\"password\":\"" + password + "\"}}")).build(),
        HttpResponse.BodyHandlers.ofString());
    Map<String, String> cookies = new HashMap<>();
    // Keeps each cookie's name=value part before the first semicolon; splitting at the first '='
    // only keeps any '=' inside the value, so "a=b=c; Path=/" gives key "a" and value "b=c".
    for (String c : response.headers().allValues("Set-Cookie")) {
      String[] kv = c.split(";")[0].split("=", 2);
      cookies.put(kv[0], kv[1]);
    }
    return cookies;
  }

  /**
   * A missing cookie becomes "none", so a refused sign-in still yields a well-formed body, and the
   * application rather than the test must reject it.
   */
  private static String credentials(Map<String, String> cookies) {
    return "{\"serverHostUrl\": \"" + server.url() + "\", \"workgroupSessionId\": \""
        + cookies.getOrDefault("workgroup_session_id", "none") + "\", \"xsrfToken\": \""
        + cookies.getOrDefault("XSRF-TOKEN", "none") + "\"}";
  }

  @Test
  void signsInBrowsesPublishesDownloadsAndSignsOut() throws Exception {
    // The returned project id is used as projectLuid and is searched for in the project listing.
    String project = server.addProject("Flows", null);
    byte[] content = "a packaged flow".getBytes();
    // The returned id is downloaded later, and the downloaded file is compared byte for byte with
    // content.
    String flowId = server.addFlow(content);
    // The pre-check below warns of any file input whose directory lies outside /srv/data.
    server.setFlowInputAllowList(List.of("/srv/data"));

    // A session of a wrong password is refused; the program stays signed out.
    assertEquals(500, call("POST", "/setCredentials", credentials(browserSignIn("wrong"))).statusCode());
    // isSignedIn answers with a bare "true" or "false" body.
    assertEquals("false", call("GET", "/isSignedIn", null).body());

    HttpResponse<String> signedIn = call("POST", "/setCredentials", credentials(browserSignIn("s3cret")));
    // The body is the failure message, so a wrong status shows the application's error.
    assertEquals(200, signedIn.statusCode(), signedIn.body());
    JsonNode user = JSON.readTree(signedIn.body());
    assertEquals("ann", user.get("userName").asText());
    assertEquals("Sales", user.get("siteName").asText());
    assertEquals("true", call("GET", "/isSignedIn", null).body());

    // The shared resource browses the signed-in site.
    HttpResponse<String> projects = call("GET", "/projects", null);
    assertTrue(projects.body().contains(project), projects.body());

    // A minimal flow with no nodes or connections, enough for publishing to succeed.
    String flow = "{\"flow\": {\"majorVersion\": 1, \"minorVersion\": 3, \"documentId\": \"9f1c2d3e-0000-4000-8000-0000000000aa\","
        + " \"initialNodes\": [], \"connections\": {}, \"nodes\": {}}, \"displaySettings\": {\"majorVersion\": 1,"
        + " \"minorVersion\": 0}, \"maestroMetadata\": {\"majorVersion\": 1, \"minorVersion\": 1}}";
    // The pre-check warns of a file input outside the server's allowed input paths.
    String reading = "{\"loomDoc\": {\"initialNodes\": [], \"nodes\": {}, \"connections\": {\"c1\": {\"connectionType\":"
        + " \".v1.SqlConnection\", \"id\": \"c1\", \"name\": \"orders\", \"connectionAttributes\": {\"class\": \"textscan\","
        + " \"directory\": \"/tmp/other\", \"filename\": \"o.csv\"}}}}}";
    // The directory /tmp/other lies outside /srv/data, so exactly one warning is expected, and it
    // names that directory.
    JsonNode warnings = JSON.readTree(call("POST", "/publishFlowPreCheck", reading).body()).get("flowWarnings");
    assertEquals(1, warnings.size(), warnings.toString());
    assertTrue(warnings.get(0).asText().contains("/tmp/other"), warnings.toString());
    // /srv/data/in lies under the allowed path, so the whole body must be an empty warning list.
    assertEquals("{\"flowWarnings\":[]}", call("POST", "/publishFlowPreCheck", reading.replace("/tmp/other", "/srv/data/in")).body());
    HttpResponse<String> published = call("POST", "/publishFlow", "{\"flowName\": \"Nightly\", \"projectLuid\": \"" + project
        + "\", \"flowTags\": [\"daily\"], \"connectionAuthenticationInfo\": {}, \"maestroDocument\": " + flow + "}");
    assertEquals(200, published.statusCode(), published.body());
    // The stub server assigns the flow's id, so it is looked up by project and name.
    String publishedId = server.flow(project, "Nightly").get("id");
    assertTrue(published.body().contains("/#/site/Sales/flows/" + publishedId), published.body());

    // Downloads the flow added at the start, not the one just published; the reply gives the path
    // of a local file.
    JsonNode download = JSON.readTree(call("GET", "/downloadFlow/" + flowId, null).body());
    assertTrue(download.get("success").asBoolean(), download.toString());
    assertArrayEquals(content, Files.readAllBytes(Path.of(download.get("filePath").asText())));

    assertEquals(200, call("POST", "/signOut", null).statusCode());
    assertEquals("false", call("GET", "/isSignedIn", null).body());
  }

  @Test
  void convertsAnInputToADatasourceAndPublishesIt() throws Exception {
    String project = server.addProject("Sources", null);
    Path dir = Files.createTempDirectory("convert-publish");
    Files.writeString(dir.resolve("orders.csv"), "id,amount\n1,10\n2,20\n");
    // Signs in itself, because the other test ends signed out and the order of tests is not fixed.
    assertEquals(200, call("POST", "/setCredentials", credentials(browserSignIn("s3cret"))).statusCode());
    // filename holds the CSV's full path, not just its name.
    String attributes = "{\"class\": \"textscan\", \"directory\": \"" + dir + "\", \"filename\": \""
        + dir.resolve("orders.csv") + "\"}";
    // %1$s appears twice, so the connection and the input node carry identical attributes.
    String doc = """
        {"connections": {"c1": {"connectionType": ".v1.SqlConnection", "id": "c1", "name": "orders",
           "connectionAttributes": %1$s}}, "initialNodes": ["in"], "nodeProperties": {},
         "nodes": {"in": {"nodeType": ".v2022_4_1.LoadCsv", "id": "in", "name": "orders", "baseType": "input",
                          "connectionId": "c1", "connectionAttributes": %1$s, "separator": ",", "containsHeaders": true,
                          "fields": [], "actions": [], "nextNodes": []}}}""".formatted(attributes);
    // Sent outside the /api/vizportalApi prefix, hence callApi; "in" is the input node's id in
    // doc.
    HttpResponse<String> published = callApi("POST", "/api/convertAndPublishDatasource", """
        {"loomDoc": %s, "nodeId": "in", "filePath": "%s", "projectLuid": "%s", "datasourceName": "Orders"}"""
        .formatted(doc, dir.resolve("flow.tfl"), project));
    assertEquals(200, published.statusCode(), published.body());
    JsonNode datasource = JSON.readTree(published.body());
    assertEquals(server.datasource(project, "Orders").get("id"), datasource.get("datasourceId").asText());
    // The published .tds describes the CSV the input reads.
    String tds = new String(server.datasourceContents(project, "Orders").get(0));
    assertTrue(tds.contains("orders.csv") && tds.contains("amount"), tds);
    assertEquals(200, call("POST", "/signOut", null).statusCode());
  }
}
