/*
 * Compiles a CSV output node through the registry. It checks that the node passes its input
 * columns through and builds a materialized entity whose textscan connection writes to a file
 * resolved against the flow's folder. It also checks that an empty output path is rejected. The
 * frontend helper always supplies the same two-field input and flow file path, so only the node
 * varies between calls. The compiler created for the first node is reused for the second, whose
 * frontend result is discarded because only its error matters.
 */
package com.vallalor.loom.lang.operations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.doc.LoomLoader;
import com.vallalor.loom.doc.fileformat.Node;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.exceptions.frontend.OutputNodeInvalidPath;
import com.vallalor.loom.lang.api.FlowNodeProperties;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModelNamespace;
import com.vallalor.loom.lang.api.logicalmodel.MaterializedEntity;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalField;
import com.vallalor.loom.lang.api.physicalmodel.Connection;
import com.vallalor.loom.lang.api.physicalmodel.PhysicalModel;
import com.vallalor.loom.lang.api.physicalmodel.TableRelation;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.api.types.TypeNamespace;
import com.vallalor.loom.lang.frontend.FrontendResults;
import com.vallalor.loom.lang.operationRegistry.InstanceBasedNodeCompilerFactory;
import com.vallalor.loom.lang.operationRegistry.NodeCompilerRegistry;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class WriteToCsvCompilerTest {

    private static FrontendResults<?> frontend(NodeCompiler<?> compiler, Node node, List<NodePropertyError> errors) throws Exception {
        TypeEnvironment input = new TypeEnvironment(false);
        // The input types carry the endpoint agg, matching the name of the physical input built
        // below.
        input.addNewType(new FieldType("city", "LEN_RUS_S2", TypeRestrictions.type("string", null), null, OutputEndpoint.of("agg"), null));
        input.addNewType(new FieldType("total", null, TypeRestrictions.type("real", null), null, OutputEndpoint.of("agg"), null));
        // The flow file path given here is what the relative output path is later resolved
        // against.
        return compiler.frontendCompile(new FrontendCompileContext(node, new TypeNamespace(ParameterScope.EMPTY, input),
            new FlowNodeProperties(null), Path.of("/flows/sales/flow.tfl"), null, errors, null), null);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    void compilesCsvOutputToEntityWrittenToItsFileAndReportsBadPath() throws Exception {
        Node node = LoomLoader.OBJECT_MAPPER.readValue("""
            {"nodeType": ".v1.WriteToCsv", "id": "out", "name": "totals", "baseType": "output",
             "csvOutputFile": "out/totals.csv"}""", Node.class);
        // No expression compiler is passed, and the node still compiles through both frontend and
        // backend.
        NodeCompiler compiler = new InstanceBasedNodeCompilerFactory(NodeCompilerRegistry.getStaticCompilerFactories())
            .create(node, null, null, new DisplayProps(), Optional.empty());
        List<NodePropertyError> errors = new ArrayList<>();
        FrontendResults results = frontend(compiler, node, errors);
        assertTrue(errors.isEmpty(), errors.toString());
        // The output types equal the input types, in the same order.
        assertEquals(List.of("city", "total"), new ArrayList<>(results.outputTypes.getDefault().getTypes().keySet()));

        // The input is read from a textscan table; the output entity gets a connection of its own.
        Connection source = new Connection(false, "agg", "agg", "agg", Map.of("class", "textscan"));
        LogicalModel input = new LogicalModel(new PhysicalEntityBuilder().setName("agg")
            .setPhysicalModel(new PhysicalModel(source, new TableRelation("agg", "[agg#csv]", null)))
            .addField("city", PhysicalField.builder().setName("city").setDatatype("string").build())
            .addField("total", PhysicalField.builder().setName("total").setDatatype("real").build())
            .build());
        // The backend runs on the first node's frontend results, with the input under the default
        // namespace.
        LogicalModelNamespace output = compiler.backendCompile(new LogicalModelNamespace(input), results, null);
        MaterializedEntity written = assertInstanceOf(MaterializedEntity.class, output.getDefault().getEntity());
        Map<String, String> attributes = written.getPhysicalModel().getConnection().getConnectionAttributes();
        assertEquals("textscan", attributes.get("class"));
        // out/totals.csv is resolved against /flows/sales, the directory of the flow file, to give
        // an absolute file path.
        assertEquals("/flows/sales/out/totals.csv", attributes.get("dbname"));
        // This attribute marks the connection as writing to a CSV file rather than reading from
        // one.
        assertEquals("yes", attributes.get("output-to-csv-file"));
        // The written entity keeps the input's columns in order.
        assertEquals(List.of("city", "total"), List.copyOf(written.getFields().keySet()));

        Node noPath = LoomLoader.OBJECT_MAPPER.readValue("""
            {"nodeType": ".v1.WriteToCsv", "id": "out2", "name": "nowhere", "baseType": "output", "csvOutputFile": ""}""", Node.class);
        List<NodePropertyError> noPathErrors = new ArrayList<>();
        // The empty csvOutputFile is reported as an error on that property instead of being
        // thrown.
        frontend(compiler, noPath, noPathErrors);
        assertEquals(1, noPathErrors.size());
        assertInstanceOf(OutputNodeInvalidPath.class, noPathErrors.get(0));
        assertEquals("/csvOutputFile", noPathErrors.get(0).getProperty());
    }
}
