/*
 * Drives FrontendCompiler over small flows written as JSON and checks the FrontendContext it
 * returns. The tests cover compile order through a group, a node with no input, a cycle between
 * nodes, and the bundling rules for outputs that share an incremental input. The compile helper
 * reads the nodes into a LoomContainer and replaces the compiler for v1 LoadCsv with
 * TestCsvSource, so every input yields the fixed fields city and total. It then runs the
 * precompiler and the frontend with a GlobalContext built from the container's connections and
 * extensibility, and the tests read results, errors and precompiled nodes back by NodePath or node
 * id.
 */
package com.vallalor.loom.lang.frontend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.vallalor.loom.SimpleConnectionMetadataProvider;
import com.elverel.expressions.lang.expressions.api.utils.FederatedFunctionLoader;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.doc.LoomLoader;
import com.vallalor.loom.doc.fileformat.LoomContainer;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.NodeProperty;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.LoadCsv;
import com.vallalor.loom.exceptions.FlowCycleException;
import com.vallalor.loom.exceptions.IncrementalBundleMixRefreshTypeException;
import com.vallalor.loom.exceptions.IncrementalBundlePartialRunException;
import com.vallalor.loom.exceptions.frontend.NodeInputMissing;
import com.vallalor.loom.lang.GlobalContext;
import com.vallalor.loom.lang.api.NodePath;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.runto.RunToSpecifier;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.backend.NodesToRun;
import com.vallalor.loom.lang.backend.RunSpecifiedNodes;
import com.vallalor.loom.lang.operationHelpers.OutputRefreshUtils;
import com.vallalor.loom.lang.operationHelpers.ZeroInOneOutNodeCompiler;
import com.vallalor.loom.lang.operationRegistry.InstanceBasedNodeCompilerFactory;
import com.vallalor.loom.lang.operationRegistry.NodeCompilerFactory;
import com.vallalor.loom.lang.operationRegistry.NodeCompilerRegistry;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;

class FrontendCompilerTest {

    /** A source for the tests: a CSV input with the fields city (string) and total (real). */
    static class TestCsvSource extends ZeroInOneOutNodeCompiler<Void> {
        TestCsvSource() {
            super(false);
        }

        @Override
        protected Void feCompile(ParameterScope parameterScope, TypeEnvironment outputTypeEnvironment, Map<String, FieldType> requiredFields,
                                 Node node, Map<String, NodeProperty> nodeProperties, Path docPath, List<NodePropertyError> errors,
                                 List<RunToSpecifier> runToSpecifiers, FlowEditSession flowEditSession) {
            // Both fields are tied to an endpoint built from this node's id, so downstream nodes
            // see them as this input's output.
            outputTypeEnvironment.addNewType(new FieldType("city", "LEN_RUS_S2", TypeRestrictions.type("string", null), null,
                OutputEndpoint.of(node.getId()), null));
            outputTypeEnvironment.addNewType(new FieldType("total", null, TypeRestrictions.type("real", null), null,
                OutputEndpoint.of(node.getId()), null));
            // Nothing needs to pass from feCompile to beCompile, hence the Void type and the null
            // result.
            return null;
        }

        @Override
        protected LogicalModel beCompile(LogicalModel input, TypeEnvironment outputTypes, Void internal, FlowEditSession session) {
            // Returns the logical model unchanged; these tests inspect only front-end results.
            return input;
        }
    }

    private static FrontendContext compile(String nodesJson) throws Exception {
        // Calls the two-argument form with no extra top-level JSON.
        return compile(nodesJson, "");
    }

    /**
     * Wraps the nodes JSON as {"nodes": {...}} and appends more inside the outer object, so more
     * must start with a comma when it adds keys such as nodeProperties. The registry's factories
     * are copied into a new HashMap before the LoadCsv entry is replaced, so the static map itself
     * is left unchanged.
     */
    private static FrontendContext compile(String nodesJson, String more) throws Exception {
        LoomContainer container = LoomLoader.OBJECT_MAPPER.readValue("{\"nodes\": {" + nodesJson + "}" + more + "}", LoomContainer.class);
        Map<Class<?>, NodeCompilerFactory> factories = new HashMap<>(NodeCompilerRegistry.getStaticCompilerFactories());
        factories.put(LoadCsv.class, (node, expressions, connections, displayProps, authentication) -> new TestCsvSource());
        PrecompilerStage precompiler = new PrecompilerStage(new ExpressionCompiler(FederatedFunctionLoader.loadFunctions("default-functions")),
            new DisplayProps(), new InstanceBasedNodeCompilerFactory(factories));
        GlobalContext globalContext = new GlobalContext(new SimpleConnectionMetadataProvider(container),
            new ExtensibilityProvider(container.getExtensibility()));
        // Compiles the flow as if it were saved at /flows/sales/flow.tfl, with the remaining
        // arguments left null or empty.
        return new FrontendCompiler(precompiler).compile(container, container.getParameters(), Path.of("/flows/sales/flow.tfl"),
            null, Optional.empty(), null, globalContext);
    }

    /**
     * An input node that feeds clean through its Default namespace; the tests reuse it and
     * retarget it with string replacements.
     */
    private static final String INPUT = """
        "in": {"nodeType": ".v1.LoadCsv", "id": "in", "name": "sales", "baseType": "input",
               "nextNodes": [{"namespace": "Default", "nextNodeId": "clean", "nextNamespace": "Default"}]}""";
    /**
     * An output node with no nextNodes; the tests rename its id or insert an empty nextNodes list
     * with replace.
     */
    private static final String OUTPUT = """
        "out": {"nodeType": ".v1.WriteToCsv", "id": "out", "name": "totals", "baseType": "output", "csvOutputFile": "totals.csv"}""";

    @Test
    void compilesNodesInDependencyOrderThroughAGroupToTheOutput() throws Exception {
        // Flow: in, then the group grp, whose inner SuperAggregate clean groups by city and sums
        // total into sum, then out. The group exposes clean's Default output, so out sees the same
        // columns.
        FrontendContext context = compile(INPUT + "," + OUTPUT + """
            , "grp": {"nodeType": ".v2020_3_3.Group", "id": "grp", "name": "group",
                      "namespacesToOutput": {"Default": {"nodeId": "clean", "namespace": "Default"}},
                      "nextNodes": [{"namespace": "Default", "nextNodeId": "out", "nextNamespace": "Default"}],
                      "loomContainer": {"nodes": {"clean": {"nodeType": ".v2018_2_3.SuperAggregate", "id": "clean", "name": "by city",
                          "actionNode": {"nodeType": ".v1.Aggregate", "id": "agg", "name": "by city", "baseType": "transform",
                                         "groupByFields": [{"columnName": "city", "function": "GroupBy"}],
                                         "aggregateFields": [{"columnName": "total", "function": "SUM", "newColumnName": "sum"}]}}}}}""");

        assertEquals(FrontendCompilationStage.done, context.getCompilationStage());
        assertTrue(context.getCompilationErrors().isEmpty(), context.getCompilationErrors().toString());
        // Only the output out is a node to run to; neither the group nor its inner node is.
        assertEquals(Set.of(NodePath.from("out")), context.getNodesToRunTo());
        // Nodes inside a group are addressed by the group id followed by the inner id.
        FrontendResults<?> clean = context.lookupResultsForNode(NodePath.from("grp/clean"));
        assertNotNull(clean);
        // The aggregate keeps the group-by field and then the new column sum; total itself is
        // gone.
        assertEquals(List.of("city", "sum"), List.copyOf(clean.outputTypes.getDefault().getTypes().keySet()));
        FrontendResults<?> out = context.lookupResultsForNodeId("out");
        assertEquals(List.of("city", "sum"), List.copyOf(out.outputTypes.getDefault().getTypes().keySet()));
        // Although clean sits inside the group, its Default input resolves to the node in outside
        // it.
        assertEquals("in", context.lookupPrecompiledNode(NodePath.from("grp/clean")).getInputNodesAndNamespaces().get("Default").node.getId());
        // A run-to target given by the bare id clean resolves to the full path through the group.
        assertEquals(NodePath.from("grp/clean"),
            PrecompilerStage.resolveRunToSpecifier(new com.vallalor.loom.lang.api.runto.RunToNode("clean"), context));
    }

    @Test
    void unconnectedInputIsAnUnrecoverableNodeErrorAndLeavesLaterNodesUncompiled() throws Exception {
        // Flow: clean feeds out and nothing feeds clean; the replace gives out an empty nextNodes
        // list.
        FrontendContext context = compile(OUTPUT.replace("\"csvOutputFile\"",
            "\"nextNodes\": [], \"csvOutputFile\"") + """
            , "clean": {"nodeType": ".v2018_2_3.SuperTransform", "id": "clean", "name": "clean",
                        "nextNodes": [{"namespace": "Default", "nextNodeId": "out", "nextNamespace": "Default"}]}""");

        // clean gets exactly one error, NodeInputMissing, and is marked unrecoverable. out reports
        // no errors of its own, but its results hold no node info and no type environments.
        List<?> cleanErrors = context.nodeErrors(NodePath.from("clean"));
        assertEquals(1, cleanErrors.size());
        assertInstanceOf(NodeInputMissing.class, cleanErrors.get(0));
        assertEquals(Set.of(NodePath.from("clean")), context.getNodesWithUnrecoverableErrors());
        assertTrue(context.nodeErrors(NodePath.from("out")).isEmpty());
        FrontendResults<?> out = context.lookupResultsForNodeId("out");
        assertTrue(out.nodeInfo == null && out.outputTypes.typeEnvironments.isEmpty());
    }

    @Test
    void nodesReadingFromEachOtherInALoopAbortTheCompile() {
        // in feeds clean, clean feeds fix, and fix feeds clean back through namespace Other, so
        // clean and fix read from each other and compile throws instead of returning a context.
        assertThrows(FlowCycleException.class, () -> compile(INPUT + """
            , "clean": {"nodeType": ".v2018_2_3.SuperTransform", "id": "clean", "name": "clean",
                        "nextNodes": [{"namespace": "Default", "nextNodeId": "fix", "nextNamespace": "Default"}]},
              "fix": {"nodeType": ".v2018_2_3.SuperTransform", "id": "fix", "name": "fix",
                      "nextNodes": [{"namespace": "Default", "nextNodeId": "clean", "nextNamespace": "Other"}]}"""));
    }

    @Test
    void outputsOfAnIncrementalInputMustRunTogetherAndInOneMode() throws Exception {
        // Flow: in feeds both out1 and out2. The nodeProperties give in a RefreshByOutput refresh
        // with incremental enabled, keyed on field total of out1.
        FrontendContext context = compile(INPUT.replace("\"clean\"", "\"out1\"").replace("}]}",
            "}, {\"namespace\": \"Default\", \"nextNodeId\": \"out2\", \"nextNamespace\": \"Default\"}]}") + ","
            + OUTPUT.replace("\"out\"", "\"out1\"") + "," + OUTPUT.replace("\"out\"", "\"out2\""), """
            , "nodeProperties": {"in": {"refresh": {"nodePropertyType": ".v2020_2_1.RefreshByOutput", "incrementalEnabled": true,
                                                  "controlFieldName": "total", "outputNodeId": "out1", "outputFieldName": "total"}}}""");
        Map<String, PrecompiledNode> nodeMap = context.getPreCompiledNodeMap();
        Map<String, Node> nodes = new HashMap<>();
        nodeMap.forEach((id, node) -> nodes.put(id, node.getOriginalNode()));
        Map<String, Map<String, NodeProperty>> properties = context.getNodePropertiesPerNode().getNodeProperties();
        // Two selections: out1 alone, or both outputs; each names in as its input.
        NodesToRun one = NodesToRun.createNodesToRun(Set.of(NodePath.from("out1")), nodeMap, List.of("in"));
        NodesToRun both = NodesToRun.createNodesToRun(Set.of(NodePath.from("out1"), NodePath.from("out2")), nodeMap, List.of("in"));

        // Running out1 alone, while the same incremental input also feeds out2, records a
        // partial-run error.
        OutputRefreshUtils.addBundlingErrorsToContext(one, one, context, nodes, properties);
        assertInstanceOf(IncrementalBundlePartialRunException.class, context.getErrors().get(0));
        // The errors are cleared so that each check reads index 0 of a fresh list.
        context.getErrors().clear();
        // When the first set holds both outputs but the second holds only out1, a mixed refresh
        // type error is recorded.
        OutputRefreshUtils.addBundlingErrorsToContext(both, one, context, nodes, properties);
        assertInstanceOf(IncrementalBundleMixRefreshTypeException.class, context.getErrors().get(0));
        context.getErrors().clear();
        // Matching sets of both outputs add no error, and neither does out1 with the empty
        // specified-nodes set.
        OutputRefreshUtils.addBundlingErrorsToContext(both, both, context, nodes, properties);
        OutputRefreshUtils.addBundlingErrorsToContext(one, RunSpecifiedNodes.RUN_SPECIFIED_NODES_EMPTY, context, nodes, properties);
        assertTrue(context.getErrors().isEmpty(), context.getErrors().toString());
    }
}
