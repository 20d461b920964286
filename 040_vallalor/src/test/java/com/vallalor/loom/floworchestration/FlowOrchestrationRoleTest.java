/*
 * Boots the whole flow-orchestration role once for all tests. It brings up a local PostgreSQL
 * database with the storage schema, a ContentServerStandIn for the role's content calls, and a
 * VizportalServerStandIn that signs flow owners in. It also prepares a temp root with storage
 * folders and two aged temp directories, then starts the Spring application on free gRPC and HTTP
 * ports. Tests publish flows through publish(), which zips the flow document into storage and
 * registers a run spec, then call RunFlow over gRPC as an actor through asActor() and poll with
 * statusesUntilEnd(). The health test is ordered after every test without @Order because it closes
 * the content object that the others depend on.
 */
package com.vallalor.loom.floworchestration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.db.testsupport.LocalPostgres;
import com.elverel.domain.content.protobuf.Connection;
import com.elverel.domain.content.protobuf.ConnectionParam;
import com.elverel.domain.content.protobuf.AttachmentType;
import com.elverel.domain.content.protobuf.Flow;
import com.elverel.domain.content.protobuf.RunSpecOutputParam;
import com.elverel.sos.Type;
import com.vallalor.flow.orchestration.protobuf.CancelFlowRunRequest;
import com.vallalor.flow.orchestration.protobuf.FlowOrchestrationServiceGrpc;
import com.vallalor.flow.orchestration.protobuf.FlowRunError;
import com.vallalor.flow.orchestration.protobuf.GenerateFlowModelRequest;
import com.vallalor.flow.orchestration.protobuf.GetAttachmentGenerationStatusRequest;
import com.vallalor.flow.orchestration.protobuf.GetAttachmentGenerationStatusResponse;
import com.elverel.domain.content.protobuf.GetFlowRunSpecContextResponse;
import com.vallalor.flow.orchestration.protobuf.GetFlowRunStatusRequest;
import com.vallalor.flow.orchestration.protobuf.GetFlowRunStatusResponse;
import com.vallalor.flow.orchestration.protobuf.GetVersionRequest;
import com.vallalor.flow.orchestration.protobuf.OutputNodeStatus;
import com.vallalor.flow.orchestration.protobuf.RunFlowRequest;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.rest.spring.LoomSpringApp;
import com.vallalor.loom.rest.spring.PropertySourceInitializer;
import com.vallalor.loom.rest.spring.externalstorage.FlowRegistryHelper;
import com.vallalor.standard.grpc.TableauGrpc;
import com.vallalor.standard.grpc.context.v1.ActorV1Context;
import com.vallalor.standard.grpc.context.v1.ProtobufActor;
import com.vallalor.stubs.content.ContentServerStandIn;
import stubs.vizportal.VizportalServerStandIn;

import io.grpc.Context;
import io.grpc.InsecureChannelCredentials;
import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;
import io.grpc.health.v1.HealthCheckRequest;
import io.grpc.health.v1.HealthCheckResponse;
import io.grpc.health.v1.HealthGrpc;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.web.server.context.WebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The flow-orchestration role as the server starts it (server.properties): its storage in a local
 * PostgreSQL and a folder, the server's content services in the content stand-in (every bare
 * service name resolves to it, as service discovery resolves it to the server), the data engine's
 * stand-in, the server's stand-in at this machine's gateway and as the server's host (its health);
 * one start serves every test here through the role's gRPC server and HTTP port.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FlowOrchestrationRoleTest {
  /**
   * This site holds every stored item, published run spec and calling actor, and the server object
   * reports it as its site luid.
   */
  private static final String SITE = "3d1a0c5e-77b2-4c0b-9d7e-2a6f0f1b9c41";
  /** Keeps a cancelled run's status (README: the role's start); without it the status is dropped. */
  private static final String CANCELLATION_FLAG = "prep_enhancedFlowCancellation";
  /**
   * Holds the JVM-wide value of the flag before the role started, or null when it was unset;
   * stopRole restores it.
   */
  private static Boolean cancellationFlagBefore;

  /**
   * The temp root for the storage folders, the published flow files and each test's input folders.
   */
  private static Path root;
  /**
   * These are the temp directories the cleaner must remove and must keep, as checked in
   * orphanedTempDirIsRemovedOnStart.
   */
  private static Path orphaned;
  private static Path recent;
  private static ContentServerStandIn content;
  private static VizportalServerStandIn server;
  private static ConfigurableApplicationContext context;
  private static ManagedChannel channel;
  private static int httpPort;

  @BeforeAll
  static void startRole() throws Exception {
    // The storage schema goes into a database owned by loom_fo, the user the role connects with
    // through the jdbc settings passed below.
    LocalPostgres pg = LocalPostgres.get();
    pg.createDatabase("workgroup", "loom_fo", "loom-fo-pw");
    pg.execute("workgroup", "SET ROLE loom_fo", new String(FlowOrchestrationRoleTest.class
        .getResourceAsStream("/db/sos_virtual_folders.sql").readAllBytes(), StandardCharsets.UTF_8));
    content = new ContentServerStandIn(0).start().resolveServiceNames();
    // The server, reached through this machine's gateway: it signs flow owners in for the runs.
    server = VizportalServerStandIn.start(0, "Sales", "2026.1");
    server.addUser("ann", "s3cret");
    server.setSiteLuid(SITE);
    // Each run's owner gets a fresh workgroup session for ann from the server object; the tests
    // later check which owner ids the content object recorded.
    content.setWorkgroupSessionIssuer(owner -> server.newSession("ann"));

    root = Files.createTempDirectory("flow-orchestration-role");
    // The role's temp root, passed as prep.temp.root, holds the two directories below.
    Path tempRoot = Files.createDirectories(root.resolve("prep-temp"));
    // Left by an earlier instance three days ago, and by a running one an hour ago.
    orphaned = Files.createDirectories(tempRoot.resolve("loom-earlier-instance"));
    // The modification time is set only after the file inside is written, because writing the file
    // would refresh the directory's time.
    Files.writeString(orphaned.resolve("flow-run.tmp"), "rows");
    Files.setLastModifiedTime(orphaned, FileTime.from(Instant.now().minus(3, ChronoUnit.DAYS)));
    recent = Files.createDirectories(tempRoot.resolve("loom-running-instance"));
    Files.setLastModifiedTime(recent, FileTime.from(Instant.now().minus(1, ChronoUnit.HOURS)));

    // The gRPC port must be known before start, so a free loopback port is found here and released
    // for the role to bind.
    int grpcPort;
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      grpcPort = socket.getLocalPort();
    }
    // The flag is read before the role starts, so stopRole can put back exactly what was there.
    cancellationFlagBefore = jvmFeatureFlags().get(CANCELLATION_FLAG);
    SpringApplication app = new SpringApplication(LoomSpringApp.class);
    app.addInitializers(new PropertySourceInitializer());
    app.setWebApplicationType(WebApplicationType.SERVLET);
    // server.port=0 gives a random HTTP port, read back below. gateway.port and
    // vizportal.http_api.host both point at the server object, and the cancellation flag is
    // switched on in the role's own settings.
    context = app.run("--process_type=flowprocessor", "--server.port=0", "--floworchestration_0.port=" + grpcPort,
        "--prep.temp.root=" + tempRoot, "--gateway.port=" + URI.create(server.url()).getPort(),
        "--vizportal.http_api.host=" + URI.create(server.url()).getAuthority(), "--ext.service_version=\"2026.1.3\"",
        "--pgsql.port=" + pg.getPort(), "--jdbc.username=loom_fo", "--jdbc.password=loom-fo-pw",
        "--sos.provider.fileSystem.dir=" + root.resolve("sos"),
        "--sos.cache.fileSystem.dir=" + root.resolve("sos-cache"),
        "--maestro.featureFlags." + CANCELLATION_FLAG + "=true");
    // The role's flags reach the JVM's only when it is the first program started in the JVM.
    jvmFeatureFlags().put(CANCELLATION_FLAG, true);
    // With server.port=0, the real port is known only from the running web server.
    httpPort = ((WebServerApplicationContext) context).getWebServer().getPort();
    // A plaintext channel on loopback, shared by all gRPC calls and shut down in stopRole.
    channel = TableauGrpc.newChannelBuilder("127.0.0.1:" + grpcPort, InsecureChannelCredentials.create()).build();
  }

  @AfterAll
  static void stopRole() throws Exception {
    // Puts back the flag's prior value, or removes the flag if there was none, so the rest of the
    // JVM sees the original flags.
    if (cancellationFlagBefore == null) {
      jvmFeatureFlags().remove(CANCELLATION_FLAG);
    } else {
      jvmFeatureFlags().put(CANCELLATION_FLAG, cancellationFlagBefore);
    }
    // The null checks cover a startRole that failed before these were built.
    if (channel != null) {
      channel.shutdownNow();
    }
    if (context != null) {
      context.close();
    }
    content.close();
    server.stop();
  }

  /** The feature flags FeatureFlags holds for the whole JVM. */
  @SuppressWarnings("unchecked")
  private static Map<String, Boolean> jvmFeatureFlags() throws ReflectiveOperationException {
    // FeatureFlags keeps its flags in a private static map that is read through reflection;
    // get(null) works because the field is static. The returned map is the object held in the
    // field, so put and remove change the flags directly.
    Field flags = FeatureFlags.class.getDeclaredField("featureFlags");
    flags.setAccessible(true);
    return (Map<String, Boolean>) flags.get(null);
  }

  /** Calls the role as the server does: the actor of the call in its context. */
  private static <T> T asActor(Callable<T> call) throws Exception {
    // User 7 matches the run specs' owner id, and site 3 with SITE is the caller's site.
    ProtobufActor actor = ProtobufActor.newBuilder().setUserId(7).setUserLuid("user-7").setUsername("ann").setSiteId(3)
        .setSiteLuid(SITE).build();
    // attach returns the context that was current, and detach in finally restores it even when the
    // call throws.
    Context previous = ActorV1Context.with(actor).attach();
    try {
      return call.call();
    } finally {
      Context.current().detach(previous);
    }
  }

  /**
   * A plain GET to the role's HTTP port, using a new client for each call.
   */
  private static HttpResponse<String> get(String path) throws Exception {
    return HttpClient.newHttpClient().send(
        HttpRequest.newBuilder(URI.create("http://localhost:" + httpPort + path)).build(),
        HttpResponse.BodyHandlers.ofString());
  }

  @Test
  void versionHealthStatusAndSoftwareVersionAnswer() throws Exception {
    // The version the role reports must match the one passed at start as ext.service_version.
    assertEquals("2026.1.3", asActor(() -> FlowOrchestrationServiceGrpc.newBlockingStub(channel)
        .getVersion(GetVersionRequest.getDefaultInstance())).getVersion());
    // The standard gRPC health service answers for the service name floworchestration.
    assertEquals(HealthCheckResponse.ServingStatus.SERVING, HealthGrpc.newBlockingStub(channel)
        .check(HealthCheckRequest.newBuilder().setService("floworchestration").build()).getStatus());

    HttpResponse<String> status = get("/check_status");
    // The body names the process type together with its licence state.
    assertEquals(200, status.statusCode());
    // The engine's stand-in holds no licence.
    assertEquals("flowprocessor is unlicensed", status.body());
    HttpResponse<String> softwareVersion = get("/softwareVersion");
    assertEquals(200, softwareVersion.statusCode());
    // Only the shape of the version is checked: at least two digit groups separated by dots.
    assertTrue(softwareVersion.body().matches("\\d+\\.\\d+(\\.\\d+)*"), softwareVersion.body());
  }

  @Test
  void orphanedTempDirIsRemovedOnStart() throws Exception {
    // The cleaner starts after a random wait of up to 30 seconds.
    long deadline = System.currentTimeMillis() + 45_000;
    // The 45 s deadline covers the cleaner's random wait of up to 30 s plus its work; polling
    // every 200 ms ends as soon as the directory is gone.
    while (Files.exists(orphaned) && System.currentTimeMillis() < deadline) {
      Thread.sleep(200);
    }
    assertFalse(Files.exists(orphaned), "the orphaned temp dir is still there");
    // The directory modified an hour ago must stay.
    assertTrue(Files.exists(recent));
  }

  @Test
  void storageKeepsItemsPerSiteAndFlowTypesListThroughTheContentService() throws Exception {
    FlowRegistryHelper registry = context.getBean(FlowRegistryHelper.class);
    File item = root.resolve("attachment.csv").toFile();
    Files.writeString(item.toPath(), "id,name\n1,Ann\n");
    // putFile returns the id under which the file is kept for that type and site, and reading it
    // back must give the same bytes.
    String id = registry.putFile(item, FlowRegistryHelper.FLOW_RUN_ATTACHMENT_TYPENAME, SITE);
    assertEquals("id,name\n1,Ann\n",
        Files.readString(registry.getFile(id, FlowRegistryHelper.FLOW_RUN_ATTACHMENT_TYPENAME, SITE).toPath()));
    // The item is deleted so it does not stay in storage for later tests.
    registry.deleteFile(id, FlowRegistryHelper.FLOW_RUN_ATTACHMENT_TYPENAME, SITE);

    // B is stored before A, so the expected order data-a, data-b is not insertion order.
    content.putFlow(Flow.newBuilder().setLuid("flow-b").setId(12).setName("B").setDataId("data-b").build());
    content.putFlow(Flow.newBuilder().setLuid("flow-a").setId(11).setName("A").setDataId("data-a").build());
    // The getFlowType bean lists the flows held by the content service as their data ids.
    assertEquals(List.of("data-a", "data-b"), context.getBean("getFlowType", Type.class).list());
  }

  /** A flow reading a CSV file of the folder and writing its rows to totals.csv there. */
  private static String csvFlow(Path dir) {
    // The input's directory and file are absolute paths, and the output's csvOutputFile is the
    // absolute path of totals.csv in the same folder.
    String attributes =
        "{\"class\": \"textscan\", \"directory\": \"" + dir + "\", \"filename\": \"" + dir.resolve("orders.csv") + "\"}";
    // formatted fills the connection and the input node with the same attributes, and the output
    // with the totals path; node-in and node-out are the ids the run specs and assertions refer
    // to.
    return """
        {"connectionIds": ["c1"], "dataConnections": {}, "connections": {"c1": {"connectionType": ".v1.SqlConnection", "id": "c1",
           "name": "orders", "connectionAttributes": %s}}, "initialNodes": ["node-in"], "nodeProperties": {},
         "nodes": {"node-in": {"nodeType": ".v2022_4_1.LoadCsv", "id": "node-in", "name": "orders", "baseType": "input",
                          "connectionId": "c1", "connectionAttributes": %s, "separator": ",", "containsHeaders": true,
                          "fields": [], "actions": [],
                          "nextNodes": [{"namespace": "Default", "nextNodeId": "node-out", "nextNamespace": "Default"}]},
                   "node-out": {"nodeType": ".v1.WriteToCsv", "id": "node-out", "name": "totals", "baseType": "output",
                           "csvOutputFile": "%s"}}}""".formatted(attributes, attributes, dir.resolve("totals.csv"));
  }

  /** Publishes the flow as the server does: its file in storage, its run spec in the content service. */
  private static GetFlowRunSpecContextResponse publish(int runSpecId, String flow, Path dir) throws Exception {
    // The flow file is a zip with a single entry named flow that holds the JSON document.
    Path file = Files.createTempFile(root, "flow", ".tfl");
    try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(file))) {
      zip.putNextEntry(new ZipEntry("flow"));
      zip.write(flow.getBytes(StandardCharsets.UTF_8));
    }
    // The file goes into storage as a flow registry item of SITE, and the returned data id ties
    // the run spec to it.
    String dataId = context.getBean(FlowRegistryHelper.class)
        .putFile(file.toFile(), FlowRegistryHelper.FLOW_REGISTRY_TYPE, SITE);
    // The run spec lists node-out as its output step and 7 as its owner. It also gives connection
    // c1 the same class, directory and filename as the flow's own attributes.
    GetFlowRunSpecContextResponse runSpec = GetFlowRunSpecContextResponse.newBuilder().setFlowRunSpecId(runSpecId)
        .setFlowName("Orders " + runSpecId).setFlowDataId(dataId).addOutputStepIds("node-out").setOwnerId(7)
        .addConnections(Connection.newBuilder().setId("c1")
            .addConnectionParams(ConnectionParam.newBuilder().setName("class").setValue("textscan"))
            .addConnectionParams(ConnectionParam.newBuilder().setName("directory").setValue(dir.toString()))
            .addConnectionParams(ConnectionParam.newBuilder().setName("filename").setValue(dir.resolve("orders.csv").toString())))
        .build();
    // The run spec is stored under runSpecId, the id that RunFlow is later called with.
    content.putFlowRunSpecContext(runSpec);
    return runSpec;
  }

  /** Polls the run's status until it ends; returns every status seen. */
  private static List<GetFlowRunStatusResponse> statusesUntilEnd(String runId) throws Exception {
    // The loop runs at least once before the 60 s deadline, so seen is never empty when the error
    // is thrown.
    List<GetFlowRunStatusResponse> seen = new ArrayList<>();
    long deadline = System.currentTimeMillis() + 60_000;
    while (System.currentTimeMillis() < deadline) {
      GetFlowRunStatusResponse status = asActor(() -> FlowOrchestrationServiceGrpc.newBlockingStub(channel)
          .getFlowRunStatus(GetFlowRunStatusRequest.newBuilder().setFlowRunId(runId).build()));
      seen.add(status);
      // SUCCESS, FAILURE and CANCELED end a run; any other status is polled again after 100 ms.
      if (status.getStatus() == GetFlowRunStatusResponse.STATUS.SUCCESS
          || status.getStatus() == GetFlowRunStatusResponse.STATUS.FAILURE
          || status.getStatus() == GetFlowRunStatusResponse.STATUS.CANCELED) {
        return seen;
      }
      Thread.sleep(100);
    }
    throw new AssertionError("the run did not end: " + seen.get(seen.size() - 1));
  }

  private static String runFlow(int runSpecId) throws Exception {
    // Starts a run of the published spec as the actor and returns the run id used for polling; the
    // task id is fixed at 1.
    return asActor(() -> FlowOrchestrationServiceGrpc.newBlockingStub(channel)
        .runFlow(RunFlowRequest.newBuilder().setFlowRunSpecId(runSpecId).setTaskId(1).build())).getFlowRunId();
  }

  @Test
  void runFlowRunsThePublishedFlowAndReportsItsOutputs() throws Exception {
    Path dir = Files.createDirectories(root.resolve("run"));
    // There are two data rows, so the output reports 2 rows processed and totals.csv holds 3 lines
    // including its header.
    Files.writeString(dir.resolve("orders.csv"), "city,total\nOslo,1.5\nBergen,2.5\n");
    publish(21, csvFlow(dir), dir);

    List<GetFlowRunStatusResponse> statuses = statusesUntilEnd(runFlow(21));
    // The last status collected is the terminal one.
    GetFlowRunStatusResponse last = statuses.get(statuses.size() - 1);
    assertEquals(GetFlowRunStatusResponse.STATUS.SUCCESS, last.getStatus(), last.toString());
    // At least one polled status must be EXECUTION or INITIALIZATION.
    assertTrue(statuses.stream().anyMatch(s -> s.getStatus() == GetFlowRunStatusResponse.STATUS.EXECUTION
        || s.getStatus() == GetFlowRunStatusResponse.STATUS.INITIALIZATION), statuses.toString());
    OutputNodeStatus out = last.getOutputNodeStatuses(0);
    assertEquals("node-out", out.getOutputNodeId());
    assertEquals(OutputNodeStatus.STATUS.SUCCESS, out.getStatus(), last.toString());
    assertEquals(2, out.getRowsProcessed(), last.toString());
    List<String> written = Files.readAllLines(dir.resolve("totals.csv"));
    assertEquals(3, written.size(), written.toString());
    // Index 2 is the second data row, Bergen, so the input's row order is kept.
    assertTrue(written.get(2).contains("Bergen"), written.toString());
    // The run signed in to the server as the flow's owner.
    assertTrue(content.workgroupSessionOwners().containsValue(7L));
  }

  /** The CSV flow with a clean step (filter qty > 0, amount = the calculation) and the sum of amount by city. */
  private static String calculatingFlow(Path dir, String calculation) {
    // The first replace sends the input to clean instead of node-out. The second inserts the clean
    // and sum nodes right before the node-out key, so the text block ends by reopening node-out's
    // object. The chain becomes node-in, clean, sum, node-out, and %s takes the amount expression.
    return csvFlow(dir).replace("\"nextNodeId\": \"node-out\"", "\"nextNodeId\": \"clean\"").replace("\"node-out\": {", """
        "clean": {"nodeType": ".v2018_2_3.SuperTransform", "id": "clean", "name": "Clean", "baseType": "superNode",
                  "beforeActionAnnotations": [
                    {"namespace": "Default", "annotationNode": {"nodeType": ".v1.FilterOperation", "id": "f1",
                      "name": "sold", "baseType": "transform", "filterExpression": "[qty] > 0"}},
                    {"namespace": "Default", "annotationNode": {"nodeType": ".v1.AddColumn", "id": "a1",
                      "name": "amount", "baseType": "transform", "columnName": "amount", "expression": "%s"}}],
                  "nextNodes": [{"namespace": "Default", "nextNodeId": "sum", "nextNamespace": "Default"}]},
        "sum": {"nodeType": ".v2018_2_3.SuperAggregate", "id": "sum", "name": "Totals", "baseType": "superNode",
                "actionNode": {"nodeType": ".v1.Aggregate", "id": "ag1", "baseType": "transform",
                  "groupByFields": [{"columnName": "city", "function": "GroupBy"}],
                  "aggregateFields": [{"columnName": "amount", "function": "SUM", "newColumnName": "amount"}]},
                "nextNodes": [{"namespace": "Default", "nextNodeId": "node-out", "nextNamespace": "Default"}]},
        "node-out": {""".formatted(calculation));
  }

  @Test
  void runFlowWritesTheRowsTheFlowsExpressionsCompute() throws Exception {
    Path dir = Files.createDirectories(root.resolve("calculated"));
    // Worked through: the Bergen row with qty 0 is filtered out, so Oslo gives 2 × 1.5 + 1 × 4 = 7
    // and Bergen gives 3 × 2.5 = 7.5.
    Files.writeString(dir.resolve("orders.csv"), "city,qty,price\nOslo,2,1.5\nBergen,0,9\nOslo,1,4\nBergen,3,2.5\n");
    publish(30, calculatingFlow(dir, "[qty] * [price]"), dir);

    List<GetFlowRunStatusResponse> statuses = statusesUntilEnd(runFlow(30));
    GetFlowRunStatusResponse last = statuses.get(statuses.size() - 1);
    assertEquals(GetFlowRunStatusResponse.STATUS.SUCCESS, last.getStatus(), last.toString());
    List<String> written = Files.readAllLines(dir.resolve("totals.csv"));
    // The header is skipped and the rows are sorted, so the check does not depend on the
    // aggregate's row order. The columns are amount then city, each quoted, and "7" sorts before
    // "7.5" because a quote precedes a dot.
    assertEquals(List.of("\"7\",\"Oslo\"", "\"7.5\",\"Bergen\""), written.subList(1, written.size()).stream().sorted().toList(),
        written.toString());
  }

  @Test
  void aCalculationOnAnUnknownFieldFailsTheRunNamingTheField() throws Exception {
    Path dir = Files.createDirectories(root.resolve("unknown-field"));
    Files.writeString(dir.resolve("orders.csv"), "city,qty,price\nOslo,2,1.5\n");
    // cost is not a column of orders.csv, so the flow cannot compile.
    publish(31, calculatingFlow(dir, "[qty] * [cost]"), dir);

    List<GetFlowRunStatusResponse> statuses = statusesUntilEnd(runFlow(31));
    GetFlowRunStatusResponse last = statuses.get(statuses.size() - 1);
    assertEquals(GetFlowRunStatusResponse.STATUS.FAILURE, last.getStatus(), last.toString());
    assertEquals("The flow has errors, so it could not be compiled.", last.getErrorMsg(), last.toString());
    // The output's first error names the Clean step and the unknown field.
    assertTrue(last.getOutputNodeStatuses(0).getErrors(0).getErrorMessage().contains("Clean: Unknown field [cost]."),
        last.toString());
  }

  /**
   * Publishes a flow whose output publishes the rows of orders.csv in the folder as an extract data
   * source "Orders extract" to the project of the server.
   */
  private static void publishExtractFlow(int runSpecId, Path dir, String project) throws Exception {
    // Writes two rows here, so each caller only has to pass an empty folder.
    Files.writeString(dir.resolve("orders.csv"), "city,total\nOslo,1.5\nBergen,2.5\n");
    // Adds connection c2 of class tableau-server-site to the id list and the connections map. The
    // (?s) pattern, matching from the node-out key to the closing braces at the end, then replaces
    // the CSV output with a PublishExtract output to the given project on the server.
    String flow = csvFlow(dir).replace("[\"c1\"]", "[\"c1\", \"c2\"]").replace("\"connections\": {", """
        "connections": {"c2": {"connectionType": ".v1.SqlConnection", "id": "c2", "name": "server",
           "connectionAttributes": {"class": "tableau-server-site", "server": "%s"}},""".formatted(server.url()))
        .replaceAll("(?s)\"node-out\": \\{.*\\}\\}\\}$", """
        "node-out": {"nodeType": ".v1.PublishExtract", "id": "node-out", "name": "orders extract", "baseType": "output",
                     "connectionId": "c2", "serverUrl": "%s", "projectName": "%s",
                     "datasourceName": "Orders extract", "datasourceDescription": "orders by city"}}}"""
            .formatted(server.url(), project));
    // The flow is published as usual, then its run spec is stored again with two more connections:
    // node-out with the publish server URL, and c2 with its class and server.
    GetFlowRunSpecContextResponse runSpec = publish(runSpecId, flow, dir);
    content.putFlowRunSpecContext(runSpec.toBuilder().addConnections(Connection.newBuilder().setId("node-out")
        .addConnectionParams(ConnectionParam.newBuilder().setName("publishExtractServerUrl").setValue(server.url())))
        .addConnections(Connection.newBuilder().setId("c2")
            .addConnectionParams(ConnectionParam.newBuilder().setName("class").setValue("tableau-server-site"))
            .addConnectionParams(ConnectionParam.newBuilder().setName("server").setValue(server.url())))
        .build());
  }

  @Test
  void runFlowPublishesItsExtractOutputToTheServer() throws Exception {
    // addProject returns the project's id, which is used to look up the published data source.
    String project = server.addProject("Finance", null);
    publishExtractFlow(26, Files.createDirectories(root.resolve("publish")), "Finance");

    List<GetFlowRunStatusResponse> statuses = statusesUntilEnd(runFlow(26));
    GetFlowRunStatusResponse last = statuses.get(statuses.size() - 1);
    assertEquals(GetFlowRunStatusResponse.STATUS.SUCCESS, last.getStatus(), last.toString());
    assertTrue(statuses.stream().anyMatch(s -> s.getStatus() == GetFlowRunStatusResponse.STATUS.EXECUTION
        || s.getStatus() == GetFlowRunStatusResponse.STATUS.INITIALIZATION), statuses.toString());
    OutputNodeStatus out = last.getOutputNodeStatuses(0);
    assertEquals(OutputNodeStatus.STATUS.SUCCESS, out.getStatus(), last.toString());
    assertEquals(2, out.getRowsProcessed(), last.toString());
    // The extract reached the server as the data source the output reports, published by the flow's owner.
    assertEquals(server.datasource(project, "Orders extract").get("id"), out.getDatasourceId(), last.toString());
    assertEquals(1, server.datasourceContents(project, "Orders extract").size());
    assertTrue(content.workgroupSessionOwners().containsValue(7L));
  }

  @Test
  void aPublishTheServerRefusesFailsItsOutput() throws Exception {
    // The site has too little storage left for the data source.
    server.addProject("Archive", null);
    publishExtractFlow(27, Files.createDirectories(root.resolve("publish-refused")), "Archive");
    // The limit is set after publishing, so only the extract publish meets the limit of 10;
    // finally puts Long.MAX_VALUE back so later tests can publish.
    server.setStorageLimit(10);
    try {
      List<GetFlowRunStatusResponse> statuses = statusesUntilEnd(runFlow(27));
      GetFlowRunStatusResponse last = statuses.get(statuses.size() - 1);
      assertEquals(GetFlowRunStatusResponse.STATUS.FAILURE, last.getStatus(), last.toString());
      OutputNodeStatus out = last.getOutputNodeStatuses(0);
      assertEquals(OutputNodeStatus.STATUS.FAILURE, out.getStatus(), last.toString());
      assertEquals("VizportalPublishDatasourceInsufficientSiteStorageException",
          out.getErrors(0).getErrorExceptionClass(), last.toString());
      assertEquals("The site has no storage left for the data source.", out.getErrors(0).getErrorMessage());
      // A failed publish reports an empty data source id.
      assertEquals("", out.getDatasourceId());
    } finally {
      server.setStorageLimit(Long.MAX_VALUE);
    }
  }

  @Test
  void cancelFlowRunStopsARunningFlow() throws Exception {
    Path dir = Files.createDirectories(root.resolve("cancel"));
    // Rows enough that the engine is still at them when the cancel arrives.
    StringBuilder orders = new StringBuilder("city,total\n");
    // There are 500,000 data rows, so a whole output would be 500,001 lines with its header, which
    // the final check rules out.
    for (int i = 0; i < 500_000; i++) {
      orders.append("City ").append(i).append(',').append(i).append(".5\n");
    }
    Files.writeString(dir.resolve("orders.csv"), orders);
    publish(22, csvFlow(dir), dir);
    String runId = runFlow(22);
    long deadline = System.currentTimeMillis() + 60_000;
    GetFlowRunStatusResponse running;
    // Polls every 50 ms until EXECUTION, so the cancel reaches a run that is already working on
    // the rows.
    do {
      Thread.sleep(50);
      running = asActor(() -> FlowOrchestrationServiceGrpc.newBlockingStub(channel)
          .getFlowRunStatus(GetFlowRunStatusRequest.newBuilder().setFlowRunId(runId).build()));
    } while (running.getStatus() != GetFlowRunStatusResponse.STATUS.EXECUTION && System.currentTimeMillis() < deadline);
    assertEquals(GetFlowRunStatusResponse.STATUS.EXECUTION, running.getStatus(), running.toString());

    assertTrue(asActor(() -> FlowOrchestrationServiceGrpc.newBlockingStub(channel)
        .cancelFlowRun(CancelFlowRunRequest.newBuilder().setFlowRunId(runId).build())).getSuccess());
    List<GetFlowRunStatusResponse> statuses = statusesUntilEnd(runId);
    GetFlowRunStatusResponse last = statuses.get(statuses.size() - 1);
    assertEquals(GetFlowRunStatusResponse.STATUS.CANCELED, last.getStatus(), last.toString());
    // The output must not end as SUCCESS after a cancel.
    assertFalse(last.getOutputNodeStatuses(0).getStatus() == OutputNodeStatus.STATUS.SUCCESS, last.toString());
    Path out = dir.resolve("totals.csv");
    assertTrue(!Files.exists(out) || Files.readAllLines(out).size() <= 500_000, "the output was written whole");
  }

  @Test
  void aBrokenInputFailsTheRunWithItsError() throws Exception {
    // The flow's input file is not there: the run refuses the input before it connects.
    Path missing = Files.createDirectories(root.resolve("broken"));
    // The folder exists but holds no orders.csv.
    publish(23, csvFlow(missing), missing);
    FlowRunError notThere = failedOutputError(runFlow(23));
    assertEquals("UnapprovedInputFilePathException", notThere.getErrorExceptionClass(), notThere.toString());
    // The error is tied to the input's connection c1.
    assertEquals("c1", notThere.getErrorConnectionId(), notThere.toString());
    assertFalse(Files.exists(missing.resolve("totals.csv")));

    // A file the engine cannot read (a quote left open): the connection fails with the engine's error.
    Path malformed = Files.createDirectories(root.resolve("malformed"));
    // The quote opened before Oslo is never closed.
    Files.writeString(malformed.resolve("orders.csv"), "city,total\n\"Oslo,1.5\n");
    publish(29, csvFlow(malformed), malformed);
    FlowRunError unreadable = failedOutputError(runFlow(29));
    assertTrue(unreadable.getErrorMessage().contains("Cannot read the file orders.csv"), unreadable.toString());
    assertEquals("c1", unreadable.getErrorConnectionId(), unreadable.toString());
  }

  /** Waits for the run to end; it ended failed, and so did its output: that output's first error. */
  private static FlowRunError failedOutputError(String runId) throws Exception {
    // Asserts that the run and its first output both failed, then returns that output's first
    // error for the caller to check.
    List<GetFlowRunStatusResponse> statuses = statusesUntilEnd(runId);
    GetFlowRunStatusResponse last = statuses.get(statuses.size() - 1);
    assertEquals(GetFlowRunStatusResponse.STATUS.FAILURE, last.getStatus(), last.toString());
    assertEquals(OutputNodeStatus.STATUS.FAILURE, last.getOutputNodeStatuses(0).getStatus(), last.toString());
    return last.getOutputNodeStatuses(0).getErrors(0);
  }

  @Test
  void generateFlowModelStoresTheModelAndAttachmentGenerationReportsItsStatus() throws Exception {
    Path dir = Files.createDirectories(root.resolve("model"));
    Files.writeString(dir.resolve("orders.csv"), "city,total\nOslo,1.5\n");
    GetFlowRunSpecContextResponse runSpec = publish(24, csvFlow(dir), dir);
    // The run context is stored under flow id 24, the id GenerateFlowModel is called with below.
    content.putFlowRunContext(24, runSpec);

    String modelId = asActor(() -> FlowOrchestrationServiceGrpc.newBlockingStub(channel)
        .generateFlowModel(GenerateFlowModelRequest.newBuilder().setFlowId(24).build())).getModelDataId();
    // The model is stored as a flow model registry item of SITE and read back by the returned id.
    String model = Files.readString(context.getBean(FlowRegistryHelper.class)
        .getFile(modelId, FlowRegistryHelper.FLOW_MODEL_REGISTRY_TYPE, SITE).toPath());
    // The model mentions both the input file and the output's name, totals.
    assertTrue(model.contains("orders.csv") && model.contains("totals"), model);

    // A run whose output asks for a CSV attachment: the attachment is made once the run ends.
    content.putFlowRunSpecContext(runSpec.toBuilder().setFlowRunSpecId(25)
        .putFlowRunSpecOutputStepParamsMap("node-out",
            RunSpecOutputParam.newBuilder().addAttachmentTypes(AttachmentType.CSV).build()).build());
    // Run spec 25 is spec 24 with a CSV attachment requested for node-out.
    String runId = runFlow(25);
    // The attachment is made after the run ends, so the run is awaited first.
    statusesUntilEnd(runId);
    GetAttachmentGenerationStatusResponse attachment = null;
    long deadline = System.currentTimeMillis() + 60_000;
    // Polls every 200 ms, for up to 60 s, until the attachment's status is SUCCESS or FAILURE.
    while (System.currentTimeMillis() < deadline) {
      attachment = asActor(() -> FlowOrchestrationServiceGrpc.newBlockingStub(channel).getAttachmentGenerationStatus(
          GetAttachmentGenerationStatusRequest.newBuilder().setFlowRunId(runId).build()));
      if (attachment.getStatus() == GetAttachmentGenerationStatusResponse.ATTACHMENT_STATUS.SUCCESS
          || attachment.getStatus() == GetAttachmentGenerationStatusResponse.ATTACHMENT_STATUS.FAILURE) {
        break;
      }
      Thread.sleep(200);
    }
    assertEquals(GetAttachmentGenerationStatusResponse.ATTACHMENT_STATUS.SUCCESS, attachment.getStatus(),
        attachment.toString());
    // A successful attachment carries a non-empty sos id.
    assertFalse(attachment.getSosId().isEmpty());
  }

  /**
   * The role's health: the data engine, the server and the content service's flow service (asked
   * for the output steps of a flow it does not hold, whose not-found answer shows it reachable).
   * UP with the stand-ins; DOWN (503) once the content service stops. Last, as it stops that stand-in.
   */
  @Test
  @Order(Integer.MAX_VALUE)
  void healthReadsUpWithTheContentServiceAndDownWithoutIt() throws Exception {
    // The first reading may be down until the engine's check has run; up to 120 retries 250 ms
    // apart wait about 30 s.
    HttpResponse<String> health = get("/actuator/health");
    // The engine's scheduled check runs every 10 s.
    for (int i = 0; i < 120 && health.statusCode() != 200; i++) {
      Thread.sleep(250);
      health = get("/actuator/health");
    }
    assertEquals(200, health.statusCode(), health.body());
    assertTrue(health.body().contains("\"status\":\"UP\""), health.body());

    // Closing the content object makes the flow service unreachable, so the next reading must
    // already be DOWN with 503.
    content.close();
    health = get("/actuator/health");
    assertEquals(503, health.statusCode(), health.body());
    assertTrue(health.body().contains("\"status\":\"DOWN\""), health.body());
  }
}
