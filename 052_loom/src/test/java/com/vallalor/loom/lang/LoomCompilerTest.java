package com.vallalor.loom.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.expressions.aqlFormat.ObjectFactory;
import com.elverel.expressions.lang.expressions.api.utils.FederatedFunctionLoader;
import com.vallalor.loom.cache.CachingMaterializationManager;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.doc.LoomLoader;
import com.vallalor.loom.doc.fileformat.LoomContainer;
import com.vallalor.loom.exceptions.frontend.FrontendCompileFailed;
import com.vallalor.loom.flowEvaluation.api.ExecutionUnit;
import com.vallalor.loom.lang.api.NodePath;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.vallalor.loom.lang.api.publishmodel.crma.PublishToCrmAnalyticsModel;
import com.vallalor.loom.lang.api.runto.RunToNode;
import com.vallalor.loom.lang.backend.LogicalModelAqlCompiler;
import com.vallalor.loom.lang.backend.LogicalQueryCompilationContext;
import com.vallalor.loom.lang.backend.TdsGenerator;
import com.vallalor.loom.lang.backend.TempDbProvider;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.operationRegistry.InstanceBasedNodeCompilerFactory;
import com.vallalor.loom.lang.operationRegistry.NodeCompilerRegistry;
import com.vallalor.loom.runtime.MaterializationHelpers;
import com.vallalor.stubs.minerva.MinervaEngineStub;

import com.google.protobuf.ByteString;

import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import jakarta.xml.bind.JAXBContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Flows of a CSV input (through the engine stand-in for its metadata) compiled to their plan and AQL. */
class LoomCompilerTest {
    /**
     * Static because the BeforeAll and AfterAll methods that start and stop it are static.
     */
    private static final MinervaEngineStub ENGINE = new MinervaEngineStub();
    /**
     * Set once by startEngine; passed to every compile and to data source generation.
     */
    private static FlowEditSession flowEditSession;

    /**
     * Each test gets a new directory, so the CSV written into it and every output path resolved
     * from it are per test.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void startEngine() throws Exception {
        flowEditSession = EngineStandInSession.start(ENGINE);
    }

    @AfterAll
    static void stopEngine() {
        EngineStandInSession.stop(ENGINE);
    }

    /** orders.csv (city, total) read by "in", which renames city to town and does the given action, written by "out" to totals.csv. */
    private CompilationResults compile(String action) throws Exception {
        // The escaped quote ends the JSON string just before the text block closes; compileNodes
        // later wraps this fragment in braces.
        return compile(action, """
            "nodeType": ".v1.WriteToCsv", "id": "out", "name": "totals", "baseType": "output",
                      "csvOutputFile": "totals.csv\"""");
    }

    private CompilationResults compile(String action, String output) throws Exception {
        // The output fragment becomes the body of node out, and out is also the input's next node.
        return compileNodes(action, "out", """
              "out": {%s}""".formatted(output));
    }

    /** The flow of the input "in" (with the given action), whose output goes to the node next, and the other nodes given. */
    private CompilationResults compileNodes(String action, String next, String nodes) throws Exception {
        // Rewritten before every compile: three rows, with Oslo repeated and total holding
        // decimals.
        Files.writeString(dir.resolve("orders.csv"), "city,total\nOslo,1.5\nRome,7.25\nOslo,2\n");
        // The connection and the input share these attributes, and the directory path is inserted
        // into the JSON as it is.
        String attributes = "{\"class\": \"textscan\", \"directory\": \"" + dir + "\", \"filename\": \"orders.csv\"}";
        // Placeholders are filled in this order: the attributes twice (connection, then input),
        // the action after the rename, the id of the next node, then the extra nodes.
        LoomContainer doc = LoomLoader.OBJECT_MAPPER.readValue("""
            {"connections": {"c1": {"connectionType": ".v1.SqlConnection", "id": "c1", "name": "orders",
                                    "connectionAttributes": %s}},
             "initialNodes": ["in"], "nodeProperties": {},
             "nodes": {
              "in": {"nodeType": ".v2022_4_1.LoadCsv", "id": "in", "name": "orders", "baseType": "input", "connectionId": "c1",
                     "connectionAttributes": %s, "separator": ",", "containsHeaders": true, "fields": [],
                     "actions": [{"nodeType": ".v1.RenameColumn", "id": "r1", "name": "rename", "columnName": "city",
                                  "rename": "town"}, %s],
                     "nextNodes": [{"namespace": "Default", "nextNodeId": "%s", "nextNamespace": "Default"}]},
              %s}}""".formatted(attributes, attributes, action, next, nodes), LoomContainer.class);
        // The compiler uses the default function set and the registered static node compilers.
        LoomCompiler compiler = new LoomCompiler(new ExpressionCompiler(FederatedFunctionLoader.loadFunctions("default-functions")),
            new InstanceBasedNodeCompilerFactory(NodeCompilerRegistry.getStaticCompilerFactories()), null);
        // Compiles in batch mode up to node out. Because the flow path sits in the temp directory,
        // totals.csv resolves there, as the test of the CSV output checks.
        return compiler.compileDocForNode(CompilationMode.Batch, doc, dir.resolve("flow.tfl"), List.of(new RunToNode("out")),
            null, new CachingMaterializationManager(new TempDbProvider() { }), new DisplayProps(), Optional.empty(), false,
            flowEditSession);
    }

    /** A clean step "clean" with the given actions between the input and the CSV output. */
    private CompilationResults compileCleanStep(String actions) throws Exception {
        // The input first keeps rows with total above 0, then feeds clean, whose before-action
        // annotations hold the given actions, and clean feeds out.
        return compileNodes("""
            {"nodeType": ".v1.FilterOperation", "id": "f1", "name": "big", "filterExpression": "[total] > 0"}""", "clean", """
              "clean": {"nodeType": ".v2018_2_3.SuperTransform", "id": "clean", "name": "clean", "baseType": "superNode",
                        "beforeActionAnnotations": [%s],
                        "nextNodes": [{"namespace": "Default", "nextNodeId": "out", "nextNamespace": "Default"}]},
              "out": {"nodeType": ".v1.WriteToCsv", "id": "out", "name": "totals", "baseType": "output",
                      "csvOutputFile": "totals.csv"}""".formatted(actions));
    }

    @Test
    void aCleanStepRenamesCalculatesFiltersRemovesAndRetypesFieldsForTheOutput() throws Exception {
        CompilationResults results = compileCleanStep("""
            {"namespace": "Default", "annotationNode": {"nodeType": ".v1.RenameColumn", "id": "c1", "name": "r",
                                                         "columnName": "town", "rename": "place"}},
            {"namespace": "Default", "annotationNode": {"nodeType": ".v1.AddColumn", "id": "c2", "name": "calc",
                                                         "columnName": "double", "expression": "[total] * 2"}},
            {"namespace": "Default", "annotationNode": {"nodeType": ".v1.FilterOperation", "id": "c3", "name": "f",
                                                         "filterExpression": "[place] <> 'Rome'"}},
            {"namespace": "Default", "annotationNode": {"nodeType": ".v1.RemoveColumns", "id": "c4", "name": "rm",
                                                         "columnNames": ["total"]}},
            {"namespace": "Default", "annotationNode": {"nodeType": ".v1.ChangeColumnType", "id": "c5", "name": "type",
                                                         "fieldTypeMappings": {"double": {"type": "string"}}}}""");

        // The error map is the failure message, so a failure shows which node failed and why.
        assertTrue(results.nodeErrors.isEmpty(), results.nodeErrors.toString());
        MaterializedEntity written = assertInstanceOf(MaterializedEntity.class,
            results.executionPlan.getResultUnits().iterator().next().getCachedEntity());
        // The rename, calculation and removal leave only place and double; total is removed after
        // double was calculated from it.
        assertEquals(Set.of("place", "double"), written.getFields().keySet());
        assertEquals("string", written.getFields().get("double").getDatatype());
        StringWriter aql = new StringWriter();
        JAXBContext.newInstance(ObjectFactory.class).createMarshaller().marshal(
            LogicalModelAqlCompiler.generateAqlXml(written.getResult(), null, new LogicalQueryCompilationContext(), "session"), aql);
        // The calculation appears as a * call, the type change as STR, and the filter's <> as !=.
        assertTrue(aql.toString().contains("<funcallExp function=\"*\""), aql.toString());
        assertTrue(aql.toString().contains("<funcallExp function=\"STR\""), aql.toString());
        assertTrue(aql.toString().contains("<funcallExp function=\"!=\""), aql.toString());
    }

    @Test
    void aCleanStepCalculationOnAMissingFieldIsTheCleanStepsError() {
        FrontendCompileFailed failed = assertThrows(FrontendCompileFailed.class, () -> compileCleanStep("""
            {"namespace": "Default", "annotationNode": {"nodeType": ".v1.AddColumn", "id": "c2", "name": "calc",
                                                         "columnName": "double", "expression": "[price] * 2"}}"""));

        // The error is keyed to the clean step and not the input, because the unknown field is in
        // the clean step's own actions.
        assertEquals(Set.of(NodePath.from("clean")), failed.getCompilationErrors().keySet());
    }

    @Test
    void compilesRenamedAndFilteredCsvInputToTheCsvOutputsPlanAndQuery() throws Exception {
        CompilationResults results = compile("""
            {"nodeType": ".v1.FilterOperation", "id": "f1", "name": "big", "filterExpression": "[total] > 2"}""");

        assertTrue(results.nodeErrors.isEmpty(), results.nodeErrors.toString());
        ExecutionUnit unit = results.executionPlan.getResultUnits().iterator().next();
        // The result unit is the only unit that follows the execution root.
        assertEquals(Set.of(unit), Set.copyOf(results.executionPlan.getExecutionRoot().getNext()));
        MaterializedEntity written = assertInstanceOf(MaterializedEntity.class, unit.getCachedEntity());
        // The relative output name resolves into the flow's directory and becomes the connection's
        // dbname.
        assertEquals(dir.resolve("totals.csv").toString(),
            written.getPhysicalModel().getConnection().getConnectionAttributes().get("dbname"));
        // The filter removes rows, not fields, so the written fields are the renamed town and
        // total.
        assertEquals(Set.of("town", "total"), written.getFields().keySet());
        StringWriter aql = new StringWriter();
        JAXBContext.newInstance(ObjectFactory.class).createMarshaller().marshal(
            LogicalModelAqlCompiler.generateAqlXml(written.getResult(), null, new LogicalQueryCompilationContext(), "session"), aql);
        // The input is a table relation [orders#csv] named in, the rename is a binding of [town]
        // to [city], and the filter is a logical select with an escaped greater-than predicate.
        assertTrue(aql.toString().contains("<relation type=\"table\" name=\"in\" table=\"[orders#csv]\"/>"), aql.toString());
        assertTrue(aql.toString().contains("<binding name=\"[town]\"><identifierExp identifier=\"[city]\""), aql.toString());
        assertTrue(aql.toString().contains("<selectOp class=\"logical-operator\"><predicate><funcallExp function=\"&gt;\""),
            aql.toString());
        ByteString protobuf = LogicalModelAqlCompiler.generateAqlProtobuf(written.getResult(), null,
            new LogicalQueryCompilationContext(), "session");
        // The protobuf form must name the same CSV table.
        assertTrue(protobuf.toStringUtf8().contains("[orders#csv]"));
    }

    @Test
    void anExtractOutputWritesTheRenamedFieldsToItsHyperFile() throws Exception {
        CompilationResults results = compile("""
            {"nodeType": ".v1.FilterOperation", "id": "f1", "name": "big", "filterExpression": "[total] > 2"}""", """
            "nodeType": ".v1.WriteToHyper", "id": "out", "name": "totals", "baseType": "output",
                      "hyperOutputFile": "totals.hyper", "tdsOutput": "totals.tds\"""");

        assertTrue(results.nodeErrors.isEmpty(), results.nodeErrors.toString());
        MaterializedEntity written = assertInstanceOf(MaterializedEntity.class,
            results.executionPlan.getResultUnits().iterator().next().getCachedEntity());
        // The hyper output writes the same fields as the CSV output.
        assertEquals(Set.of("town", "total"), written.getFields().keySet());
        Map<String, String> attributes = written.getPhysicalModel().getConnection().getConnectionAttributes();
        assertEquals("hyper", attributes.get("class"));
        assertEquals(dir.resolve("totals.hyper").toString(), attributes.get("dbname"));
        // Both the class attribute and the helper identify the written entity as a hyper
        // connection.
        assertTrue(MaterializationHelpers.isHyperConnection(written));
    }

    @Test
    void aCrmAnalyticsOutputWritesALocalCsvThatTheRunUploadsToItsDataset() throws Exception {
        CompilationResults results = compile("""
            {"nodeType": ".v1.FilterOperation", "id": "f1", "name": "big", "filterExpression": "[total] > 2"}""", """
            "nodeType": ".v2022_3_1.WriteToCrmAnalytics", "id": "out", "name": "totals", "baseType": "output",
                      "connectionId": "c1", "datasetName": "Totals", "appName": "SharedApp\"""");

        assertTrue(results.nodeErrors.isEmpty(), results.nodeErrors.toString());
        MaterializedEntity written = assertInstanceOf(MaterializedEntity.class,
            results.executionPlan.getResultUnits().iterator().next().getCachedEntity());
        PublishToCrmAnalyticsModel upload =
            assertInstanceOf(PublishToCrmAnalyticsModel.class, written.getPublishToThirdPartyServerModel());
        // The upload model keeps the dataset, the app and the output's connection id c1.
        assertEquals(List.of("Totals", "SharedApp", "c1"),
            List.of(upload.getDatasetName(), upload.getAppName(), upload.getConnectionId()));
        // The entity is written to the local temp file that the upload model names.
        assertEquals(upload.getLocalTempFilePath(),
            written.getPhysicalModel().getConnection().getConnectionAttributes().get("dbname"));
    }

    @Test
    void aFilterOnAMissingFieldIsTheInputsErrorInTheFailedCompile() {
        FrontendCompileFailed failed = assertThrows(FrontendCompileFailed.class, () -> compile("""
            {"nodeType": ".v1.FilterOperation", "id": "f1", "name": "big", "filterExpression": "[price] > 2"}"""));

        // An action inside the input node counts as that input's error, keyed by the path in, and
        // the message text is checked exactly.
        assertEquals(Set.of(NodePath.from("in")), failed.getCompilationErrors().keySet());
        assertEquals(List.of("Unknown field [price]."),
            failed.getCompilationErrors().get(NodePath.from("in")).stream().map(e -> e.getMessage()).toList());
    }

    @Test
    void theCsvOutputsDataSourceXmlNamesItsFileAndColumns() throws Exception {
        CompilationResults results = compile("""
            {"nodeType": ".v1.FilterOperation", "id": "f1", "name": "big", "filterExpression": "[total] > 2"}""");
        MaterializedEntity written = (MaterializedEntity) results.executionPlan.getResultUnits().iterator().next().getCachedEntity();

        // Generates the data source named totals for the written entity, using the shared session.
        TdsGenerator.GenerateTdsResult tds = TdsGenerator.generateTds("totals", written.getResult(), written,
            new LogicalQueryCompilationContext(), flowEditSession);

        StringWriter xml = new StringWriter();
        JAXBContext.newInstance(com.vallalor.formats.tds.ObjectFactory.class).createMarshaller()
            .marshal(TdsGenerator.wrapDatasourceAsJaxBElement(tds.datasource), xml);
        String text = xml.toString();
        // The XML points a federated connection at the source orders.csv rather than at
        // totals.csv. It lists that file's original columns, city as string and total as real,
        // with their ordinals.
        assertTrue(text.contains("<connection class=\"federated\""), text);
        assertTrue(text.contains("filename=\"" + dir.resolve("orders.csv") + "\""), text);
        assertTrue(text.contains("table=\"[orders#csv]\" type=\"table\"><columns>"), text);
        assertTrue(text.contains("<column datatype=\"string\" name=\"city\" ordinal=\"0\"/>"), text);
        assertTrue(text.contains("<column datatype=\"real\" name=\"total\" ordinal=\"1\"/>"), text);
    }
}
