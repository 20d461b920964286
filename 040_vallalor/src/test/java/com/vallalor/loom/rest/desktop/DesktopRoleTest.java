/*
 * Starts LoomSpringApp once in its desktop role over HTTPS on a free port, with test hooks on and
 * the desktop app's version given as properties. ACCESS_TOKEN and CERTIFICATE_THUMBPRINT_FILE_PATH
 * are set as system properties first. The app writes its certificate's thumbprint to that file,
 * and start builds a client whose ThumbprintTrustManager accepts only the server certificate with
 * that thumbprint. get and post send requests with the token. The tests cover compiling,
 * connections, validation, versioning, configuration, autosave, OAuth, test hooks, connectors and
 * stopping when the parent process ends. They all share one app and one temp dir.
 */
package com.vallalor.loom.rest.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallalor.loom.common.CertificateUtils;
import com.vallalor.loom.doc.MaestroDocumentVersioner;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.doc.maestrodocument.MaestroDocumentHandler;
import com.vallalor.loom.rest.api.SaveDocParams;
import com.vallalor.loom.rest.api.autosave.AutosaveDraftIdentifier;
import com.vallalor.loom.rest.api.autosave.AutosaveDraftMetadata;
import com.vallalor.loom.rest.api.autosave.AutosaveDraftRecord;
import com.vallalor.loom.rest.api.autosave.AutosaveGetDraftRequestBody;
import com.vallalor.loom.rest.api.autosave.AutosaveSaveDraftRequestBody;
import com.vallalor.loom.rest.services.IAutosaveService;
import com.vallalor.loom.rest.spring.LoomSpringApp;
import com.vallalor.loom.rest.spring.PropertySourceInitializer;

import java.net.InetAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.tomcat.servlet.TomcatServletWebServerFactory;
import org.springframework.boot.web.server.context.WebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;

/** The desktop role: HTTPS on a self-signed certificate, on loopback, behind the access token. */
class DesktopRoleTest {
  /**
   * The same value is set as ACCESS_TOKEN at start and sent by get and post.
   */
  private static final String TOKEN = "desktop-test-token";

  @TempDir static Path dir;
  private static ConfigurableApplicationContext context;
  private static HttpClient client;
  private static int port;

  @BeforeAll
  static void start() throws Exception {
    // The path is in the temp dir. The app writes the thumbprint there while it starts, so the
    // file can be read once run returns.
    Path thumbprintFile = dir.resolve("thumbprint");
    System.setProperty("ACCESS_TOKEN", TOKEN);
    System.setProperty("CERTIFICATE_THUMBPRINT_FILE_PATH", thumbprintFile.toString());
    SpringApplication app = new SpringApplication(LoomSpringApp.class);
    app.addInitializers(new PropertySourceInitializer());
    app.setWebApplicationType(WebApplicationType.SERVLET);
    // server.port=0 picks a free port, which is read back from the running web server on the next
    // statement.
    context =
        app.run(
            "--maestro.desktop.app.enabled=true",
            "--maestro.bootstrap_servlet=true",
            "--server.ssl.enabled=true",
            "--server.port=0",
            "--maestro.test_hook_api.enabled=true",
            // What the desktop app says of its own version.
            "--maestro.desktop.app.version.build=20261.26.1215.0102",
            "--maestro.desktop.app.version.external=2026.1.0");
    port = ((WebServerApplicationContext) context).getWebServer().getPort();
    // Trust only the certificate whose thumbprint the program wrote for its client.
    String thumbprint = Files.readString(thumbprintFile);
    SSLContext ssl = SSLContext.getInstance("TLS");
    // No key managers means the client presents no certificate. The null random source lets
    // SSLContext use its default.
    ssl.init(null, new TrustManager[] {new ThumbprintTrustManager(thumbprint)}, null);
    client = HttpClient.newBuilder().sslContext(ssl).build();
  }

  @AfterAll
  static void stop() {
    System.clearProperty("ACCESS_TOKEN");
    System.clearProperty("CERTIFICATE_THUMBPRINT_FILE_PATH");
    // This property is set by the autosave test, not by start, so clearing it here ends its effect
    // for later classes.
    System.clearProperty("loom.repository.recoveredFlowsPath");
    if (context != null) {
      context.close();
    }
  }

  /**
   * A null token leaves out the Authorization header, which the 401 checks rely on.
   */
  private static HttpResponse<String> get(String path, String token) throws Exception {
    HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("https://localhost:" + port + path));
    if (token != null) {
      request.header("Authorization", token);
    }
    return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
  }

  @Test
  void compilesACsvFlow() throws Exception {
    Files.writeString(dir.resolve("orders.csv"), "city,total\nOslo,1.5\n");
    String attributes =
        "{\"class\": \"textscan\", \"directory\": \"" + dir + "\", \"filename\": \"orders.csv\"}";
    // The positional %s slots take the flow file, then the same attributes twice: once for the
    // connection and once for the load node.
    String body = """
        {"compMode": "Batch", "localFileName": "%s", "doc": {"connections": {"c1": {"connectionType": ".v1.SqlConnection", "id": "c1",
           "name": "orders", "connectionAttributes": %s}}, "initialNodes": ["in"], "nodeProperties": {},
         "nodes": {"in": {"nodeType": ".v2022_4_1.LoadCsv", "id": "in", "name": "orders", "baseType": "input",
                          "connectionId": "c1", "connectionAttributes": %s, "separator": ",", "containsHeaders": true,
                          "fields": [], "actions": [],
                          "nextNodes": [{"namespace": "Default", "nextNodeId": "out", "nextNamespace": "Default"}]},
                   "out": {"nodeType": ".v1.WriteToCsv", "id": "out", "name": "totals", "baseType": "output",
                           "csvOutputFile": "totals.csv"}}}}""".formatted(dir.resolve("flow.tfl"), attributes, attributes);
    String response = post("/api/flowOperations/compileFlow", body);
    // The input's file is named relative to the flow file; the compile connects it and finishes.
    assertTrue(response.contains("\"runningStatus\":\"Finished\""), response);
  }

  @Test
  void connectionsListSchemasTablesAndFieldsOfACsvFile() throws Exception {
    // The conn subfolder keeps this CSV apart from the files that other tests write to the temp
    // dir.
    Path csvDir = Files.createDirectories(dir.resolve("conn"));
    Path csv = Files.writeString(csvDir.resolve("sales.csv"), "region,amount\nNorth,12\n");
    String attributes = "{\"class\": \"textscan\", \"directory\": \"" + csvDir + "\", \"filename\": \"" + csv + "\"}";
    String connected = post("/api/connections/connect",
        "{\"connectionId\": \"k1\", \"connectionAttributes\": " + attributes + "}");
    // The file's table is named in brackets, "[sales]", and the answer must have no "error" field.
    assertTrue(connected.contains("\"tableName\":\"[sales]\"") && !connected.contains("\"error\""), connected);
    // A text file has no schemas; its one table is the file.
    assertEquals("[]", get("/api/connections/k1/schemas?t=default", TOKEN).body());
    String tables = get("/api/connections/k1/schemas/none/tables?t=default", TOKEN).body();
    assertTrue(tables.contains("\"name\":\"sales\""), tables);
    String fields = post("/api/connections/k1/listFields", "{\"connectionAttributes\": " + attributes
        + ", \"relation\": {\"type\": \"Table\", \"table\": \"[sales]\"}, \"parameterScope\": {}}");
    // The pattern requires region before amount, with the types inferred from the data row:
    // "North" as string and 12 as integer. The body must also end with isValid true.
    assertTrue(fields.matches(".*\"name\":\"region\",\"type\":\"string\".*\"name\":\"amount\",\"type\":\"integer\".*")
        && fields.endsWith("\"isValid\":true}"), fields);
    // A table the file does not hold gives no fields and is marked invalid, not an error.
    assertEquals("{\"fields\":[],\"isValid\":false}", post("/api/connections/k1/listFields", "{\"connectionAttributes\": "
        + attributes + ", \"relation\": {\"type\": \"Table\", \"table\": \"[missing]\"}, \"parameterScope\": {}}"));
  }

  /**
   * post requires status 200 and returns the body unparsed.
   */
  private static String post(String path, String body) throws Exception {
    HttpRequest request =
        HttpRequest.newBuilder(URI.create("https://localhost:" + port + path))
            .header("Authorization", TOKEN)
            .header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString(body))
            .build();
    HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
    assertEquals(200, response.statusCode(), response.body());
    return response.body();
  }

  @Test
  void validatesADocAndReportsTheOutputItWouldOverwrite() throws Exception {
    Path flowDir = Files.createDirectories(dir.resolve("validation"));
    Files.writeString(flowDir.resolve("orders.csv"), "city,total\nOslo,1.5\n");
    // totals.csv exists before validation but fresh.csv does not, so only "out" should appear in
    // the overwrite report.
    Files.writeString(flowDir.resolve("totals.csv"), "old\n");
    String attributes = "{\"class\": \"textscan\", \"directory\": \"" + flowDir + "\", \"filename\": \""
        + flowDir.resolve("orders.csv") + "\"}";
    // The outputs name their files relative to the flow's folder.
    String body = """
        {"filePath": "%s", "validateOutputOverwriteStatus": true, "outputNodesToValidate": ["out", "out2"],
         "loomDoc": {"connections": {"c1": {"connectionType": ".v1.SqlConnection", "id": "c1",
           "name": "orders", "connectionAttributes": %s}}, "initialNodes": ["in"], "nodeProperties": {},
         "nodes": {"in": {"nodeType": ".v2022_4_1.LoadCsv", "id": "in", "name": "orders", "baseType": "input",
                          "connectionId": "c1", "connectionAttributes": %s, "separator": ",", "containsHeaders": true,
                          "fields": [], "actions": [],
                          "nextNodes": [{"namespace": "Default", "nextNodeId": "out", "nextNamespace": "Default"},
                                        {"namespace": "Default", "nextNodeId": "out2", "nextNamespace": "Default"}]},
                   "out": {"nodeType": ".v1.WriteToCsv", "id": "out", "name": "totals", "baseType": "output",
                           "csvOutputFile": "%s"},
                   "out2": {"nodeType": ".v1.WriteToCsv", "id": "out2", "name": "fresh", "baseType": "output",
                           "csvOutputFile": "%s"}}}}"""
        .formatted(flowDir.resolve("flow.tfl"), attributes, attributes, "totals.csv", "fresh.csv");
    // The report gives the canonical path, so the expected path is made canonical too. This still
    // matches when the temp dir is reached through a symbolic link.
    String response = post("/api/loomDocValidation", body);
    // Only the output whose file is there already would overwrite it.
    assertTrue(response.contains("\"outputOverwriteStatus\":{\"out\":\""
        + flowDir.resolve("totals.csv").toFile().getCanonicalPath() + "\"}"), response);
  }

  @Test
  void savesAFlowForAnOlderVersionAndOpensItWithItsFileUnionRefreshed() throws Exception {
    Path flowDir = Files.createDirectories(dir.resolve("versioning"));
    // The two order files have different fields, and region appears only in the second. notes.csv
    // must be left out by both the file pattern and the regex filter.
    Files.writeString(flowDir.resolve("orders_1.csv"), "id,amount\n1,2.5\n");
    Files.writeString(flowDir.resolve("orders_2.csv"), "id,amount,region\n2,3.5,west\n");
    Files.writeString(flowDir.resolve("notes.csv"), "note\nskip\n");
    Path flow = flowDir.resolve("orders.tfl");
    String body = """
        {"sourceFilePath": "%1$s", "shouldSwitchToDestFile": false, "maestroDocument": {
          "flow": {"majorVersion": 1, "minorVersion": 10, "initialNodes": ["in"], "nodeProperties": {},
            "connections": {"c1": {"connectionType": ".v1.SqlConnection", "id": "c1", "name": "orders",
                                   "connectionAttributes": {"class": "textscan", "directory": "%2$s"}}},
            "nodes": {"in": {"nodeType": ".v2022_2_1.LoadCsvInputUnion", "id": "in", "name": "orders", "baseType": "input",
                             "connectionId": "c1", "connectionAttributes": {}, "separator": ",", "containsHeaders": true,
                             "filePattern": "orders_*.csv", "fields": [], "actions": [],
                             "inputFileFilters": [{"filterType": "Regex", "attribute": "FileName", "pattern": "orders_.*"}],
                             "nextNodes": [{"namespace": "Default", "nextNodeId": "out", "nextNamespace": "Default"}]},
                      "out": {"nodeType": ".v1.WriteToCsv", "id": "out", "name": "all", "baseType": "output",
                              "csvOutputFile": "%2$s/all.csv"}}},
          "displaySettings": {"majorVersion": 1, "minorVersion": 0},
          "maestroMetadata": {"majorVersion": 1, "minorVersion": 1}}}""".formatted(flow, flowDir);
    // The flow path is URL-encoded because it goes into a query parameter. The same query serves
    // the save, the reopen and the refused save.
    String query = "/api/flows/versioning?localFile=" + java.net.URLEncoder.encode(flow.toString(), "UTF-8");
    // The save must write a non-empty file at the flow path even though shouldSwitchToDestFile is
    // false.
    post(query + "&softwareVersion=2022.2.1", body);
    assertTrue(Files.size(flow) > 0);

    // Opened again, the union matches both order files (not the notes) and takes all their fields.
    HttpResponse<String> opened = get(query, TOKEN);
    assertEquals(200, opened.statusCode(), opened.body());
    assertTrue(opened.body().contains("\"region\"") && opened.body().contains("\"File Paths\"")
        && opened.body().contains("orders_2.csv") && !opened.body().contains("notes.csv"), opened.body());

    // A version older than the flow's features is refused with its own error.
    HttpRequest old = HttpRequest.newBuilder(URI.create("https://localhost:" + port + query + "&softwareVersion=2019.1.1"))
        .header("Authorization", TOKEN).header("Content-Type", "application/json")
        .POST(HttpRequest.BodyPublishers.ofString(body)).build();
    HttpResponse<String> refused = client.send(old, HttpResponse.BodyHandlers.ofString());
    // 422 sets this refusal apart from a general failure. The post helper is not used because it
    // requires 200.
    assertEquals(422, refused.statusCode(), refused.body());
  }

  @Test
  void servesHttpsOnLoopbackAndNeedsTheToken() throws Exception {
    // The server is bound to the loopback address, so it is reachable only from this machine.
    assertEquals(
        InetAddress.getLoopbackAddress(),
        context.getBean(TomcatServletWebServerFactory.class).getAddress());
    // The same endpoint answers 401 with no token and with a wrong token, and 200 with the right
    // one.
    assertEquals(401, get("/api/startupTimings", null).statusCode());
    assertEquals(401, get("/api/startupTimings", "wrong").statusCode());
    assertEquals(200, get("/api/startupTimings", TOKEN).statusCode());
  }

  @Test
  void configurationGivesSettingsFlagsAndVersionAndTakesTheFormattersLocale() throws Exception {
    HttpRequest.Builder configuration =
        HttpRequest.newBuilder(URI.create("https://localhost:" + port + "/api/configuration"))
            .header("Authorization", TOKEN)
            .header("Accept-Language", "fr-CA");
    String before = client.send(configuration.build(), HttpResponse.BodyHandlers.ofString()).body();
    assertTrue(before.contains("\"versionInfo\":{\"externalVersion\":\"2026.1.0\",\"buildVersion\":\"20261.26.1215.0102\"}"), before);
    assertTrue(before.contains("\"samplingMaxRowLimit\":"), before);
    assertTrue(before.contains("\"featureFlags\":{\""), before);
    // No locale set and no server user signed in: the browser's.
    assertTrue(before.contains("\"formattersLocale\":\"fr_CA\""), before);

    HttpRequest put =
        HttpRequest.newBuilder(URI.create("https://localhost:" + port + "/api/configuration/appSettings/formattersLocale/de_DE"))
            .header("Authorization", TOKEN)
            .PUT(HttpRequest.BodyPublishers.noBody())
            .build();
    assertEquals(200, client.send(put, HttpResponse.BodyHandlers.ofString()).statusCode());
    // The builder still sends fr-CA, so seeing de_DE shows that the stored setting wins over the
    // browser's language.
    String after = client.send(configuration.build(), HttpResponse.BodyHandlers.ofString()).body();
    assertTrue(after.contains("\"formattersLocale\":\"de_DE\""), after);
  }

  @Test
  void localAutosaveKeepsAndRestoresADraft() throws Exception {
    // Drafts are kept under this folder in the temp dir. Because the property is set inside the
    // test, stop clears it afterwards.
    System.setProperty("loom.repository.recoveredFlowsPath", dir.resolve("Recovered Flows").toString());
    IAutosaveService autosave = context.getBean(IAutosaveService.class);
    AutosaveSaveDraftRequestBody save = new AutosaveSaveDraftRequestBody();
    save.autosaveDraftMetadata = new AutosaveDraftMetadata();
    save.autosaveDraftMetadata.draftIdentifier = new AutosaveDraftIdentifier();
    save.autosaveDraftMetadata.draftIdentifier.sessionIdentifier = "window-1";
    save.autosaveDraftMetadata.draftIdentifier.docIdentifier = "orders";
    save.autosaveDraftMetadata.originalFileLocation = dir.resolve("orders.tfl").toString();
    save.autosaveDraftMetadata.lastModifiedISO = "2026-12-15T01:30:00";
    LoomDoc doc = new LoomDoc();
    doc.setDocumentId("orders-flow");
    save.saveDocParams = new SaveDocParams(new MaestroDocument(doc), null, false, null, null);
    save.docVersion = MaestroDocumentVersioner.getCurrentMaestroReleasedVersion().getVersionString();
    // The draft is saved straight through the IAutosaveService bean, not over HTTP.
    assertTrue(autosave.saveDraft(save, null).didDraftSave);

    AutosaveGetDraftRequestBody restore = new AutosaveGetDraftRequestBody();
    restore.openPrepWindowUuids = List.of();
    // With no open windows every draft is offered. Exactly one is expected, so no other test may
    // save a draft.
    List<AutosaveDraftRecord> drafts = autosave.getAvailableDrafts(restore);
    assertEquals(1, drafts.size());
    assertEquals("orders", drafts.get(0).draftIdentifier.docIdentifier);
    assertEquals(save.autosaveDraftMetadata.originalFileLocation, drafts.get(0).originalFileLocation);
    // draftLocation must point to a readable blob that holds the saved doc's document id.
    assertEquals("orders-flow", MaestroDocumentHandler.readBlob(drafts.get(0).draftLocation).getLoomDoc().getDocumentId());
    // The window is open again: its draft is not offered.
    restore.openPrepWindowUuids = List.of("window-1");
    assertTrue(autosave.getAvailableDrafts(restore).isEmpty());
  }

  @Test
  void startupTimingsListTheRecordedSteps() throws Exception {
    HttpResponse<String> response = get("/api/startupTimings", TOKEN);
    assertTrue(response.body().contains("\"springServletInitialized\""), response.body());
  }

  @Test
  void oauthSignsInThroughTheEngineListsTheCredentialAndCancels() throws Exception {
    // TABMINERVA_SIGN_INS must name a file. It is deleted first so that no sign-in left by an
    // earlier run is picked up.
    Path signIns = Path.of(System.getenv("TABMINERVA_SIGN_INS"));
    Files.deleteIfExists(signIns);
    String authenticate = "{\"connectionClass\":\"salesforce\",\"shouldReturnAccessToken\":true}";
    HttpRequest.Builder request =
        HttpRequest.newBuilder(URI.create("https://localhost:" + port + "/api/oauth/authenticate"))
            .header("Authorization", TOKEN)
            .header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString(authenticate));
    // Nobody signed in at the provider's page: the sign-in fails.
    assertEquals(500, client.send(request.build(), HttpResponse.BodyHandlers.ofString()).statusCode());

    // Each line gives a connection class, then the user name and instance URL that its sign-in is
    // to report.
    Files.writeString(signIns, "salesforce=ann@example.com https://org.example.com\n");
    try {
      String signedIn = post("/api/oauth/authenticate", authenticate);
      assertTrue(signedIn.contains("\"username\":\"ann@example.com\"")
          && signedIn.contains("\"instanceurl\":\"https://org.example.com\"")
          && signedIn.contains("\"accessToken\":\""), signedIn);
      String listed = get("/api/oauth/listOAuthCredentialsDesktop", TOKEN).body();
      // The pattern allows one object in the array, and the second check rules out a second
      // provider entry.
      assertTrue(listed.matches("\\[\\{.*\"provider\":\"salesforce\".*\"instanceURL\":\"https://org.example.com\".*"
          + "\"username\":\"ann@example.com\".*\\}\\]") && !listed.contains("},{\"provider\""), listed);
      HttpRequest cancel =
          HttpRequest.newBuilder(URI.create("https://localhost:" + port + "/api/oauth/cancelAuthenticationDesktop"))
              .header("Authorization", TOKEN)
              .DELETE()
              .build();
      assertEquals(200, client.send(cancel, HttpResponse.BodyHandlers.ofString()).statusCode());
    } finally {
      Files.deleteIfExists(signIns);
    }
  }

  @Test
  void testHooksReadTheNativePidAndStartAndRemoveAnEngineSession() throws Exception {
    // The engine the role spawned (a child of this process) answers with its own process id.
    long pid = Long.parseLong(get("/api/testHook/nativePid", TOKEN).body());
    assertTrue(ProcessHandle.current().children().anyMatch(p -> p.pid() == pid), String.valueOf(pid));
    String started = get("/api/testHook/testInitSession?sessionId=hook&userLanguage=en_US&userAgent=test&serviceConfig=",
        TOKEN).body();
    // replaceAll returns the input unchanged when the pattern does not match. So id differing from
    // the body proves that a sessionId was found.
    String id = started.replaceAll(".*\"sessionId\":\"([^\"]+)\".*", "$1");
    assertTrue(started.startsWith("{") && !id.equals(started), started);
    // Removing the session gives back the same body that starting it gave.
    assertEquals(started, get("/api/testHook/testRemoveSession?sessionId=" + id, TOKEN).body());
  }

  @Test
  void connectorsListMarksTheDisabledOnes() throws Exception {
    HttpRequest.Builder request =
        HttpRequest.newBuilder(URI.create("https://localhost:" + port + "/api/connectivity-utils/connectors/0"))
            .header("Authorization", TOKEN)
            .header("Content-Type", "application/json");
    // The builder is reused, so each POST call replaces the body. An empty list leaves every
    // connector enabled, and naming textscan marks it disabled.
    String all = client.send(request.POST(HttpRequest.BodyPublishers.ofString("[]")).build(),
        HttpResponse.BodyHandlers.ofString()).body();
    assertTrue(all.contains("\"name\":\"textscan\"") && all.contains("\"isEnabled\":true"), all);
    String disabled = client.send(request.POST(HttpRequest.BodyPublishers.ofString("[\"textscan\"]")).build(),
        HttpResponse.BodyHandlers.ofString()).body();
    assertTrue(disabled.contains("\"isEnabled\":false"), disabled);
  }

  @Test
  void programStopsWhenTheParentProcessEnds() throws Exception {
    // A sleep process acts as the parent, and its pid is passed as maestro.desktop.app.pid. Ending
    // it must stop the program, and 120 seconds leaves time for startup.
    Process parent = new ProcessBuilder("sleep", "120").start();
    // The socket listens on loopback with a backlog of one. Its port is passed as
    // maestro.desktop.app.port so the program can report where it serves.
    try (java.net.ServerSocket desktopApp = new java.net.ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      // A separate JVM is used so that stopping it does not stop the test's own app. It gets the
      // same class path, and the token and the TABMINERVA and HYPER properties are copied through.
      Process program =
          new ProcessBuilder(
                  Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                  "-cp", System.getProperty("java.class.path"),
                  "-DACCESS_TOKEN=" + TOKEN,
                  "-DTABMINERVA=" + System.getProperty("TABMINERVA"),
                  "-DHYPER=" + System.getProperty("HYPER"),
                  LoomSpringApp.class.getName(),
                  "--maestro.desktop.app.enabled=true",
                  "--server.port=0",
                  "--maestro.desktop.app.port=" + desktopApp.getLocalPort(),
                  "--maestro.desktop.app.pid=" + parent.pid())
              .redirectErrorStream(true)
              .redirectOutput(dir.resolve("program.log").toFile())
              .start();
      try {
        // The program tells the desktop app its port once it serves.
        desktopApp.setSoTimeout(90_000);
        try (java.net.Socket told = desktopApp.accept()) {
          // readAllBytes returns only when the program closes the connection, so the whole message
          // is read.
          String line = new String(told.getInputStream().readAllBytes()).trim();
          assertTrue(line.startsWith("{\"port\":"), line);
        }
        assertTrue(program.isAlive());
        parent.destroy();
        // waitFor returns false if the program is still alive after 30 seconds.
        assertTrue(program.waitFor(30, TimeUnit.SECONDS), "the program still runs");
      } finally {
        // destroyForcibly in the finally blocks means neither process outlives the test, whatever
        // the outcome.
        program.destroyForcibly();
      }
    } finally {
      parent.destroyForcibly();
    }
  }

  /**
   * Accepts a server chain only when the thumbprint of its first certificate equals the value from
   * the file. It checks no issuer or expiry, and it refuses every client certificate.
   */
  private static final class ThumbprintTrustManager implements X509TrustManager {
    private final String thumbprint;

    ThumbprintTrustManager(String thumbprint) {
      this.thumbprint = thumbprint;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      throw new CertificateException("no client certificates");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      if (!CertificateUtils.thumbprint(chain[0]).equals(thumbprint)) {
        throw new CertificateException("not the program's certificate");
      }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
      return new X509Certificate[0];
    }
  }
}
