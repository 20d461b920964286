/*
 * An end-to-end test. It starts an org server and fills it with a folder and a prediction
 * definition. It points the JVM's SSL defaults and the engine's trust store at that server, writes
 * a sign-ins file, and boots the whole Spring app in the desktop role on a free port. It then
 * drives the app over HTTP: post sends every call with the shared token and requires a 200, and
 * run starts a flow and polls its state until it ends. Every global change (system properties, the
 * default SSL context, the files written) is undone in the finally block.
 */
package com.vallalor.loom.common.resources.salesforce.crma;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.web.server.context.WebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;

import stubs.salesforce.SalesforceStandIn;

/**
 * The desktop role (its settings: predictions v2) answers /api/salesforce/crma and /api/predictions/salesforce
 * from the CRM org's stand-in, with the token the engine gets from the org for the connection's user (its
 * sign-ins file, TABMINERVA_SIGN_INS, holds the user's password), uploads a flow's rows to a dataset and
 * ingests them into a data cloud object.
 */
class SalesforceResourcesOnDesktopTest {
  /**
   * Sent as the Authorization header on every request and set as the ACCESS_TOKEN system property
   * before the app starts, so both sides hold the same value.
   */
  private static final String TOKEN = "desktop-test-token";

  @Test
  void crmAnalyticsFoldersAndPredictionDefinitionsAnswerOnTheRunningApp() throws Exception {
    // The org keeps running until org.stop() at the end of the finally block, so every app call
    // below can reach it.
    SalesforceStandIn org = SalesforceStandIn.start(0);
    org.addUser("ann@example.org", "s3cret");
    org.addFolder("00l1", "SharedApp", "Shared App");
    // The definition's field map has one key, visits, which is why fieldNames is later expected to
    // hold exactly that one name.
    org.addPredictionDefinition("1OR01", "Churn", "churn_score", 5.0, new LinkedHashMap<>(Map.of("visits", 2.0)));
    // Saved so the finally block can restore the default context for the whole JVM.
    SSLContext previous = SSLContext.getDefault();
    // The program's HTTP clients trust the JVM's default context and trust store: here the org's certificate;
    // the engine it spawns trusts the trust store TABMINERVA_TRUST_STORE names.
    SSLContext.setDefault(org.clientSslContext());
    // The environment variable must be set before the test runs, because Path.of throws on a null
    // string.
    Path trustStore = Path.of(System.getenv("TABMINERVA_TRUST_STORE"));
    org.writeTrustStore(trustStore);
    // These three properties make the JVM trust the store file just written. The stated type must
    // match that file's format.
    System.setProperty("javax.net.ssl.trustStore", trustStore.toString());
    System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    Path signIns = Path.of(System.getenv("TABMINERVA_SIGN_INS"));
    // One line per connection class, holding the user, the org URL and the password separated by
    // spaces. Later steps overwrite this file to change the sign-in.
    Files.writeString(signIns, "salesforce=ann@example.org " + org.url() + " s3cret\n");
    System.setProperty("ACCESS_TOKEN", TOKEN);
    SpringApplication app = new SpringApplication(LoomSpringApp.class);
    // Adds the maestro settings files, including the desktop feature flags, to the environment
    // before the context starts.
    app.addInitializers(new PropertySourceInitializer());
    app.setWebApplicationType(WebApplicationType.SERVLET);
    ConfigurableApplicationContext context = null;
    try {
      // Command-line arguments rank above the settings files. server.port=0 lets the embedded
      // server pick any free port.
      context = app.run("--maestro.desktop.app.enabled=true", "--maestro.bootstrap_servlet=true",
          "--maestro.desktop.poll_parent_pid=false", "--server.port=0");
      // The real port is known only once the web server has started.
      int port = ((WebServerApplicationContext) context).getWebServer().getPort();
      // A body for connection c2, with the org's class, the user and the URL. The same body serves
      // the folder, definition and dataset calls.
      String key = "{\"connectionId\": \"c2\", \"attributes\": {\"class\": \"salesforce\", \"username\": \"ann@example.org\", "
          + "\"server\": \"" + org.url() + "\"}}";
      ObjectMapper json = new ObjectMapper();

      JsonNode folders = json.readTree(post(port, "/api/salesforce/crma/folders", key));
      // Exactly one folder was added to the org, so totalSize is 1. The body is used as the
      // failure message.
      assertEquals(1, folders.get("totalSize").asInt(), folders.toString());
      assertEquals("Shared App", folders.get("folders").get(0).get("label").asText());
      JsonNode definitions = json.readTree(post(port, "/api/predictions/salesforce/definitions", key));
      assertEquals("Churn", definitions.get(0).get("label").asText(), definitions.toString());
      JsonNode settings = json.readTree(post(port, "/api/predictions/salesforce/definitions/1OR01", key));
      assertEquals("churn_score", settings.get("outcomeName").asText(), settings.toString());
      // Compared as JSON text, so both the order and the number of names matter.
      assertEquals("[\"visits\"]", settings.get("fieldNames").toString());

      // A flow whose output is a CRM analytics dataset of the connection's user: the run uploads its rows.
      Path dir = Files.createTempDirectory("crma");
      // A header line and two data rows.
      Files.writeString(dir.resolve("orders.csv"), "city,total\nOslo,1.5\nRome,2.5\n");
      // Attributes of the text input, used in both the connection c1 and the input node.
      String csv = "{\"class\": \"textscan\", \"directory\": \"" + dir + "\", \"filename\": \"" + dir.resolve("orders.csv") + "\"}";
      // %1$s is the flow file path, %2$s the CSV attributes (used twice) and %3$s the org URL. The
      // output node writes the dataset Totals into the app SharedApp through connection c2.
      String flow = """
          {"compMode": "Batch", "localFileName": "%1$s", "runToSpecifiers": [{"type": "node", "nodeId": "out"}],
           "doc": {"connections": {"c1": {"connectionType": ".v1.SqlConnection", "id": "c1", "name": "orders", "connectionAttributes": %2$s},
                                   "c2": {"connectionType": ".v1.SqlConnection", "id": "c2", "name": "org", "connectionAttributes":
                                          {"class": "salesforce", "username": "ann@example.org", "instanceurl": "%3$s"}}},
            "initialNodes": ["in"], "nodeProperties": {},
            "nodes": {"in": {"nodeType": ".v2022_4_1.LoadCsv", "id": "in", "name": "orders", "baseType": "input", "connectionId": "c1",
                             "connectionAttributes": %2$s, "separator": ",", "containsHeaders": true, "fields": [], "actions": [],
                             "nextNodes": [{"namespace": "Default", "nextNodeId": "out", "nextNamespace": "Default"}]},
                      "out": {"nodeType": ".v2022_3_1.WriteToCrmAnalytics", "id": "out", "name": "totals", "baseType": "output",
                              "connectionId": "c2", "datasetName": "Totals", "appName": "SharedApp"}}}}"""
          .formatted(dir.resolve("flow.tfl"), csv, org.url());
      // run returns the last state it polled, and Finished means the flow ended without failing.
      assertTrue(run(port, flow).contains("\"runningStatus\":\"Finished\""));
      // The org received both rows with every value quoted and the total column first.
      assertEquals("\"total\",\"city\"\n\"1.5\",\"Oslo\"\n\"2.5\",\"Rome\"\n", org.datasetRows("Totals"));
      // The dataset is now listed under folder 00l1, whose name is the app that the output node
      // used.
      JsonNode datasets = json.readTree(post(port, "/api/salesforce/crma/datasets/00l1", key));
      assertEquals("Totals", datasets.at("/datasets/0/name").asText(), datasets.toString());

      // A sign-in the org refuses: the output ends with its sign-in error.
      Files.writeString(signIns, "salesforce=ann@example.org " + org.url() + " wrong\n");
      String refused = run(port, flow);
      // The loop in run also stops on Failed, so a refused sign-in ends the wait early.
      assertTrue(refused.contains("Failed") && refused.contains("Signing in to the CRM Analytics server"), refused);

      // A data cloud output: the user connects to the org's data cloud, then the run ingests the rows into its object.
      org.addDataSpace("default");
      // The target that the data cloud output names: connector orders_api and object Orders.
      org.addIngestObject("orders_api", "Orders");
      Files.writeString(signIns, "salesforce-genie=ann@example.org " + org.url() + " s3cret\n");
      // Connects c3 through the API before its flow runs, and post requires a 200.
      post(port, "/api/connections/connect", "{\"connectionId\": \"c3\", \"connectionAttributes\": {\"class\": "
          + "\"salesforce-genie\", \"username\": \"ann@example.org\", \"instanceurl\": \"" + org.url() + "\"}}");
      // Derives the second flow by replacing text: the connection id, the class, the node type and
      // the output settings. Each search string must appear in flow exactly as written, or that
      // replacement changes nothing.
      String dataCloudFlow = flow.replace("\"c2\"", "\"c3\"").replace("\"salesforce\"", "\"salesforce-genie\"")
          .replace("\".v2022_3_1.WriteToCrmAnalytics\"", "\".v2023_3_1.WriteToDataCloud\"")
          .replace("\"datasetName\": \"Totals\", \"appName\": \"SharedApp\"", "\"connectorName\": \"orders_api\", \"objectName\": \"Orders\"");
      String ingested = run(port, dataCloudFlow);
      assertTrue(ingested.contains("\"runningStatus\":\"Finished\""), ingested);
      // Checks the ingested values here and, on the next line, that the org recorded one ingest
      // job ending in JobComplete.
      assertEquals("[\"1.5\",\"Oslo\", \"2.5\",\"Rome\"]", org.objectRows("orders_api", "Orders").values().toString());
      assertEquals(List.of("JobComplete"), org.jobStates("orders_api", "Orders"));
    } finally {
      // context stays null if app.run threw, so only an app that started is closed.
      if (context != null) {
        context.close();
      }
      // Clears every global the test set, so later tests in the same JVM do not inherit them.
      System.clearProperty("ACCESS_TOKEN");
      SSLContext.setDefault(previous);
      System.clearProperty("javax.net.ssl.trustStore");
      System.clearProperty("javax.net.ssl.trustStorePassword");
      System.clearProperty("javax.net.ssl.trustStoreType");
      // Deletes the two files the test wrote at the paths the environment named.
      Files.delete(trustStore);
      Files.delete(signIns);
      // Stopped last, after the app that called it has been closed.
      org.stop();
    }
  }

  /** Runs the flow to its end; answers its last state. */
  private static String run(int port, String flow) throws Exception {
    // The POST answers with the new run's state, and its uuid addresses the polls that follow.
    String uuid = new ObjectMapper().readTree(post(port, "/api/flowOperations", flow)).at("/flowState/uuid").asText();
    String state = "";
    // At most 120 polls half a second apart, about a minute. The loop ends early on Finished or on
    // any Failed text, and returns whatever state it saw last, even if the run is still going.
    for (int i = 0; i < 120 && !state.contains("\"runningStatus\":\"Finished\"") && !state.contains("Failed"); i++) {
      Thread.sleep(500);
      // Each poll also carries the token and uses a new HttpClient.
      state = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:" + port
          + "/api/flowOperations/" + uuid)).header("Authorization", TOKEN).build(), HttpResponse.BodyHandlers.ofString()).body();
    }
    return state;
  }

  private static String post(int port, String path, String body) throws Exception {
    HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
        URI.create("http://localhost:" + port + path)).header("Authorization", TOKEN)
        .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(body)).build(),
        HttpResponse.BodyHandlers.ofString());
    // Any status other than 200 fails the test, with the response body as the message.
    assertEquals(200, response.statusCode(), response.body());
    return response.body();
  }
}
