package com.vallalor.loom.rest.desktop;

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

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.web.server.context.WebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;

/** The desktop role runs flows and answers requests on their cached results over HTTP. */
class DesktopFlowAndCacheOperationsTest {
  /**
   * The same value is set as ACCESS_TOKEN before the app starts and sent by call in the
   * Authorization header.
   */
  private static final String TOKEN = "desktop-test-token";
  private static final ObjectMapper JSON = new ObjectMapper();

  @TempDir static Path dir;
  private static ConfigurableApplicationContext context;
  private static final HttpClient CLIENT = HttpClient.newHttpClient();
  private static int port;

  @BeforeAll
  static void start() {
    // This is set before run so the app sees it while starting, and stop clears it so later test
    // classes do not inherit it.
    System.setProperty("ACCESS_TOKEN", TOKEN);
    SpringApplication app = new SpringApplication(LoomSpringApp.class);
    app.addInitializers(new PropertySourceInitializer());
    app.setWebApplicationType(WebApplicationType.SERVLET);
    // server.port=0 picks a free port, which the next line reads back from the running web server.
    context =
        app.run(
            "--maestro.desktop.app.enabled=true",
            "--maestro.bootstrap_servlet=true",
            "--server.port=0");
    port = ((WebServerApplicationContext) context).getWebServer().getPort();
  }

  @AfterAll
  static void stop() {
    System.clearProperty("ACCESS_TOKEN");
    // context stays null if start failed before run returned, so the check avoids a
    // NullPointerException during cleanup.
    if (context != null) {
      context.close();
    }
  }

  private static JsonNode call(String method, String path, String body) throws Exception {
    HttpRequest request =
        HttpRequest.newBuilder(URI.create("http://localhost:" + port + path))
            .header("Authorization", TOKEN)
            .header("Content-Type", "application/json")
            .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body))
            .build();
    HttpResponse<String> response = CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
    assertEquals(200, response.statusCode(), path + ": " + response.body());
    // An empty body maps to null, which waitForEnd takes to mean the run's status has been
    // dropped.
    return response.body().isEmpty() ? null : JSON.readTree(response.body());
  }

  private static String doc(String orders) throws Exception {
    return doc("orders.csv", orders);
  }

  /** A CSV of orders, loaded and written to totals-FILE, as the document of a request. */
  private static String doc(String file, String orders) throws Exception {
    // The file is written before the document is built, so the run finds it. For file "orders.csv"
    // the output becomes dir/totals-orders.csv in the same folder.
    Files.writeString(dir.resolve(file), orders);
    String attributes = "{\"class\": \"textscan\", \"directory\": \"" + dir + "\", \"filename\": \""
        + dir.resolve(file) + "\"}";
    // %1$s is used twice, so the connection and the load node carry the same attributes. %2$s is
    // the output path.
    return """
        {"connections": {"c1": {"connectionType": ".v1.SqlConnection", "id": "c1", "name": "orders",
           "connectionAttributes": %1$s}}, "initialNodes": ["in"], "nodeProperties": {},
         "nodes": {"in": {"nodeType": ".v2022_4_1.LoadCsv", "id": "in", "name": "orders", "baseType": "input",
                          "connectionId": "c1", "connectionAttributes": %1$s, "separator": ",", "containsHeaders": true,
                          "fields": [], "actions": [],
                          "nextNodes": [{"namespace": "Default", "nextNodeId": "out", "nextNamespace": "Default"}]},
                   "out": {"nodeType": ".v1.WriteToCsv", "id": "out", "name": "totals", "baseType": "output",
                           "csvOutputFile": "%2$s"}}}""".formatted(attributes, dir.resolve("totals-" + file));
  }

  /** Starts a run of the document to a node and waits until it no longer runs; its last status. */
  private static JsonNode run(String doc, String node, String mode) throws Exception {
    JsonNode started = call("POST", "/api/flowOperations", """
        {"compMode": "%s", "doc": %s, "runToSpecifiers": [{"type": "node", "nodeId": "%s"}]}"""
        .formatted(mode, doc, node));
    // Jackson gives "" for a missing field and "null" for a JSON null, so the check rejects both
    // before polling.
    String uuid = started.path("flowState").path("uuid").asText();
    assertTrue(!uuid.isEmpty() && !"null".equals(uuid), started.toString());
    return waitForEnd(uuid);
  }

  /** The status of a run once it no longer runs (null once it is dropped). */
  private static JsonNode waitForEnd(String uuid) throws Exception {
    JsonNode state = null;
    // At 1200 polls 100 ms apart, a run gets about 120 seconds to end before the AssertionError.
    for (int i = 0; i < 1200; i++) {
      state = call("GET", "/api/flowOperations/" + uuid, null);
      String running = state == null ? "" : state.path("status").path("runningStatus").asText();
      // Only these four statuses end the wait. Any other status keeps polling.
      if (state == null || running.equals("Finished") || running.equals("Failed") || running.equals("FailedToStart")
          || running.equals("Cancelled")) {
        return state;
      }
      Thread.sleep(100);
    }
    throw new AssertionError("the run " + uuid + " did not end: " + state);
  }

  @Test
  void flowOperationsStartReportListAndCancelRunsAndCacheRequestsReadTheirRows() throws Exception {
    String doc = doc("city,total\nOslo,1.5\nBergen,2\nOslo,3\n");

    // list: the flows of the document
    JsonNode flows = call("POST", "/api/flowOperations/flows", doc);
    assertTrue(flows.path("flowsMetadata").toString().contains("out"), flows.toString());

    // start and status: a batch run writes the output
    JsonNode done = run(doc, "out", "Batch");
    assertEquals("Finished", done.path("status").path("runningStatus").asText(), done.toString());
    // Four lines are the header plus the three input rows.
    assertEquals(4, Files.readAllLines(dir.resolve("totals-orders.csv")).size());

    // cancel: a run stopped while it reads a long input ends cancelled, without its output
    StringBuilder many = new StringBuilder("city,total\n");
    // 400,000 rows make the input long enough that the run is still reading when the DELETE below
    // arrives.
    for (int i = 0; i < 400_000; i++) {
      many.append("c").append(i).append(',').append(i).append('\n');
    }
    JsonNode started = call("POST", "/api/flowOperations", """
        {"compMode": "Batch", "doc": %s, "runToSpecifiers": [{"type": "node", "nodeId": "out"}]}"""
        .formatted(doc("many.csv", many.toString())));
    String uuid = started.path("flowState").path("uuid").asText();
    // The DELETE is sent right after the start, without waiting, and answers a JSON true.
    assertEquals(true, call("DELETE", "/api/flowOperations/" + uuid, null).asBoolean());
    // cancel drops the run's status; an event of the stopping run may still record it cancelled
    JsonNode cancelled = waitForEnd(uuid);
    assertTrue(cancelled == null || cancelled.path("status").path("runningStatus").asText().equals("Cancelled"),
        String.valueOf(cancelled));
    assertTrue(Files.notExists(dir.resolve("totals-many.csv")));

    // cacheRequest: the rows of a debug run's cached result
    String flowHash = run(doc, "in", "Debug").path("status").path("flowHash").asText();
    JsonNode cached = call("POST", "/api/cacheOperations", """
        {"flowHash": "%s", "analyzerDescriptor": {"type": "simpleResultAnalyzerDescriptor"}}""".formatted(flowHash));
    assertEquals("Finished", cached.path("flowState").path("status").path("runningStatus").asText(), cached.toString());
    // Each row lists total before city. The input text "2" comes back as the number 2.0.
    assertEquals("[[1.5,\"Oslo\"],[2.0,\"Bergen\"],[3.0,\"Oslo\"]]",
        cached.path("analyzerResults").path("simpleResultAnalyzerDescriptor").path("rowValues").toString());

    // querycache: refreshed (the engine's query cache is off by default, so nothing is asked of it)
    call("POST", "/api/querycache/refresh", null);
  }

  @Test
  void cacheOperationsRunAnalyzersOnACachedResultAndListTheDataRoles() throws Exception {
    // This test makes its own Debug run instead of relying on the cache left by the other test,
    // because the order of tests is not fixed.
    JsonNode done = run(doc("city,total\nOslo,1.5\nBergen,2\nOslo,3\n"), "in", "Debug");
    String flowHash = done.path("status").path("flowHash").asText();

    // A limit of 2 returns only the first two of the three cached rows.
    JsonNode one = call("POST", "/api/cacheOperations/runAnalyzerOnCacheRequest", """
        {"uuid": "00000000-0000-0000-0000-000000000001", "flowHash": "%s",
         "preAnalyzerTransforms": {}, "analyzerDescriptor": {"type": "simpleResultAnalyzerDescriptor", "limit": 2}}"""
        .formatted(flowHash));
    assertEquals("[[1.5,\"Oslo\"],[2.0,\"Bergen\"]]",
        one.path("results").path("simpleResultAnalyzerDescriptor").path("rowValues").toString(), one.toString());

    // each analyzer's result under the caller's key
    JsonNode composite = call("POST", "/api/cacheOperations/runCompositeAnalyzer", """
        {"uuid": "00000000-0000-0000-0000-000000000002", "flowHash": "%s", "preAnalyzerTransforms": {},
         "analyzerDescriptors": {"first": {"type": "simpleResultAnalyzerDescriptor", "limit": 1},
                                 "all": {"type": "simpleResultAnalyzerDescriptor"}}}""".formatted(flowHash));
    assertEquals(1, composite.path("results").path("first").path("rowValues").size(), composite.toString());
    assertEquals(3, composite.path("results").path("all").path("rowValues").size(), composite.toString());

    // an analyzer whose query needs the engine's functions, which the desktop's unlicensed engine
    // refuses, and a result no longer cached: errors in the answer, not failures of the call
    JsonNode count = call("POST", "/api/cacheOperations/runAnalyzerOnCacheRequest", """
        {"flowHash": "%s", "preAnalyzerTransforms": {}, "analyzerDescriptor": {"type": "totalRowCountAnalyzerDescriptor"}}"""
        .formatted(flowHash));
    // Both failures still return 200. The error shows as the first entry of
    // errorInfo.generalErrors, with its type as the only thing checked.
    assertEquals("UnexpectedAnalyzerResults", count.path("errorInfo").path("generalErrors").path(0).path("errorType").asText());
    JsonNode gone = call("POST", "/api/cacheOperations/runAnalyzerOnCacheRequest", """
        {"flowHash": "gone", "preAnalyzerTransforms": {}, "analyzerDescriptor": {"type": "simpleResultAnalyzerDescriptor"}}""");
    // "gone" is not the hash of any run, so nothing is cached under it.
    assertEquals("NoCacheResourceException", gone.path("errorInfo").path("generalErrors").path(0).path("errorType").asText());

    // the built-in data roles; the custom ones need a server signed in to
    JsonNode roles = call("GET", "/api/cacheOperations/getSemanticRoles", null);
    assertTrue(roles.path("builtIn").toString().contains("\"id\":\"builtin:email\""), roles.toString());
    // custom is JSON null, not an empty list, because no server is signed in.
    assertTrue(roles.path("custom").isNull(), roles.toString());
    // The preview endpoint must give exactly the same roles as the full list.
    assertEquals(roles, call("GET", "/api/cacheOperations/getSemanticRolesPreview", null));
  }
}
