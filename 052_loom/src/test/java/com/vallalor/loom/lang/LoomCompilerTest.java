package com.vallalor.loom.lang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.expressions.aqlFormat.ObjectFactory;
import com.elverel.expressions.lang.expressions.api.utils.FederatedFunctionLoader;
import com.elverel.minerva.grpc.MinervaClient;
import com.elverel.minerva.lifecycle.MinervaStartupParams;
import com.vallalor.loom.cache.CachingMaterializationManager;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.doc.LoomLoader;
import com.vallalor.loom.doc.fileformat.LoomContainer;
import com.vallalor.loom.exceptions.frontend.FrontendCompileFailed;
import com.vallalor.loom.flowEvaluation.api.ExecutionUnit;
import com.vallalor.loom.lang.api.NodePath;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.vallalor.loom.lang.api.runto.RunToNode;
import com.vallalor.loom.lang.backend.LogicalModelAqlCompiler;
import com.vallalor.loom.lang.backend.LogicalQueryCompilationContext;
import com.vallalor.loom.lang.backend.TdsGenerator;
import com.vallalor.loom.lang.backend.TempDbProvider;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.operationRegistry.InstanceBasedNodeCompilerFactory;
import com.vallalor.loom.lang.operationRegistry.NodeCompilerRegistry;
import com.vallalor.loom.nativeApi.MinervaClientApi;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.stubs.minerva.MinervaEngineStub;

import com.google.protobuf.ByteString;

import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import jakarta.xml.bind.JAXBContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Flows of a CSV input (through the engine stand-in for its metadata) compiled to their plan and AQL. */
class LoomCompilerTest {
    private static final MinervaEngineStub ENGINE = new MinervaEngineStub();
    private static FlowEditSession flowEditSession;

    @TempDir
    Path dir;

    @BeforeAll
    static void startEngine() throws Exception {
        MinervaStartupParams params = new MinervaStartupParams();
        params.host = "localhost";
        params.port = ENGINE.start(0);
        MinervaClient.getInstance().init(params);
        MinervaClientApi api = new MinervaClientApi();
        NativeApiSingleton.setInstance(api);
        FlowEditSession.FlowEditSessionBuilder session = FlowEditSession.builder().siteId(1).siteLuid("site")
            .userId(7).userName("ana").userLuid("user").language("en_US").currentSessionDbName("cache");
        flowEditSession = session.sessionId(api.initSession(session.build(), "config", "test")).build();
    }

    @AfterAll
    static void stopEngine() {
        NativeApiSingleton.setInstance(null);
        MinervaClient.getInstance().shutdown();
        ENGINE.stop();
    }

    /** orders.csv (city, total) read by "in", which renames city to town and does the given action, written by "out" to totals.csv. */
    private CompilationResults compile(String action) throws Exception {
        Files.writeString(dir.resolve("orders.csv"), "city,total\nOslo,1.5\nRome,7.25\nOslo,2\n");
        String attributes = "{\"class\": \"textscan\", \"directory\": \"" + dir + "\", \"filename\": \"orders.csv\"}";
        LoomContainer doc = LoomLoader.OBJECT_MAPPER.readValue("""
            {"connections": {"c1": {"connectionType": ".v1.SqlConnection", "id": "c1", "name": "orders",
                                    "connectionAttributes": %s}},
             "initialNodes": ["in"], "nodeProperties": {},
             "nodes": {
              "in": {"nodeType": ".v2022_4_1.LoadCsv", "id": "in", "name": "orders", "baseType": "input", "connectionId": "c1",
                     "connectionAttributes": %s, "separator": ",", "containsHeaders": true, "fields": [],
                     "actions": [{"nodeType": ".v1.RenameColumn", "id": "r1", "name": "rename", "columnName": "city",
                                  "rename": "town"}, %s],
                     "nextNodes": [{"namespace": "Default", "nextNodeId": "out", "nextNamespace": "Default"}]},
              "out": {"nodeType": ".v1.WriteToCsv", "id": "out", "name": "totals", "baseType": "output",
                      "csvOutputFile": "totals.csv"}}}""".formatted(attributes, attributes, action), LoomContainer.class);
        LoomCompiler compiler = new LoomCompiler(new ExpressionCompiler(FederatedFunctionLoader.loadFunctions("default-functions")),
            new InstanceBasedNodeCompilerFactory(NodeCompilerRegistry.getStaticCompilerFactories()), null);
        return compiler.compileDocForNode(CompilationMode.Batch, doc, dir.resolve("flow.tfl"), List.of(new RunToNode("out")),
            null, new CachingMaterializationManager(new TempDbProvider() { }), new DisplayProps(), Optional.empty(), false,
            flowEditSession);
    }

    @Test
    void compilesRenamedAndFilteredCsvInputToTheCsvOutputsPlanAndQuery() throws Exception {
        CompilationResults results = compile("""
            {"nodeType": ".v1.FilterOperation", "id": "f1", "name": "big", "filterExpression": "[total] > 2"}""");

        assertTrue(results.nodeErrors.isEmpty(), results.nodeErrors.toString());
        ExecutionUnit unit = results.executionPlan.getResultUnits().iterator().next();
        assertEquals(Set.of(unit), Set.copyOf(results.executionPlan.getExecutionRoot().getNext()));
        MaterializedEntity written = assertInstanceOf(MaterializedEntity.class, unit.getCachedEntity());
        assertEquals(dir.resolve("totals.csv").toString(),
            written.getPhysicalModel().getConnection().getConnectionAttributes().get("dbname"));
        assertEquals(Set.of("town", "total"), written.getFields().keySet());
        StringWriter aql = new StringWriter();
        JAXBContext.newInstance(ObjectFactory.class).createMarshaller().marshal(
            LogicalModelAqlCompiler.generateAqlXml(written.getResult(), null, new LogicalQueryCompilationContext(), "session"), aql);
        assertTrue(aql.toString().contains("<relation type=\"table\" name=\"in\" table=\"[orders#csv]\"/>"), aql.toString());
        assertTrue(aql.toString().contains("<binding name=\"[town]\"><identifierExp identifier=\"[city]\""), aql.toString());
        assertTrue(aql.toString().contains("<selectOp class=\"logical-operator\"><predicate><funcallExp function=\"&gt;\""),
            aql.toString());
        ByteString protobuf = LogicalModelAqlCompiler.generateAqlProtobuf(written.getResult(), null,
            new LogicalQueryCompilationContext(), "session");
        assertTrue(protobuf.toStringUtf8().contains("[orders#csv]"));
    }

    @Test
    void aFilterOnAMissingFieldIsTheInputsErrorInTheFailedCompile() {
        FrontendCompileFailed failed = assertThrows(FrontendCompileFailed.class, () -> compile("""
            {"nodeType": ".v1.FilterOperation", "id": "f1", "name": "big", "filterExpression": "[price] > 2"}"""));

        assertEquals(Set.of(NodePath.from("in")), failed.getCompilationErrors().keySet());
        assertEquals(List.of("Unknown field [price]."),
            failed.getCompilationErrors().get(NodePath.from("in")).stream().map(e -> e.getMessage()).toList());
    }

    @Test
    void theCsvOutputsDataSourceXmlNamesItsFileAndColumns() throws Exception {
        CompilationResults results = compile("""
            {"nodeType": ".v1.FilterOperation", "id": "f1", "name": "big", "filterExpression": "[total] > 2"}""");
        MaterializedEntity written = (MaterializedEntity) results.executionPlan.getResultUnits().iterator().next().getCachedEntity();

        TdsGenerator.GenerateTdsResult tds = TdsGenerator.generateTds("totals", written.getResult(), written,
            new LogicalQueryCompilationContext(), flowEditSession);

        StringWriter xml = new StringWriter();
        JAXBContext.newInstance(com.vallalor.formats.tds.ObjectFactory.class).createMarshaller()
            .marshal(TdsGenerator.wrapDatasourceAsJaxBElement(tds.datasource), xml);
        String text = xml.toString();
        assertTrue(text.contains("<connection class=\"federated\""), text);
        assertTrue(text.contains("filename=\"" + dir.resolve("orders.csv") + "\""), text);
        assertTrue(text.contains("table=\"[orders#csv]\" type=\"table\"><columns>"), text);
        assertTrue(text.contains("<column datatype=\"string\" name=\"city\" ordinal=\"0\"/>"), text);
        assertTrue(text.contains("<column datatype=\"real\" name=\"total\" ordinal=\"1\"/>"), text);
    }
}
