package com.vallalor.loom.floweditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.db.testsupport.LocalRedis;
import com.vallalor.loom.cache.CachingMaterializationManager;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.doc.LoomLoader;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.floweditor.exceptions.FlowEditSessionNotFoundByStorageKeyException;
import com.vallalor.loom.floweditor.exceptions.FlowEditorException;
import com.vallalor.loom.floweditor.mock.LocalDraftsService;
import com.vallalor.loom.floweditor.security.TableauAuthentication;
import com.vallalor.loom.floweditor.services.drafts.Draft;
import com.vallalor.loom.floweditor.services.drafts.DraftMetadata;
import com.vallalor.loom.floweditor.services.drafts.DraftsService;
import com.vallalor.loom.floweditor.services.drafts.VizportalDraftsService;
import com.vallalor.loom.floweditor.services.exceptions.DraftVersionMismatchException;
import com.vallalor.loom.floweditor.session.FlowEditSessionService;
import com.vallalor.loom.floweditor.session.FlowEditSessionPersistentStoreWithCache;
import com.vallalor.loom.floweditor.session.FlowEditSessionStore;
import com.vallalor.loom.floweditor.session.FlowEditSessionStoreInRedis;
import com.vallalor.loom.floweditor.session.FlowEditSessionTimeoutCleaner;
import com.vallalor.loom.floweditor.session.SessionUtils;
import com.vallalor.loom.lang.CompilationMode;
import com.vallalor.loom.lang.api.runto.RunToNode;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalField;
import com.vallalor.loom.lang.api.physicalmodel.Connection;
import com.vallalor.loom.lang.api.physicalmodel.PhysicalModel;
import com.vallalor.loom.lang.api.physicalmodel.TableRelation;
import com.vallalor.loom.nodeCache.InputNodeCacheService;
import com.vallalor.loom.rest.api.flowOperations.FlowOperationResponse;
import com.vallalor.loom.rest.api.flowRequest.FlowRequestMsg;
import com.vallalor.loom.rest.services.FlowOperationService;
import com.vallalor.loom.rest.spring.LoomSpringApp;
import com.vallalor.loom.rest.spring.PropertySourceInitializer;
import com.vallalor.microservices.common.v1.Actor;
import com.vallalor.stubs.content.ContentServerStandIn;
import com.elverel.db.testsupport.LocalPostgres;
import com.elverel.db.testsupport.WorkgroupSettings;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;
import stubs.contentservice.ContentServiceStandIn;
import stubs.llmgateway.LlmGatewayStandIn;
import stubs.vizportal.VizportalServerStandIn;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.web.server.context.WebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * The flow-editor role as its start command runs it (process_type=floweditor): edit sessions on
 * drafts opened by the requests that name them, drafts, draft files, the sign-in modes and the
 * copilot through the content service.
 */
public class FlowEditorRoleTest {
  /**
   * Project luid given to every draft created here; editSessionFlow checks that the opened session
   * carries it.
   */
  private static final String PROJECT = "2c9a7d61-55aa-4f3b-8f4e-6b2d8e9c0a11";
  /**
   * Site luid under which sessions are looked up. The Actor objects built in the sign-in tests
   * carry it too, so their sessions land on the same site.
   */
  private static final String MOCK_SITE = "def5643c-fdf0-47e9-aa8e-2187735ffa9d";
  /**
   * One shared client with no cookie handler, so a request carries only the cookies set on it by
   * hand. The no-cookie 401 check relies on this.
   */
  private static final HttpClient CLIENT = HttpClient.newHttpClient();

  /** Starts the role on a free port with the role's settings and these besides. */
  public static ConfigurableApplicationContext start(String... settings) {
    // PropertySourceInitializer is added before run so the role's own settings are loaded ahead of
    // the command-line ones.
    SpringApplication app = new SpringApplication(LoomSpringApp.class);
    app.addInitializers(new PropertySourceInitializer());
    app.setWebApplicationType(WebApplicationType.SERVLET);
    // server.port=0 lets the embedded server pick a port; uri() reads the real one back
    // afterwards.
    List<String> args = new ArrayList<>(List.of("--process_type=floweditor", "--server.port=0"));
    args.addAll(List.of(settings));
    // The returned context is closed by each test's try-with-resources, which stops the server and
    // the role's beans.
    return app.run(args.toArray(new String[0]));
  }

  public static HttpResponse<String> send(ConfigurableApplicationContext context, HttpRequest.Builder request)
      throws Exception {
    // The response body is read as a string and the status is left to the caller; no status here
    // throws.
    return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
  }

  public static URI uri(ConfigurableApplicationContext context, String path) {
    // With port 0 the bound port is known only from the running web server, hence the cast to
    // WebServerApplicationContext.
    return URI.create("http://localhost:" + ((WebServerApplicationContext) context).getWebServer().getPort() + path);
  }

  /**
   * A request naming a draft opens that draft's edit session, the next one gets it back; the
   * session's document is read and saved (a stale save is refused); closing it removes it, and the
   * closed session is then not found. An unknown draft is refused.
   */
  public static void editSessionFlow(ConfigurableApplicationContext context) throws Exception {
    // Drafts and the session store are taken from the context, so the same method exercises
    // whichever implementations the settings selected.
    DraftsService drafts = context.getBean(DraftsService.class);
    FlowEditSessionStore store = context.getBean(FlowEditSessionStore.class);
    Draft draft = drafts.createNewDraft(PROJECT, new MaestroDocument(new LoomDoc()));
    String luid = draft.getMetadata().getLuid();

    // Any request with draftLuid opens the session; the status endpoint is used only because it is
    // a cheap GET.
    HttpResponse<String> opened = send(context, HttpRequest.newBuilder(uri(context, "/api/telemetry/status?draftLuid=" + luid)));
    assertEquals(200, opened.statusCode(), opened.body());
    FlowEditSession session = sessionOf(store, luid);
    assertEquals(PROJECT, session.getProjectLuid());
    // A second request on the same draft must reuse the session, so both lookups must return the
    // same session id.
    assertEquals(200, send(context, HttpRequest.newBuilder(uri(context, "/api/telemetry/status?draftLuid=" + luid))).statusCode());
    assertEquals(session.getSessionId(), sessionOf(store, luid).getSessionId());

    // The session's flow document is read and saved back under the version it was read with.
    MaestroDocument doc = drafts.getDraft(session.getDraftId()).getDoc();
    // The drafts service hands back the very document object the draft was created with, not a
    // copy.
    assertSame(draft.getDoc(), doc);
    // The save passes the version the draft was read at and must get a new version back; a later
    // save at the old version would be stale.
    DraftMetadata saved = drafts.update(luid, draft.getMetadata().getDraftVersion(), doc, false);
    assertNotEquals(draft.getMetadata().getDraftVersion(), saved.getDraftVersion());

    // Closed, the session is gone: it is no longer found (a store that keeps it says it timed out).
    // An unknown session is not found.
    context.getBean(FlowEditSessionService.class).removeSession(session, false);
    // After removal the lookup by draft and derived session id must throw. Depending on the store
    // this is a not-found or a timed-out session; both are FlowEditorExceptions.
    assertThrows(FlowEditorException.class, () -> sessionOf(store, luid));
    // The store is queried directly with a session id that never existed, so only the
    // not-found-by-storage-key exception fits.
    assertThrows(FlowEditSessionNotFoundByStorageKeyException.class,
        () -> store.get(luid, "no-such-session", session.getSiteLuid()));

    HttpResponse<String> unknown = send(context, HttpRequest.newBuilder(uri(context, "/api/telemetry/status?draftLuid=no-such-draft")));
    // An unknown draft luid fails session initialisation, and the role answers 400 with the
    // exception name in the body.
    assertEquals(400, unknown.statusCode());
    assertTrue(unknown.body().contains("FlowEditSessionInitializeException"), unknown.body());
  }

  /** An idle session is reaped by the role's reaper, which removes it from the store. */
  public static void idleSessionIsReaped(ConfigurableApplicationContext context) throws Exception {
    DraftsService drafts = context.getBean(DraftsService.class);
    FlowEditSessionStore store = context.getBean(FlowEditSessionStore.class);
    // A fresh draft keeps this scenario apart from the session editSessionFlow has already
    // removed.
    String luid = drafts.createNewDraft(PROJECT, new MaestroDocument(new LoomDoc())).getMetadata().getLuid();
    assertEquals(200, send(context, HttpRequest.newBuilder(uri(context, "/api/telemetry/status?draftLuid=" + luid))).statusCode());
    FlowEditSession session = sessionOf(store, luid);
    // The last access is set an hour back so the session counts as expired under the timeout the
    // role runs with.
    session.setLastAccessTime(new Timestamp(System.currentTimeMillis() - 3_600_000L));
    // The change is written back so a reaper reading the store, rather than this object, sees the
    // old access time.
    store.update(session);
    // removeExpiredSessions is called directly instead of waiting for its schedule. Exactly one
    // removal expects no other idle session in the store at that moment.
    assertEquals(1, context.getBean(FlowEditSessionTimeoutCleaner.class).removeExpiredSessions());
    assertThrows(FlowEditorException.class, () -> sessionOf(store, luid));
  }

  /** The session that mock sign-in's caller (whose server session is the draft luid) has on the draft. */
  private static FlowEditSession sessionOf(FlowEditSessionStore store, String luid) throws Exception {
    // The session id is derived from the draft luid by SessionUtils, matching the id the role gave
    // the session when the request opened it.
    return store.get(luid, SessionUtils.getUniqueIdFromWorkgroupSessionId(luid), MOCK_SITE);
  }

  @Test
  void inMemorySessionsOnLocalDraftsWithMockSignIn() throws Exception {
    // No settings besides the role's own, so sessions stay in memory and drafts use the local
    // drafts service, as the next line requires.
    try (ConfigurableApplicationContext context = start()) {
      assertTrue(context.getBean(DraftsService.class) instanceof LocalDraftsService);
      editSessionFlow(context);
      idleSessionIsReaped(context);

      // A CSV uploaded into a draft lands in its files, where a flow's input reads it.
      DraftsService drafts = context.getBean(DraftsService.class);
      String luid = drafts.createNewDraft(PROJECT, new MaestroDocument(new LoomDoc())).getMetadata().getLuid();
      // The multipart body is written by hand: a JSON part naming file f1, then the file part with
      // the CSV. The boundary must match the Content-Type header.
      String boundary = "----flowEditorBoundary";
      String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file-upload-request\"\r\n\r\n"
          + "{\"files\":{\"f1\":{\"fileName\":\"sales.csv\"}}}\r\n"
          + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"f1\"; filename=\"sales.csv\"\r\n"
          + "Content-Type: text/csv\r\n\r\nregion,amount\nwest,10\neast,7\r\n--" + boundary + "--\r\n";
      // The draft luid appears twice, once in the path for the upload target and once as the query
      // parameter that ties the request to the draft's session.
      HttpResponse<String> uploaded = send(context, HttpRequest.newBuilder(uri(context, "/api/drafts/" + luid + "/files?draftLuid=" + luid))
          .header("Content-Type", "multipart/form-data; boundary=" + boundary)
          .POST(HttpRequest.BodyPublishers.ofString(body)));
      assertEquals(200, uploaded.statusCode(), uploaded.body());
      // The multipart CRLF before the closing boundary is not part of the file, so the stored text
      // ends at "east,7".
      assertEquals("region,amount\nwest,10\neast,7",
          Files.readString(drafts.getEmbeddedFilesLocation(luid).resolve("sales.csv")));
      assertTrue(uploaded.body().contains("sales.csv"), uploaded.body());

      // The draft's connection to it, made through the web connection endpoint, reads it as a table.
      String connect = "{\"connectionId\":\"c1\",\"connectionAttributes\":{\"class\":\"textscan\",\"directory\":\""
          + drafts.getEmbeddedFilesLocation(luid) + "\",\"filename\":\"" + drafts.getEmbeddedFilesLocation(luid).resolve("sales.csv") + "\"}}";
      // The textscan connection names the draft's files folder and the uploaded file; the role
      // must list that file as a table.
      HttpResponse<String> connected = send(context, HttpRequest.newBuilder(
              uri(context, "/api/connections/connectToServerWithServerKeychain?draftLuid=" + luid))
          .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(connect)));
      assertEquals(200, connected.statusCode(), connected.body());
      // The table name is the file name without its extension, in square brackets.
      assertTrue(connected.body().contains("\"tableName\":\"[sales]\""), connected.body());
      assertFalse(connected.body().contains("\"error\""), connected.body());

      // Deleted, the local draft is gone.
      assertTrue(drafts.delete(luid));
      // After a successful delete the metadata lookup is empty, not an exception.
      assertTrue(drafts.findDraftMetadata(luid).isEmpty());
    }
  }

  /**
   * In a session on a local draft, a flow whose clean step filters and calculates (amount = qty *
   * price) and whose aggregate sums amount by city runs to its CSV output; the flow's validation
   * reports the calculated field with its type.
   */
  @Test
  void aDraftsFlowWithExpressionsRunsAndIsValidated() throws Exception {
    try (ConfigurableApplicationContext context = start()) {
      // Traced: the filter [qty] > 0 drops Bergen,0,9. Amount is 2·1.5 = 3 and 1·4 = 4 for Oslo
      // (sum 7), and 3·2.5 = 7.5 for Bergen.
      DraftRun run = runInDraft(context, "city,qty,price\nOslo,2,1.5\nBergen,0,9\nOslo,1,4\nBergen,3,2.5", """
          "next": {"nodeType": ".v2018_2_3.SuperTransform", "id": "next", "name": "Clean", "baseType": "superNode",
                   "beforeActionAnnotations": [
                     {"namespace": "Default", "annotationNode": {"nodeType": ".v1.FilterOperation", "id": "f1",
                       "name": "sold", "baseType": "transform", "filterExpression": "[qty] > 0"}},
                     {"namespace": "Default", "annotationNode": {"nodeType": ".v1.AddColumn", "id": "a1",
                       "name": "amount", "baseType": "transform", "columnName": "amount", "expression": "[qty] * [price]"}}],
                   "nextNodes": [{"namespace": "Default", "nextNodeId": "sum", "nextNamespace": "Default"}]},
          "sum": {"nodeType": ".v2018_2_3.SuperAggregate", "id": "sum", "name": "Totals", "baseType": "superNode",
                  "actionNode": {"nodeType": ".v1.Aggregate", "id": "ag1", "baseType": "transform",
                    "groupByFields": [{"columnName": "city", "function": "GroupBy"}],
                    "aggregateFields": [{"columnName": "amount", "function": "SUM", "newColumnName": "amount"}]},
                  "nextNodes": [{"namespace": "Default", "nextNodeId": "out", "nextNamespace": "Default"}]}""", "out", "Batch");
      assertTrue(run.status.contains("\"runningStatus\":\"Finished\""), run.status);
      List<String> written = Files.readAllLines(run.files.resolve("out.csv"));
      // The header line is skipped and the rows are sorted, because output row order is not fixed.
      assertEquals(List.of("\"7\",\"Oslo\"", "\"7.5\",\"Bergen\""), written.subList(1, written.size()).stream().sorted().toList(),
          written.toString());

      // Validation is posted the same document text the run used, wrapped as {"loomDoc": ...}.
      HttpResponse<String> validated = send(context, HttpRequest.newBuilder(uri(context, "/api/loomDocValidation?draftLuid=" + run.luid))
          .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{\"loomDoc\": " + run.doc + "}")));
      assertEquals(200, validated.statusCode(), validated.body());
      // The calculated field must be reported as real, with the field id built from the annotation
      // id a1 and the column name.
      assertTrue(validated.body().contains("{\"name\":\"amount\",\"originalName\":null,\"datatype\":\"real\",\"fieldId\":\"a1-amount\""),
          validated.body());
    }
  }

  /**
   * An aggregate step's COUNT, MIN, MAX and SUM by city run to a CSV output, numbers in plain
   * notation; the sum of an integer field is an integer.
   */
  @Test
  void anAggregateStepCountsAndTakesMinMaxAndSumByCity() throws Exception {
    try (ConfigurableApplicationContext context = start()) {
      // Traced: Oslo has prices 12.5 and 7.5 with qty 2 and 1, giving count 2, min 7.5, max 12.5,
      // total 20 and units 3. Bergen has 9 and 31 with qty 1 and 3, giving 2, 9.0, 31.0, 40 and 4.
      DraftRun run = runInDraft(context, "city,qty,price\nOslo,2,12.5\nBergen,1,9\nOslo,1,7.5\nBergen,3,31", """
          "next": {"nodeType": ".v2018_2_3.SuperAggregate", "id": "next", "name": "Totals", "baseType": "superNode",
                   "actionNode": {"nodeType": ".v1.Aggregate", "id": "ag1", "baseType": "transform",
                     "groupByFields": [{"columnName": "city", "function": "GroupBy"}],
                     "aggregateFields": [{"columnName": "qty", "function": "COUNT", "newColumnName": "orders"},
                       {"columnName": "price", "function": "MIN", "newColumnName": "low"},
                       {"columnName": "price", "function": "MAX", "newColumnName": "high"},
                       {"columnName": "price", "function": "SUM", "newColumnName": "total"},
                       {"columnName": "qty", "function": "SUM", "newColumnName": "units"}]},
                   "nextNodes": [{"namespace": "Default", "nextNodeId": "out", "nextNamespace": "Default"}]}""", "out", "Batch");
      assertTrue(run.status.contains("\"runningStatus\":\"Finished\""), run.status);
      // Summing the integer qty column must keep the integer type in the run's reported schema.
      assertTrue(run.status.contains("{\"name\":\"units\",\"datatype\":\"integer\""), run.status);
      List<String> written = Files.readAllLines(run.files.resolve("out.csv"));
      // The writer's column order is the one asserted here: not input order and not alphabetical.
      assertEquals("\"high\",\"total\",\"city\",\"low\",\"orders\",\"units\"", written.get(0));
      // Sums are written without a fraction (20, 40), while min and max keep the real column's
      // ".0" (9.0, 31.0).
      assertEquals(List.of("\"12.5\",\"20\",\"Oslo\",\"7.5\",\"2\",\"3\"", "\"31.0\",\"40\",\"Bergen\",\"9.0\",\"2\",\"4\""),
          written.subList(1, written.size()).stream().sorted().toList(), written.toString());
    }
  }

  /**
   * A calculation with IF and text literals writes its text; a brushing filter on a text field of
   * the step's cached result keeps the rows that hold the text.
   */
  @Test
  void aCalculationWithIfWritesItsTextAndABrushingFilterKeepsItsRows() throws Exception {
    try (ConfigurableApplicationContext context = start()) {
      // Traced: qty 2 gives 'single', and qty 3 and 4 give 'bulk'.
      String clean = """
          "next": {"nodeType": ".v2018_2_3.SuperTransform", "id": "next", "name": "Clean", "baseType": "superNode",
                   "beforeActionAnnotations": [{"namespace": "Default", "annotationNode": {"nodeType": ".v1.AddColumn",
                     "id": "a1", "name": "size", "baseType": "transform", "columnName": "size",
                     "expression": "IF [qty] >= 3 THEN 'bulk' ELSE 'single' END"}}],
                   "nextNodes": [{"namespace": "Default", "nextNodeId": "out", "nextNamespace": "Default"}]}""";
      String csv = "city,qty,price\nOslo,2,1.5\nBergen,3,9\nOslo,4,2";
      // The Batch run goes to the output, so out.csv is written; no cached step result is needed
      // here.
      DraftRun run = runInDraft(context, csv, clean, "out", "Batch");
      assertTrue(run.status.contains("\"runningStatus\":\"Finished\""), run.status);
      assertEquals(List.of("\"size\",\"city\",\"price\",\"qty\"", "\"single\",\"Oslo\",\"1.5\",\"2\"",
          "\"bulk\",\"Bergen\",\"9.0\",\"3\"", "\"bulk\",\"Oslo\",\"2.0\",\"4\""), Files.readAllLines(run.files.resolve("out.csv")));

      // The Debug run stops at the clean step "next", which leaves that step's result cached for
      // the analyzer requests.
      DraftRun debug = runInDraft(context, csv, clean, "next", "Debug");
      String oslo = analyze(context, debug, "{\"brushingFilter\": {\"expression\": \"[city] = 'Oslo'\"}}", "simpleResultAnalyzerDescriptor");
      // Only the two Oslo rows pass the brushing filter. Numbers come back as JSON numbers, not
      // CSV text.
      assertTrue(oslo.contains("\"rowValues\":[[\"single\",\"Oslo\",1.5,2],[\"bulk\",\"Oslo\",2.0,4]]"), oslo);
    }
  }

  /** A step's cached result through /api/cacheOperations: its total row count, and the rows where a column is null. */
  @Test
  void theRowCountAndTheNullColumnFilterOfACachedResult() throws Exception {
    try (ConfigurableApplicationContext context = start()) {
      // An empty steps string wires the input straight to the output. The run stops at "in", and
      // the empty qty in Bergen,,9 becomes null.
      DraftRun debug = runInDraft(context, "city,qty,price\nOslo,2,1.5\nBergen,,9\nOslo,4,2", "", "in", "Debug");
      String count = analyze(context, debug, "{}", "totalRowCountAnalyzerDescriptor");
      // All three input rows are counted, including the row with the null.
      assertTrue(count.contains("\"totalRowCount\":3,\"errors\":[]"), count);
      String nulls = analyze(context, debug, "{\"analysisFilter\": {\"isNullColumn\": \"qty\"}}", "simpleResultAnalyzerDescriptor");
      // The isNullColumn filter on qty keeps only the Bergen row; its values are listed as city,
      // price, qty.
      assertTrue(nulls.contains("\"rowValues\":[[\"Bergen\",9.0,null]]"), nulls);
    }
  }

  /** The answer of /api/cacheOperations/runAnalyzerOnCacheRequest: an analyzer of this type on the run's cached result. */
  private static String analyze(ConfigurableApplicationContext context, DraftRun run, String transforms, String analyzer)
      throws Exception {
    // The run's flowHash is cut out of the status JSON with a regex. If the status holds no
    // flowHash, the whole status text is left in its place.
    return send(context, HttpRequest.newBuilder(uri(context, "/api/cacheOperations/runAnalyzerOnCacheRequest?draftLuid=" + run.luid))
        .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(
            "{\"flowHash\": \"%s\", \"preAnalyzerTransforms\": %s, \"analyzerDescriptor\": {\"type\": \"%s\"}}"
            .formatted(run.status.replaceAll("(?s).*\"flowHash\":\"([^\"]*)\".*", "$1"), transforms, analyzer)))).body();
  }

  /**
   * The draft luid, its embedded files folder, the flow document text and the final status JSON of
   * one run.
   */
  private record DraftRun(String luid, Path files, String doc, String status) {
  }

  /**
   * In the session on a new local draft holding orders.csv (this text), a run (Batch or Debug) to
   * the given step of a flow whose input step "in" reads it and goes on to the step "next" of these
   * steps (JSON), then to the CSV output "out" (the draft's out.csv); the run's last status. The
   * role serves no run start over HTTP: the run starts as its callers start one, in the draft's session.
   */
  private static DraftRun runInDraft(ConfigurableApplicationContext context, String csv, String steps, String to, String mode)
      throws Exception {
    // Each run gets its own new draft, so runs in one test do not share files or sessions.
    DraftsService drafts = context.getBean(DraftsService.class);
    String luid = drafts.createNewDraft(PROJECT, new MaestroDocument(new LoomDoc())).getMetadata().getLuid();
    assertEquals(200, uploadCsv(context, luid, "orders.csv", csv).statusCode());
    Path files = drafts.getEmbeddedFilesLocation(luid);
    // The directory and filename are real paths of the draft's embedded files, so the input reads
    // the uploaded orders.csv.
    String attributes = "{\"class\": \"textscan\", \"directory\": \"" + files + "\", \"filename\": \""
        + files.resolve("orders.csv") + "\"}";
    // %1$s is the connection attributes, used twice; %2$s is the input's next node; %3$s is the
    // extra steps followed by a comma; %4$s is the output file. With steps empty, the input goes
    // straight to "out".
    String doc = """
        {"connections": {"c1": {"connectionType": ".v1.SqlConnection", "id": "c1", "name": "orders",
           "connectionAttributes": %1$s}}, "initialNodes": ["in"], "nodeProperties": {},
         "nodes": {"in": {"nodeType": ".v2022_4_1.LoadCsv", "id": "in", "name": "orders", "baseType": "input",
                          "connectionId": "c1", "connectionAttributes": %1$s, "separator": ",", "containsHeaders": true,
                          "fields": [], "actions": [],
                          "nextNodes": [{"namespace": "Default", "nextNodeId": "%2$s", "nextNamespace": "Default"}]},
            %3$s
            "out": {"nodeType": ".v1.WriteToCsv", "id": "out", "name": "out", "baseType": "output", "csvOutputFile": "%4$s"}}}"""
        .formatted(attributes, steps.isEmpty() ? "out" : "next", steps.isEmpty() ? "" : steps + ",", files.resolve("out.csv"));
    // This request opens the draft's session, which sessionOf must find before the run can start
    // in it.
    assertEquals(200, send(context, HttpRequest.newBuilder(uri(context, "/api/telemetry/status?draftLuid=" + luid))).statusCode());
    FlowRequestMsg run = new FlowRequestMsg().setCompMode(CompilationMode.valueOf(mode)).setDoc(LoomLoader.OBJECT_MAPPER.readValue(doc,
        LoomDoc.class)).setRunToSpecifiers(List.of(new RunToNode(to)));
    // The run is started through the service bean with the draft's session, not over HTTP. Its
    // status is then polled over HTTP.
    FlowOperationResponse started = context.getBean(FlowOperationService.class).startRequest(run, Locale.US, false, null,
        sessionOf(context.getBean(FlowEditSessionStore.class), luid), null);
    // With a null uuid there is nothing to poll, so the start response itself becomes the state.
    // Otherwise state starts empty so the loop polls at least once.
    String state = started.getFlowState().uuid == null ? LoomLoader.OBJECT_MAPPER.writeValueAsString(started) : "";
    // Polls every 100 ms up to 600 times, about 60 seconds, until Finished, Failed or
    // FailedToStart. On timeout the last state is returned and the caller's assert reports it.
    for (int i = 0; i < 600 && !state.matches("(?s).*\"runningStatus\":\"(Finished|Failed|FailedToStart)\".*"); i++) {
      Thread.sleep(100);
      state = send(context, HttpRequest.newBuilder(uri(context, "/api/flowOperations/" + started.getFlowState().uuid
          + "?draftLuid=" + luid))).body();
    }
    return new DraftRun(luid, files, doc, state);
  }

  /**
   * The copilot through the content service (saas.enabled, the assistant's stand-in; the LLM
   * gateway's stand-in is not asked): a flow plan on an input step, signed in at the server as a
   * user who may use the agent, keeps the fields of the step's cached result.
   */
  @Test
  void copilotFlowPlanThroughTheContentService() throws Exception {
    ContentServiceStandIn assistant = ContentServiceStandIn.start(0);
    LlmGatewayStandIn gateway = LlmGatewayStandIn.start(0, "k1");
    VizportalServerStandIn server = VizportalServerStandIn.start(0, "default", "2025.1.0");
    server.addUser("ann", "s3cret");
    server.setCanUsePrepAgent(true);
    // Only the name=value pair of each Set-Cookie is kept, and the session id cookie is then
    // pulled out for the content service.
    String cookies = signInAtServer(server, "ann", "s3cret");
    String wsid = cookies.replaceAll(".*workgroup_session_id=([^;]*).*", "$1");
    Path dir = Files.createTempDirectory("flow-editor-copilot");
    // This CSV sits outside any draft; the test builds the cached entity that points at it by
    // hand.
    Files.writeString(dir.resolve("orders.csv"), "city,price\nOslo,1.5\nRome,7\n");
    try (ContentServerStandIn content = new ContentServerStandIn(0).start().resolveServiceNames();
        ConfigurableApplicationContext context = start("--maestro.authentication.mode=on",
            "--maestro.authentication.multi_tenancy=on", "--vizportal.http_api.host=" + URI.create(server.url()).getAuthority(),
            "--saas.enabled=true", "--contentexploration.internal.host=" + assistant.baseUrl(),
            "--einsteinCopilotForPrep=true", "--floweditor.salesforce.einstein.url=" + gateway.url())) {
      content.addSession(wsid, Actor.newBuilder().setSessionId(wsid).setSiteId(1).setUserId(7).setUsername("ann")
          .setUserLuid("9a1b7c3e-0d2f-4e5a-8b6c-7d8e9f0a1b2c").setSiteLuid(MOCK_SITE).build());
      String luid = context.getBean(DraftsService.class).createNewDraft(PROJECT, new MaestroDocument(new LoomDoc()))
          .getMetadata().getLuid();
      assertEquals(200, send(context, HttpRequest.newBuilder(uri(context, "/api/telemetry/status?draftLuid=" + luid))
          .header("Cookie", cookies)).statusCode());
      // The input step's result as a run of the step leaves it in the session's entity cache.
      Connection csv = new Connection(false, "textscan.orders", "orders", "orders",
          Map.of("class", "textscan", "directory", dir.toString(), "filename", "orders.csv"));
      PhysicalEntityBuilder orders = new PhysicalEntityBuilder().setName("orders")
          .setPhysicalModel(new PhysicalModel(csv, new TableRelation("orders", "[orders#csv]", null)));
      orders.addField("city", PhysicalField.builder().setName("city").setDatatype("string").build());
      orders.addField("price", PhysicalField.builder().setName("price").setDatatype("real").build());
      // The entity is cached under "hash-of-in" for this session. The copilot request sends the
      // same flowHash, so it finds the city and price fields without any run.
      context.getBean(CachingMaterializationManager.class).getEntityCache().set("hash-of-in", new LogicalModel(orders.build()),
          context.getBean(FlowEditSessionStore.class).get(luid, SessionUtils.getUniqueIdFromWorkgroupSessionId(wsid), MOCK_SITE));

      HttpResponse<String> plan = post(context, cookies, "/api/tableauGPTResource/copilot?draftLuid=" + luid,
          "{\"lastMessage\": {\"role\": \"user\", \"content\": \"remove the rows with nulls\"}, \"history\": [],"
          + " \"loomDoc\": {\"initialNodes\": [\"in\"], \"connections\": {}, \"nodes\": {\"in\": {\"nodeType\": \".v2022_4_1.LoadCsv\","
          + " \"id\": \"in\", \"name\": \"orders\", \"baseType\": \"input\", \"nextNodes\": []}}},"
          + " \"selectedNodePaths\": [\"in\"], \"flowHash\": \"hash-of-in\", \"locale\": \"en_US\"}");
      assertEquals(200, plan.statusCode(), plan.body());
      // The plan must keep the cached result's field names in their cached order.
      assertTrue(plan.body().contains("\"fieldNames\":[\"city\",\"price\"]"), plan.body());
      assertTrue(assistant.received().toString().contains("generate-flow-plan-prep-copilot"));
      assertTrue(gateway.received().isEmpty());
    } finally {
      assistant.stop();
      gateway.stop();
      server.stop();
    }
  }

  /** Uploads a CSV file into the draft as the flow editor's page does (POST /api/drafts/{luid}/files). */
  public static HttpResponse<String> uploadCsv(ConfigurableApplicationContext context, String luid, String name, String csv)
      throws Exception {
    String boundary = "----flowEditorBoundary";
    // Same multipart layout as the upload in inMemorySessionsOnLocalDraftsWithMockSignIn, with the
    // file name placed in both the JSON part and the file part.
    String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file-upload-request\"\r\n\r\n"
        + "{\"files\":{\"f1\":{\"fileName\":\"" + name + "\"}}}\r\n"
        + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"f1\"; filename=\"" + name + "\"\r\n"
        + "Content-Type: text/csv\r\n\r\n" + csv + "\r\n--" + boundary + "--\r\n";
    return send(context, HttpRequest.newBuilder(uri(context, "/api/drafts/" + luid + "/files?draftLuid=" + luid))
        .header("Content-Type", "multipart/form-data; boundary=" + boundary).POST(HttpRequest.BodyPublishers.ofString(body)));
  }

  /** Stops it; the role's input node cache was kept there, so the process goes back to one in memory. */
  public static void stopRedis(Process redis) {
    // The Redis process is ended first; the process-wide input node cache is then reset so later
    // tests do not use the dead server.
    redis.destroy();
    InputNodeCacheService.setInputNodeCache(null);
  }

  public static int freePort() throws Exception {
    // The socket is closed on return, so the port is free when the Redis process binds it.
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  /** The role's Redis settings (external storage REDIS) for a server on this port. */
  public static List<String> redisSettings(int port) {
    // Sets the Redis host and port, timeouts, pool size, TTL and a one-minute wait for the cache
    // server, with TLS off for the local server.
    return List.of("--maestro.floweditor.externalStorage=REDIS", "--cacheserver.hosts=127.0.0.1:" + port,
        "--redis.connection_timeout_s=5", "--maestro.floweditor.redis.maxPoolSize=8", "--redis.ttl_s=3600",
        "--maestro.cacheServerWaitInMinutes=1", "--external_cache.ssl_tls_enabled=false");
  }

  @Test
  void sessionsKeptInRedis() throws Exception {
    int port = freePort();
    // Redis is started before the context, because the role connects to it while it starts.
    Process redis = LocalRedis.start(port);
    List<String> settings = new ArrayList<>(redisSettings(port));
    // Session storage REDIS on top of the Redis settings selects the Redis session store asserted
    // below.
    settings.add("--maestro.floweditor.sessionStorage=REDIS");
    // The test hooks are off unless enabled, and the config calls below go through them.
    settings.add("--maestro.test_hook_api.enabled=true");
    try (ConfigurableApplicationContext context = start(settings.toArray(new String[0]))) {
      assertTrue(context.getBean(FlowEditSessionStore.class) instanceof FlowEditSessionStoreInRedis);
      editSessionFlow(context);
      idleSessionIsReaped(context);
      // The test hooks set and read a setting of the role's Redis.
      assertEquals("OK", send(context, HttpRequest.newBuilder(uri(context,
          "/api/testHook/testSetRedisConfig?configName=maxmemory-policy&configValue=allkeys-lru"))
          .PUT(HttpRequest.BodyPublishers.noBody())).body());
      assertEquals("allkeys-lru", send(context, HttpRequest.newBuilder(uri(context,
          "/api/testHook/testGetRedisConfig?configName=maxmemory-policy"))).body());
    } finally {
      stopRedis(redis);
    }
  }

  /**
   * With maestro.postgres_enabled=true the role keeps its sessions in the workgroup database (Redis
   * in front), each store call run under the caller's site (single_site_role).
   */
  @Test
  void sessionsKeptInPostgres() throws Exception {
    LocalPostgres pg = LocalPostgres.get();
    pg.createDatabase("workgroup", "fe_role_app", "fe-secret");
    // The DO block ignores duplicate_object, so the roles may already exist from an earlier run.
    for (String role : List.of("single_site_role", "cross_site_role")) {
      pg.execute("postgres", "DO $$ BEGIN CREATE ROLE " + role + "; EXCEPTION WHEN duplicate_object THEN NULL; END $$",
          "GRANT " + role + " TO fe_role_app");
    }
    String ddl = new String(getClass().getResourceAsStream("/db/flow_edit_sessions.sql").readAllBytes(), StandardCharsets.UTF_8);
    // The schema is created as the app user, so the app owns the table and its sequence. Both site
    // roles then get rights on them.
    pg.execute("workgroup", "SET ROLE fe_role_app", ddl,
        "GRANT ALL ON flow_edit_sessions, flow_edit_sessions_id_seq TO single_site_role, cross_site_role");
    int port = freePort();
    Process redis = LocalRedis.start(port);
    List<String> settings = new ArrayList<>(redisSettings(port));
    // WorkgroupSettings turns the database location and the app user's login into role settings,
    // each passed as --key=value.
    WorkgroupSettings.of(pg, "fe_role_app", "fe-secret").forEach((k, v) -> settings.add("--" + k + "=" + v));
    // maestro.postgres_enabled and session storage POSTGRES together select the persistent store
    // with its Redis cache.
    settings.add("--maestro.postgres_enabled=true");
    settings.add("--maestro.floweditor.sessionStorage=POSTGRES");
    try (ConfigurableApplicationContext context = start(settings.toArray(new String[0]))) {
      assertTrue(context.getBean(FlowEditSessionStore.class) instanceof FlowEditSessionPersistentStoreWithCache);
      editSessionFlow(context);
      idleSessionIsReaped(context);
      // Each of the two shared scenarios opened one session, so at least two rows must remain in
      // the table after they were closed and reaped.
      pg.execute("workgroup", "DO $$ BEGIN IF (SELECT count(*) FROM flow_edit_sessions) < 2 THEN"
          + " RAISE EXCEPTION 'no sessions in the database'; END IF; END $$");
    } finally {
      stopRedis(redis);
      // The site roles' grants go with the database, so other tests may drop the roles.
      pg.execute("postgres", "DROP DATABASE IF EXISTS workgroup WITH (FORCE)");
    }
  }

  /**
   * Server sign-in: the caller's server session (its cookies) is checked with the server's
   * authentication service, and web editing with the server's session info; a session the server
   * does not know is refused.
   */
  @Test
  void serverSignInChecksTheSessionWithTheServer() throws Exception {
    VizportalServerStandIn server = VizportalServerStandIn.start(0, "default", "2025.1.0");
    server.addUser("ann", "s3cret");
    HttpResponse<String> login = CLIENT.send(HttpRequest.newBuilder(URI.create(server.url() + "/vizportal/api/web/v1/login"))
        .POST(HttpRequest.BodyPublishers.ofString("{\"params\":{\"username\":\"ann\",\"password\":\"s3cret\"}}")).build(),
        HttpResponse.BodyHandlers.ofString());
    // Each Set-Cookie keeps only its name=value part, and the parts are joined with "; " into one
    // Cookie header.
    String cookies = String.join("; ", login.headers().allValues("Set-Cookie").stream().map(c -> c.split(";")[0]).toList());
    String wsid = cookies.replaceAll(".*workgroup_session_id=([^;]*).*", "$1");
    try (ContentServerStandIn content = new ContentServerStandIn(0).start().resolveServiceNames();
        ConfigurableApplicationContext context = start("--maestro.authentication.mode=on",
            "--vizportal.http_api.host=" + URI.create(server.url()).getAuthority())) {
      content.addSession(wsid, Actor.newBuilder().setSessionId(wsid).setSiteId(1).setUserId(7).setUsername("ann")
          .setUserLuid("9a1b7c3e-0d2f-4e5a-8b6c-7d8e9f0a1b2c").setSiteLuid(MOCK_SITE).build());
      HttpResponse<String> signedIn = send(context, HttpRequest.newBuilder(uri(context, "/api/telemetry/status"))
          .header("Cookie", cookies));
      assertEquals(200, signedIn.statusCode(), signedIn.body());
      HttpResponse<String> unknown = send(context, HttpRequest.newBuilder(uri(context, "/api/telemetry/status"))
          .header("Cookie", "workgroup_session_id=not-a-session"));
      // A session id the server does not know is refused with 401.
      assertEquals(401, unknown.statusCode());
      // A request with no cookie at all is refused with 401 too.
      assertEquals(401, send(context, HttpRequest.newBuilder(uri(context, "/api/telemetry/status"))).statusCode());
    } finally {
      server.stop();
    }
  }

  /**
   * maestro.drafts.mode=vizportal: drafts are kept by the server's content service (its stand-in),
   * their documents in storage (SOS over the workgroup database and a folder, TDFS off, as the
   * flow-orchestration role keeps them); a draft is created, opened by a request (the content
   * service is told of the session), saved, autosaved (a stale save is refused), read back, closed
   * (the content service is told) and deleted.
   */
  @Test
  void draftsKeptByTheContentService() throws Exception {
    LocalPostgres pg = LocalPostgres.get();
    pg.createDatabase("workgroup", "fe_sos_app", "fe-sos-secret");
    // The SOS virtual-folder schema is created as the app user, who owns it afterwards.
    pg.execute("workgroup", "SET ROLE fe_sos_app", new String(getClass()
        .getResourceAsStream("/db/sos_virtual_folders.sql").readAllBytes(), StandardCharsets.UTF_8));
    Path sos = Files.createTempDirectory("flow-editor-sos");
    int port = freePort();
    Process redis = LocalRedis.start(port);
    // Drafts move to the content service and documents to SOS over this database and folder, with
    // sessions in Redis on the given port.
    List<String> settings = contentDraftsSettings(pg, "fe_sos_app", "fe-sos-secret", sos, port);
    try (ContentServerStandIn content = new ContentServerStandIn(0).start().resolveServiceNames();
        ConfigurableApplicationContext context = start(settings.toArray(new String[0]))) {
      // Signed in as mock sign-in signs a request in.
      Actor actor = Actor.newBuilder().setSessionId("fe-sos").setSiteId(1).setUserId(1).setUsername("testUser")
          .setUserLuid("37B5CEA0-B21E-433C-937D-262D5C057585").setSiteLuid(MOCK_SITE).build();
      // The drafts service is called directly on the test thread, so the actor is put in that
      // thread's security context. It is cleared in finally so later tests start signed out.
      SecurityContextHolder.getContext().setAuthentication(new TableauAuthentication("fe-sos", null, actor, List.of()));
      DraftsService drafts = context.getBean(DraftsService.class);
      assertTrue(drafts instanceof VizportalDraftsService);
      Draft draft = drafts.createNewDraft(PROJECT, new MaestroDocument(new LoomDoc()));
      String luid = draft.getMetadata().getLuid();
      HttpResponse<String> opened = send(context, HttpRequest.newBuilder(uri(context, "/api/telemetry/status?draftLuid=" + luid)));
      assertEquals(200, opened.statusCode(), opened.body());
      FlowEditSession session = sessionOf(context.getBean(FlowEditSessionStore.class), luid);
      // Opening the session must register exactly that session id with the content service for the
      // draft.
      assertEquals(java.util.Set.of(session.getSessionId()), content.sessionsOfDraft(luid));
      DraftMetadata saved = drafts.update(luid, draft.getMetadata().getDraftVersion(), draft.getDoc(), false);
      assertNotEquals(draft.getMetadata().getDraftVersion(), saved.getDraftVersion());
      LoomDoc edited = new LoomDoc();
      edited.setDocumentId("autosaved-flow");
      // The autosave passes the version returned by the previous save and must produce yet another
      // version.
      DraftMetadata autosaved = drafts.update(luid, saved.getDraftVersion(), new MaestroDocument(edited), true);
      assertNotEquals(saved.getDraftVersion(), autosaved.getDraftVersion());
      // The version from before the autosave is now stale, so a save at it must be refused.
      assertThrows(DraftVersionMismatchException.class,
          () -> drafts.update(luid, saved.getDraftVersion(), draft.getDoc(), true));
      // Read back from storage: the autosaved document at the autosave's version, in its project.
      Draft stored = drafts.getDraft(luid);
      assertEquals("autosaved-flow", stored.getDoc().getLoomDoc().getDocumentId());
      // The stored metadata must carry the autosave's version, so getDraft reads from storage and
      // not from the first save.
      assertEquals(autosaved.getDraftVersion(), stored.getMetadata().getDraftVersion());
      assertEquals(PROJECT, stored.getMetadata().getProjectMetadata().getLuid());
      // A CSV uploaded into the draft is kept in its packaged files and read by a connection of the draft.
      HttpResponse<String> uploaded = uploadCsv(context, luid, "sales.csv", "region,amount\nwest,10\neast,7");
      assertEquals(200, uploaded.statusCode(), uploaded.body());
      // Traced: "region,amount\n" is 14 bytes, "west,10\n" is 8 and "east,7" is 6, giving 28; the
      // multipart CRLF is not counted.
      assertTrue(uploaded.body().contains("\"size\":28"), uploaded.body());
      Path files = drafts.getEmbeddedFilesLocation(luid);
      HttpResponse<String> connected = send(context, HttpRequest.newBuilder(
              uri(context, "/api/connections/connectToServerWithServerKeychain?draftLuid=" + luid))
          .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(
              "{\"connectionId\":\"c1\",\"connectionAttributes\":{\"class\":\"textscan\",\"directory\":\"" + files
              + "\",\"filename\":\"" + files.resolve("sales.csv") + "\"}}")));
      assertTrue(connected.body().contains("\"tableName\":\"[sales]\"") && !connected.body().contains("\"error\""), connected.body());
      // A run of it to a CSV output, started in the draft's session, ends Finished; its status, kept in Redis,
      // is read back with the output's row count.
      String attributes = "{\"class\": \"textscan\", \"directory\": \"" + files + "\", \"filename\": \"" + files.resolve("sales.csv") + "\"}";
      String doc = """
          {"connections": {"c1": {"connectionType": ".v1.SqlConnection", "id": "c1", "name": "sales", "connectionAttributes": %1$s}},
           "initialNodes": ["in"], "nodeProperties": {},
           "nodes": {"in": {"nodeType": ".v2022_4_1.LoadCsv", "id": "in", "name": "sales", "baseType": "input", "connectionId": "c1",
                            "connectionAttributes": %1$s, "separator": ",", "containsHeaders": true, "fields": [], "actions": [],
                            "nextNodes": [{"namespace": "Default", "nextNodeId": "out", "nextNamespace": "Default"}]},
              "out": {"nodeType": ".v1.WriteToCsv", "id": "out", "name": "copy", "baseType": "output", "csvOutputFile": "%2$s"}}}"""
          .formatted(attributes, sos.resolve("copy.csv"));
      // Started with the session opened above, in Batch mode, up to the output node "out".
      String uuid = context.getBean(FlowOperationService.class).startRequest(new FlowRequestMsg().setCompMode(CompilationMode.Batch)
          .setDoc(LoomLoader.OBJECT_MAPPER.readValue(doc, LoomDoc.class)).setRunToSpecifiers(List.of(new RunToNode("out"))),
          Locale.US, false, null, session, null).getFlowState().uuid.toString();
      HttpResponse<String> state = null;
      // Polls until the run ends, about 60 seconds at most. Every poll must be 200, so a missing
      // status fails at once.
      for (int i = 0; i < 600 && (state == null || !state.body().matches("(?s).*\"runningStatus\":\"(Finished|Failed|FailedToStart)\".*")); i++) {
        Thread.sleep(100);
        state = send(context, HttpRequest.newBuilder(uri(context, "/api/flowOperations/" + uuid + "?draftLuid=" + luid)));
        assertEquals(200, state.statusCode(), state.body());
      }
      assertTrue(state.body().contains("\"runningStatus\":\"Finished\""), state.body());
      // Two data rows were read and written; the status reports that row count.
      assertTrue(state.body().contains("\"rowCount\":2"), state.body());
      List<String> copied = Files.readAllLines(sos.resolve("copy.csv"));
      assertEquals(List.of("\"10\",\"west\"", "\"7\",\"east\""), copied.subList(1, copied.size()).stream().sorted().toList(), copied.toString());
      // The run must not change the stored draft; it still holds the autosaved document.
      assertEquals("autosaved-flow", drafts.getDraft(luid).getDoc().getLoomDoc().getDocumentId());
      // Closed, the session is no longer the content service's.
      context.getBean(FlowEditSessionService.class).removeSession(session, false);
      // Removing the session must also remove it from the content service's sessions of the draft.
      assertTrue(content.sessionsOfDraft(luid).isEmpty());
      assertTrue(drafts.delete(luid));
      assertFalse(drafts.findDraftMetadata(luid).isPresent());
    } finally {
      SecurityContextHolder.clearContext();
      stopRedis(redis);
      // The workgroup database is dropped so the next test can create it again under its own app
      // user.
      pg.execute("postgres", "DROP DATABASE IF EXISTS workgroup WITH (FORCE)");
    }
  }

  /**
   * The role's settings for drafts on the content service (maestro.drafts.mode=vizportal): their
   * documents in storage (SOS over the workgroup database, owned by this user, and a folder; the
   * rest of storage's settings are the role's), sessions in the Redis on this port.
   */
  public static List<String> contentDraftsSettings(LocalPostgres pg, String user, String password, Path sos, int redisPort) {
    // Starts from the Redis settings, so every caller also runs a local Redis on that port.
    List<String> settings = new ArrayList<>(redisSettings(redisPort));
    WorkgroupSettings.of(pg, user, password).forEach((k, v) -> settings.add("--" + k + "=" + v));
    settings.addAll(List.of("--maestro.drafts.mode=vizportal", "--maestro.grpc.mock=false",
        "--maestro.register_sos_beans=true", "--maestro.postgres_enabled=true",
        "--sos.provider.fileSystem.dir=" + sos.resolve("sos"), "--sos.cache.fileSystem.dir=" + sos.resolve("cache")));
    return settings;
  }

  /** The server session cookies of a sign-in at the server (its stand-in). */
  public static String signInAtServer(VizportalServerStandIn server, String user, String password) throws Exception {
    // The JSON body is built by concatenation, so the user and password must not contain quotes.
    HttpResponse<String> login = CLIENT.send(HttpRequest.newBuilder(URI.create(server.url() + "/vizportal/api/web/v1/login"))
        .POST(HttpRequest.BodyPublishers.ofString("{\"params\":{\"username\":\"" + user + "\",\"password\":\"" + password + "\"}}"))
        .build(), HttpResponse.BodyHandlers.ofString());
    // Keeps only the name=value part of each Set-Cookie so the result can be sent as one Cookie
    // header.
    return String.join("; ", login.headers().allValues("Set-Cookie").stream().map(c -> c.split(";")[0]).toList());
  }

  /**
   * Web connections in server sign-in mode, drafts on the content service: a connection's password
   * comes from the signed-in user's keychain on the server (never from the request, whose secrets
   * are dropped), through the connect dialog and through connect; the engine signs in to the
   * PostgreSQL database with it and lists its tables. A user name the keychain holds nothing for is
   * refused by the database.
   */
  @Test
  void connectionsTakeTheirPasswordFromTheServerKeychain() throws Exception {
    LocalPostgres pg = LocalPostgres.get();
    // A separate database owned by sales_reader, with one table of two rows, whose password is
    // stored only in the keychain.
    pg.createDatabase("keychain_sales", "sales_reader", "sales-secret");
    pg.execute("keychain_sales", "SET ROLE sales_reader", "CREATE TABLE orders (region varchar(10), amount int)",
        "INSERT INTO orders VALUES ('west', 10), ('east', 7)");
    pg.createDatabase("workgroup", "fe_kc_app", "fe-kc-secret");
    pg.execute("workgroup", "SET ROLE fe_kc_app", new String(getClass()
        .getResourceAsStream("/db/sos_virtual_folders.sql").readAllBytes(), StandardCharsets.UTF_8));
    int port = freePort();
    Process redis = LocalRedis.start(port);
    VizportalServerStandIn server = VizportalServerStandIn.start(0, "default", "2025.1.0");
    server.addUser("ann", "s3cret");
    String cookies = signInAtServer(server, "ann", "s3cret");
    String wsid = cookies.replaceAll(".*workgroup_session_id=([^;]*).*", "$1");
    List<String> settings = contentDraftsSettings(pg, "fe_kc_app", "fe-kc-secret", Files.createTempDirectory("flow-editor-kc"), port);
    settings.addAll(List.of("--maestro.authentication.mode=on", "--vizportal.http_api.host=" + URI.create(server.url()).getAuthority()));
    try (ContentServerStandIn content = new ContentServerStandIn(0).start().resolveServiceNames();
        ConfigurableApplicationContext context = start(settings.toArray(new String[0]))) {
      Actor ann = Actor.newBuilder().setSessionId(wsid).setSiteId(1).setUserId(7).setUsername("ann")
          .setUserLuid("9a1b7c3e-0d2f-4e5a-8b6c-7d8e9f0a1b2c").setSiteLuid(MOCK_SITE).build();
      content.addSession(wsid, ann);
      // The keychain entry has id 42 and matches on class, server and username; its password is
      // the database's real one.
      content.saveCredential(ann.getUserLuid(), 42, Map.of("class", "postgres", "server", "127.0.0.1", "username", "sales_reader"),
          Map.of("password", "sales-secret"));
      // The draft is created directly on the test thread, so the actor is put in the thread's
      // security context.
      SecurityContextHolder.getContext().setAuthentication(new TableauAuthentication(wsid, null, ann, List.of()));
      String luid = context.getBean(DraftsService.class).createNewDraft(PROJECT, new MaestroDocument(new LoomDoc())).getMetadata().getLuid();
      String database = "\"server\":\"127.0.0.1\",\"port\":\"" + pg.getPort() + "\",\"dbname\":\"keychain_sales\"";

      // The request carries a wrong password on purpose. The connection must succeed with the
      // keychain's password instead.
      HttpResponse<String> connected = post(context, cookies, "/api/connections/connectToServerWithServerKeychain?draftLuid=" + luid,
          "{\"connectionId\":\"c1\",\"connectionAttributes\":{\"class\":\"postgres\",\"username\":\"sales_reader\","
          + "\"password\":\"not-this-one\"," + database + "}}");
      assertEquals(200, connected.statusCode(), connected.body());
      assertTrue(connected.body().contains("\"tableName\":\"orders\""), connected.body());
      // Success must leave no error in the reply and must not echo the keychain password.
      assertFalse(connected.body().contains("\"error\"") || connected.body().contains("sales-secret"), connected.body());

      // The dialog path sends the user name and database in connector attributes, and the keychain
      // match in the OAuth attributes.
      HttpResponse<String> dialog = post(context, cookies, "/api/connections/connectDialogWithServerKeychain?draftLuid=" + luid,
          "{\"connectionId\":\"c2\",\"connectionClass\":\"postgres\",\"connectionParams\":{\"username\":\"sales_reader\","
          + "\"connectorAttributes\":{" + database + "},\"oAuthAttributes\":{\"class\":\"postgres\",\"server\":\"127.0.0.1\"}}}");
      assertEquals(200, dialog.statusCode(), dialog.body());
      assertTrue(dialog.body().contains("\"tableName\":\"orders\""), dialog.body());
      assertFalse(dialog.body().contains("\"error\"") || dialog.body().contains("sales-secret"), dialog.body());

      // The keychain has nothing for the user fe_kc_app, and no password is sent, so the database
      // refuses the login.
      HttpResponse<String> refused = post(context, cookies, "/api/connections/connectToServerWithServerKeychain?draftLuid=" + luid,
          "{\"connectionId\":\"c3\",\"connectionAttributes\":{\"class\":\"postgres\",\"username\":\"fe_kc_app\"," + database + "}}");
      assertTrue(refused.body().contains("\"errorCode\":\"badPassword\""), refused.body());

      // The body is just the keychain id 42, and the reply must show that entry's user name.
      HttpResponse<String> keychain = post(context, cookies, "/api/connections/getOauthKeychainAttrs?draftLuid=" + luid, "42");
      assertTrue(keychain.body().contains("\"username\":\"sales_reader\""), keychain.body());
    } finally {
      SecurityContextHolder.clearContext();
      server.stop();
      stopRedis(redis);
      // sales_reader is dropped only after its database, because a role that still owns a database
      // cannot be dropped.
      pg.execute("postgres", "DROP DATABASE IF EXISTS workgroup WITH (FORCE)", "DROP DATABASE IF EXISTS keychain_sales WITH (FORCE)",
          "DROP ROLE IF EXISTS sales_reader");
    }
  }

  /** A browser's POST as the signed-in user: its cookies and their XSRF token. */
  private static HttpResponse<String> post(ConfigurableApplicationContext context, String cookies, String path, String json)
      throws Exception {
    // The XSRF header repeats the XSRF-TOKEN cookie's value. Without that cookie, the regex leaves
    // the whole cookie string as the header value.
    return send(context, HttpRequest.newBuilder(uri(context, path)).header("Cookie", cookies)
        .header("X-XSRF-TOKEN", cookies.replaceAll(".*XSRF-TOKEN=([^;]*).*", "$1")).header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(json)));
  }
}
