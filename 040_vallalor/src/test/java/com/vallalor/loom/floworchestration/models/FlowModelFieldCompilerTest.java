/*
 * Checks that FlowModelFieldCompiler turns a doc, its field metadata and an orchestrator into a
 * FlowModel whose input and output fields carry their connections and are linked by lineage. The
 * test builds a two-node LoomDoc in memory, a CSV load "in" feeding a CSV write "out", and a
 * FullFlowMetadata that also describes a "clean" node between them. It then wraps the doc in a
 * FlowOrchestrationContext inside an orchestrator whose services are Mockito mocks. One
 * compileFlowFields call fills the model, and the assertions read the input fields, output fields
 * and output steps back out of it, keyed by node id.
 */
package com.vallalor.loom.floworchestration.models;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;

import com.vallalor.loom.dataserver.DataServerAdapter;
import com.vallalor.loom.doc.fileformat.DataConnection;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeEdge;
import com.vallalor.loom.doc.fileformat.parameters.BoolParameter;
import com.vallalor.loom.doc.fileformat.parameters.CharParameter;
import com.vallalor.loom.doc.fileformat.parameters.FileParameter;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v1.SqlConnection;
import com.vallalor.loom.doc.fileformat.v1.WriteToCsv;
import com.vallalor.loom.doc.fileformat.v2022_4_1.LoadCsv;
import com.vallalor.loom.floworchestration.FlowOrchestrator;
import com.vallalor.loom.floworchestration.FlowOrchestratorUtils;
import com.vallalor.loom.floworchestration.context.FlowOrchestrationContext;
import com.vallalor.loom.lang.api.EndpointMetadata;
import com.vallalor.loom.lang.api.FieldLineage;
import com.vallalor.loom.lang.api.IntermediateField;
import com.vallalor.loom.lang.api.NodePath;
import com.vallalor.loom.rest.api.schema.FlowNodeMetadata;
import com.vallalor.loom.rest.api.schema.FullFlowMetadata;
import com.vallalor.loom.rest.services.ConnectionService;
import com.vallalor.loom.rest.services.FlowOperationService;
import com.vallalor.loom.rest.services.IQuerySessionService;
import com.vallalor.loom.rest.services.StatusService;
import com.elverel.loom.content.flow.ConnectionType;
import com.elverel.loom.content.flow.FlowField;
import com.elverel.loom.content.flow.FlowModel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The model of a flow reading sales.csv, renaming a field in a clean step and writing out.csv:
 * the input field and the output field, each with its connection, linked by their lineage.
 */
class FlowModelFieldCompilerTest {

  @Test
  void modelHoldsInputAndOutputFieldsLinkedByLineage() throws Exception {
    LoomDoc doc = new LoomDoc();
    Map<String, DataConnection> connections = new LinkedHashMap<>();
    // The textscan class and the id "c1" come back on the input field's connection as its class
    // and luid, and the test expects this connection to be of FILE type.
    connections.put("c1", new SqlConnection()
        .setConnectionAttributes(Map.of("class", "textscan", "directory", "/data", "filename", "sales.csv"))
        .setId("c1").setName(new StringParameter("sales.csv")));
    doc.setConnections(connections);
    // The load node refers to its connection only through the id set next, so that id must match
    // the key "c1" in the connections map.
    LoadCsv in = new LoadCsv().setSeparator(new CharParameter(",")).setContainsHeaders(new BoolParameter(true));
    in.setConnectionId("c1");
    in.setId("in").setName("Sales");
    // The single edge from "in" to "out" is the only link between the two nodes in the doc.
    in.setNextNodes(List.of(new NodeEdge("out")));
    Node out = new WriteToCsv().setCsvOutputFile(new FileParameter("/out/totals.csv")).setId("out").setName("Totals");
    Map<String, Node> nodes = new LinkedHashMap<>();
    nodes.put("in", in);
    nodes.put("out", out);
    doc.setNodes(nodes);
    doc.setParameters(ParameterScope.EMPTY);

    // f1 has an empty lineage list, so it starts at the input. f2 lists (in, f1) as its lineage,
    // and that entry is what links the output field to the input field in the model.
    IntermediateField region = new IntermediateField("region", null, "string", "f1", List.of(), null);
    IntermediateField area = new IntermediateField("area", "region", "string", "f2", List.of(new FieldLineage("in", "f1")), null);
    Map<String, FlowNodeMetadata> schema = new LinkedHashMap<>();
    // The lists 0 and 1 match the positions of region and area in the field list given to
    // FullFlowMetadata below.
    schema.put("in", new FlowNodeMetadata(Map.of(), Map.of("Default", List.of(0))));
    // "clean" appears only in this metadata, not among the doc's nodes. Its Default input reads
    // "in", and "out" reads clean's Default, so area reaches "out" through it.
    schema.put("clean", new FlowNodeMetadata(
        Map.of("Default", EndpointMetadata.from(NodePath.from("in"), "Default")), Map.of("Default", List.of(1))));
    schema.put("out", new FlowNodeMetadata(
        Map.of("Default", EndpointMetadata.from(NodePath.from("clean"), "Default")), Map.of()));
    FullFlowMetadata metadata = new FullFlowMetadata(schema, List.of(region, area));

    // The context names "out" as its only target. The same doc is set on the context and is also
    // passed to the compiler directly below.
    FlowOrchestrationContext context = new FlowOrchestrationContext(Map.of(), List.of("out"), 7L, "Sales flow", Map.of());
    context.setLoomDoc(doc);
    // Every service is a Mockito mock that answers any call with default values. Only
    // FlowOrchestratorUtils is a real object.
    FlowOrchestrator orchestrator = new FlowOrchestrator.FlowOrchestratorBuilder()
        .setConnectionService(mock(ConnectionService.class))
        .setFlowOperationService(mock(FlowOperationService.class))
        .setStatusService(mock(StatusService.class))
        .setFlowOrchestrationContext(context)
        .setFlowOrchestratorUtils(new FlowOrchestratorUtils())
        .setDataServerAdapter(mock(DataServerAdapter.class))
        .setIQuerySessionService(mock(IQuerySessionService.class))
        .setSiteLuid("site")
        .build();

    FlowModel model = new FlowModel();
    new FlowModelFieldCompiler(new FlowModelFieldCompilationHelper()).compileFlowFields(model, doc, metadata, orchestrator);

    // Model field ids join the node id and the field id with a hyphen: node "in" with f1 gives
    // "in-f1", and node "out" with f2 gives "out-f2".
    FlowField input = model.getFileInputFieldsByNodeId().get("in").get(0);
    assertEquals("in-f1", input.getFieldId());
    assertEquals("region", input.getName());
    assertEquals(ConnectionType.FILE, input.getConnection().getConnectionType());
    assertEquals("textscan", input.getConnection().getConnectionClass());
    assertEquals("c1", input.getConnection().getConnectionLuid());
    FlowField output = model.getFileOutputFieldsByNodeId().get("out").get(0);
    assertEquals("out-f2", output.getFieldId());
    assertEquals("/out/totals.csv", output.getConnection().getFilePath());
    // The table name is the last part of the output path: "/out/totals.csv" gives "totals.csv".
    assertEquals("totals.csv", output.getConnection().getTableName());
    // The single lineage entry is recorded in both directions: as a parent on the output field and
    // as a child on the input field.
    assertEquals(List.of("in-f1"), output.getParentFieldIds());
    assertEquals(List.of("out-f2"), input.getChildFieldIds());
    assertEquals(List.of("out-f2"), model.getFlowOutputSteps().get(0).getOutputFieldIds());
  }
}
