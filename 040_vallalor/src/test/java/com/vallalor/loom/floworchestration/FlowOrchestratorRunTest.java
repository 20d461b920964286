/*
 * Runs FlowOrchestrator end to end against mocked connection, flow-operation and status services,
 * so each test decides what the database connect returns and what status the engine reports. The
 * two ordersFlow helpers build the context: a SQL table input "in" that feeds a CSV output "out"
 * through connection "pg". The orchestrator helper wires that context and the mocks into a
 * builder, with a session that may write only under the test's temporary folder. The third test
 * also swaps the program-wide settings held by ConfigUtils and puts them back afterwards.
 */
package com.vallalor.loom.floworchestration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.vallalor.loom.common.ConfigUtils;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.IConfig;
import com.vallalor.loom.dataserver.DataServerAdapter;
import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeEdge;
import com.vallalor.loom.doc.fileformat.parameters.FileParameter;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v1.Container;
import com.vallalor.loom.doc.fileformat.v1.LoadSql;
import com.vallalor.loom.doc.fileformat.v1.Relation;
import com.vallalor.loom.doc.fileformat.v1.SqlConnection;
import com.vallalor.loom.doc.fileformat.v1.WriteToCsv;
import com.vallalor.loom.floworchestration.context.FlowOrchestrationContext;
import com.vallalor.loom.floworchestration.errors.FlowProcessorError;
import com.vallalor.loom.lang.CompilationMode;
import com.vallalor.loom.lang.api.runto.RunToSpecifier;
import com.vallalor.loom.nativeapi.enums.ConnectionErrorCode;
import com.vallalor.loom.nativeapi.presmodels.ConnectToServerResultPresModel;
import com.vallalor.loom.nativeapi.presmodels.ConnectionErrorPresModel;
import com.vallalor.loom.rest.api.OutputRowCounts;
import com.vallalor.loom.rest.api.RunningStatus;
import com.vallalor.loom.rest.api.SampledState;
import com.vallalor.loom.rest.api.Status;
import com.vallalor.loom.rest.api.flowOperations.FlowOperationResponse;
import com.vallalor.loom.rest.api.flowRequest.FlowRequestMsg;
import com.vallalor.loom.rest.api.flowRequest.FlowRequestSource;
import com.vallalor.loom.rest.services.ConnectionService;
import com.vallalor.loom.rest.services.FlowOperationService;
import com.vallalor.loom.rest.services.IQuerySessionService;
import com.vallalor.loom.rest.services.StatusService;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.ArgumentCaptor;

/**
 * A flow run of a flow reading a database table and writing a CSV file: its outputs are started
 * on the engine as one batch request and the run ends with the status the engine reports; when the
 * database refuses the input's credentials no output can run, so the run ends failed and its
 * output carries the input's error (which connection, which kind of failure).
 */
class FlowOrchestratorRunTest {

  /**
   * Shortcut for the common case in which "out" is the only output the run must produce.
   */
  private static FlowOrchestrationContext ordersFlow(Path outDir, UUID runId) {
    return ordersFlow(outDir, runId, List.of("out"));
  }

  /**
   * The node map is a mutable LinkedHashMap, so a test can add nodes to the returned context's
   * document before running it.
   */
  private static FlowOrchestrationContext ordersFlow(Path outDir, UUID runId, List<String> outputStepIds) {
    LoomDoc doc = new LoomDoc();
    Map<String, DataConnection> connections = new LinkedHashMap<>();
    connections.put("pg", new SqlConnection()
        .setConnectionAttributes(Map.of("class", "postgres", "server", "db.example", "dbname", "sales"))
        .setId("pg").setName(new StringParameter("Sales DB")));
    doc.setConnections(connections);
    doc.setConnectionIds(List.of("pg"));
    doc.setDataConnections(new LinkedHashMap<>());
    LoadSql in = new LoadSql();
    // The table name is passed in bracketed form, schema first.
    in.setRelation(new Relation().setType(Relation.Type.Table).setTable(new StringParameter("[public].[orders]")));
    in.setConnectionId("pg");
    in.setId("in").setName("Orders");
    // This edge makes "out" downstream of "in", which is how a failure to connect the input
    // reaches the output in the second test.
    in.setNextNodes(List.of(new NodeEdge("out")));
    Node out = new WriteToCsv().setCsvOutputFile(new FileParameter(outDir.resolve("orders.csv").toString()))
        .setId("out").setName("Orders out");
    Map<String, Node> nodes = new LinkedHashMap<>();
    nodes.put("in", in);
    nodes.put("out", out);
    doc.setNodes(nodes);
    doc.setParameters(ParameterScope.EMPTY);

    // Keyed by the same id "pg" as the document's connection, and adds the username that the
    // document's connection attributes leave out.
    Map<String, Map<String, String>> connectionInfo = new LinkedHashMap<>();
    connectionInfo.put("pg", new LinkedHashMap<>(Map.of(
        "class", "postgres", "server", "db.example", "dbname", "sales", "username", "ann")));
    FlowOrchestrationContext context =
        new FlowOrchestrationContext(connectionInfo, outputStepIds, 7L, "Orders flow", Map.of());
    context.setLoomDoc(doc);
    // The tests match the engine request's flow run id and every status-service call against this
    // id.
    context.setOrchestrationId(runId);
    return context;
  }

  /**
   * The data-server adapter and query-session mocks are never stubbed, so any call on them gets
   * Mockito's default answers.
   */
  private static FlowOrchestrator orchestrator(FlowOrchestrationContext context, Path outDir,
      ConnectionService connectionService, FlowOperationService flowOperationService, StatusService statusService) {
    FlowEditSession session = FlowEditSession.builder().siteId(1).siteLuid("site").userId(7)
        .userName("ann").userLuid("user").language("en_US").build();
    // Only outDir is allowed for outputs, so orders.csv passes, while a file under the third
    // test's otherDir does not; no input folders are needed because the input reads from a
    // database.
    session.setAllowedFlowOutputTempDirs(Set.of(outDir.toString()));
    session.setAllowedFlowInputDirs(Set.of());
    return new FlowOrchestrator.FlowOrchestratorBuilder()
        .setConnectionService(connectionService)
        .setFlowOperationService(flowOperationService)
        .setStatusService(statusService)
        .setFlowOrchestrationContext(context)
        .setFlowOrchestratorUtils(new FlowOrchestratorUtils())
        .setDataServerAdapter(mock(DataServerAdapter.class))
        .setIQuerySessionService(mock(IQuerySessionService.class))
        .setFlowEditSession(session)
        .setSiteLuid("site")
        .build();
  }

  @Test
  void runStartsTheFlowsOutputsOnTheEngineAndEndsWithTheirFinishedStatus(@TempDir Path outDir) throws Exception {
    UUID runId = UUID.randomUUID();
    ConnectionService connectionService = mock(ConnectionService.class);
    // A result with no error set stands for a connection that worked, unlike the refused result
    // built in the second test.
    when(connectionService.connectToServer(any(), any(), any())).thenReturn(new ConnectToServerResultPresModel());
    FlowOperationService flowOperationService = mock(FlowOperationService.class);
    when(flowOperationService.startRequest(any(), any(), eq(true), any(), any(), any())).thenReturn(new FlowOperationResponse());
    StatusService statusService = mock(StatusService.class);
    Status running = new Status(runId.toString(), RunningStatus.Running, null, "", null, SampledState.SampledStateUnknown);
    Status finished = new Status(runId.toString(), RunningStatus.Finished, null, "", null, SampledState.SampledStateUnknown);
    // Mockito hands out these answers in order and then repeats the last one, so the run sees
    // Running twice before Finished and must keep polling until then.
    when(statusService.getOverallStatus(eq(runId), eq(0L), any())).thenReturn(running, running, finished);

    FlowOrchestrator orchestrator = orchestrator(ordersFlow(outDir, runId), outDir, connectionService, flowOperationService, statusService);
    // The checks follow straight after run() returns, so they rely on the engine request and
    // status polling having happened inside that call.
    orchestrator.run();

    ArgumentCaptor<FlowRequestMsg> request = ArgumentCaptor.forClass(FlowRequestMsg.class);
    // Without a count, verify demands exactly one call, so every output must go into a single
    // batch request.
    verify(flowOperationService).startRequest(request.capture(), any(), eq(true), isNull(), any(), isNull());
    assertEquals(runId, request.getValue().getFlowRunId());
    assertEquals(CompilationMode.Batch, request.getValue().getCompMode());
    assertEquals(FlowRequestSource.FlowOrchestration, request.getValue().getFlowRequestSource());
    // Only the output's node id is listed; the input "in" is not a run target of its own.
    assertEquals(List.of("out"), request.getValue().getRunToSpecifiers().stream().map(RunToSpecifier::getNodeId).toList());
    assertTrue(orchestrator.isFinishedSuccessful());
  }

  @Test
  void runWithABrokenInputEndsFailedWithTheInputsError(@TempDir Path outDir) throws Exception {
    UUID runId = UUID.randomUUID();
    FlowOrchestrationContext context = ordersFlow(outDir, runId);
    ConnectionService connectionService = mock(ConnectionService.class);
    ConnectToServerResultPresModel refused = new ConnectToServerResultPresModel();
    // Giving the result an error object is what turns the connect into a refusal.
    refused.error = new ConnectionErrorPresModel();
    refused.error.errorCode = ConnectionErrorCode.badPassword;
    refused.error.headline = "password authentication failed for user \"ann\"";
    // Every connect attempt returns the refusal, whichever connection is asked for.
    when(connectionService.connectToServer(any(), any(), any())).thenReturn(refused);
    StatusService statusService = mock(StatusService.class);
    FlowOperationService flowOperationService = mock(FlowOperationService.class);

    FlowOrchestrator orchestrator = orchestrator(context, outDir, connectionService, flowOperationService, statusService);
    orchestrator.run();

    // Nothing was started on the engine.
    verify(flowOperationService, never()).startRequest(any(), any(), eq(true), any(), any(), any());
    ArgumentCaptor<OutputRowCounts> outputs = ArgumentCaptor.forClass(OutputRowCounts.class);
    // Only the first captured update is checked, so the failure must already be present when
    // output counts are first reported.
    verify(statusService, atLeastOnce()).updateStatus(eq(runId), isNull(), isNull(), isNull(), eq(false), outputs.capture());
    // The error sits on "out" even though only "in" touches the database, because the input's
    // failure is carried down the edge to its output.
    FlowProcessorError error = (FlowProcessorError) outputs.getAllValues().get(0).outputRowCounts.get("out").errors.get(0);
    assertEquals(OutputRowCounts.RunningStatus.FAILED, outputs.getAllValues().get(0).outputRowCounts.get("out").runningStatus);
    assertEquals("InvalidInputCredentialsException", error.getExceptionName());
    assertEquals("pg", error.getErrorConnectionId());
    // The name comes from the document's connection, "Sales DB", and not from the connection info
    // map, which holds no name.
    assertEquals("Sales DB", error.getErrorConnectionName());
    ArgumentCaptor<Status> overall = ArgumentCaptor.forClass(Status.class);
    verify(statusService, atLeastOnce()).updateOverallStatus(eq(runId), overall.capture(), any());
    List<Status> statuses = overall.getAllValues();
    // Only the first and last overall states are checked, so any states in between may change
    // without breaking this test.
    assertEquals(RunningStatus.Initializing, statuses.get(0).runningStatus);
    assertEquals(RunningStatus.Failed, statuses.get(statuses.size() - 1).runningStatus);
    assertTrue(!orchestrator.isFinishedSuccessful());
  }

  @Test
  void runLeavesOutAContainedOutputWhoseFolderIsNotAllowed(@TempDir Path outDir, @TempDir Path otherDir) throws Exception {
    UUID runId = UUID.randomUUID();
    // Both outputs are requested, so leaving "copy" out of the engine request can only come from
    // the folder check.
    FlowOrchestrationContext context = ordersFlow(outDir, runId, List.of("out", "copy"));
    // A second output, inside a container, writes to a folder the run may not write to.
    Node copy = new WriteToCsv().setCsvOutputFile(new FileParameter(otherDir.resolve("copy.csv").toString()))
        .setId("copy").setName("Orders copy");
    Container group = new Container();
    // "copy" lives only inside the container's own node map, with no edge from the input, so the
    // orchestrator has to look inside containers to find it.
    group.getLoomContainer().setNodes(new LinkedHashMap<>(Map.of("copy", copy)));
    group.setId("group").setName("Group");
    // This changes the same document that ordersFlow attached to the context.
    context.getLoomDoc().getNodes().put("group", group);
    ConnectionService connectionService = mock(ConnectionService.class);
    when(connectionService.connectToServer(any(), any(), any())).thenReturn(new ConnectToServerResultPresModel());
    FlowOperationService flowOperationService = mock(FlowOperationService.class);
    when(flowOperationService.startRequest(any(), any(), eq(true), any(), any(), any())).thenReturn(new FlowOperationResponse());
    StatusService statusService = mock(StatusService.class);
    Status finished = new Status(runId.toString(), RunningStatus.Finished, null, "", null, SampledState.SampledStateUnknown);
    // A single answer repeats on every poll, so the first poll already reports Finished.
    when(statusService.getOverallStatus(eq(runId), eq(0L), any())).thenReturn(finished);

    // No folder is allowed by the program's settings, whatever an earlier test registered.
    IConfig settings = ConfigUtils.getAppConfig();
    // An unstubbed IConfig mock answers every settings query with Mockito's defaults, which grants
    // no extra folders and leaves outDir, allowed by the session, as the only writable place.
    ConfigUtils.setAppConfig(mock(IConfig.class));
    try {
      orchestrator(context, outDir, connectionService, flowOperationService, statusService).run();
    } finally {
      // The settings are static and shared across the test run, so they are restored even if run()
      // throws.
      ConfigUtils.setAppConfig(settings);
    }

    // Only the top-level output is started; the contained one carries its path error instead.
    ArgumentCaptor<FlowRequestMsg> request = ArgumentCaptor.forClass(FlowRequestMsg.class);
    verify(flowOperationService).startRequest(request.capture(), any(), eq(true), isNull(), any(), isNull());
    // The contained output is left out of the batch rather than failing the whole request.
    assertEquals(List.of("out"), request.getValue().getRunToSpecifiers().stream().map(RunToSpecifier::getNodeId).toList());
    ArgumentCaptor<OutputRowCounts> outputs = ArgumentCaptor.forClass(OutputRowCounts.class);
    verify(statusService, atLeastOnce()).updateStatus(eq(runId), isNull(), isNull(), isNull(), eq(false), outputs.capture());
    // The output that was left out is still reported, as FAILED, in the first row-count update.
    assertEquals(OutputRowCounts.RunningStatus.FAILED, outputs.getAllValues().get(0).outputRowCounts.get("copy").runningStatus);
  }
}
