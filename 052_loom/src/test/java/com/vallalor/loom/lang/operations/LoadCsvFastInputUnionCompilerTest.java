/*
 * Compiles a fast CSV input-union node end to end against a stubbed engine. Two small CSV files
 * with different second columns are written to a temporary directory, and a union node lists them
 * as generated inputs. The frontend result is fed to the backend to build a union entity. The
 * engine stub, the shared client and the native API singleton are global state, so they are
 * started before the session is created and torn down in reverse in the finally block. The
 * assertions check that the output schema is the ordered union of both headers plus the path
 * column, and that every input carries that full schema. They also check that the generated AQL
 * reads both tables, writes each row's file path as a literal and fills a missing column with
 * null.
 */
package com.vallalor.loom.lang.operations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.expressions.aqlFormat.ObjectFactory;
import com.elverel.minerva.grpc.MinervaClient;
import com.elverel.minerva.lifecycle.MinervaStartupParams;
import com.vallalor.loom.SimpleConnectionMetadataProvider;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.doc.fileformat.parameters.BoolParameter;
import com.vallalor.loom.doc.fileformat.parameters.CharParameter;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.v1.FileInputUnionInput;
import com.vallalor.loom.doc.fileformat.v1.InputUnionInput;
import com.vallalor.loom.doc.fileformat.v2022_2_1.LoadCsvInputUnion;
import com.vallalor.loom.doc.fileformat.v2022_4_1.LoadCsv;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.UnionEntity;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.backend.LogicalModelAqlCompiler;
import com.vallalor.loom.lang.backend.LogicalQueryCompilationContext;
import com.vallalor.loom.nativeApi.MinervaClientApi;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.stubs.minerva.MinervaEngineStub;

import jakarta.xml.bind.JAXBContext;

import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadCsvFastInputUnionCompilerTest {
    @Test
    void unionOfTwoCsvFilesGivesEveryColumnOfEitherAndTheFilePathOfEachRow(@TempDir Path dir) throws Exception {
        // jan.csv has item but no price, and feb.csv has price but no item, so each file lacks one
        // column of the union and must have it filled.
        Files.writeString(dir.resolve("jan.csv"), "id,item\n1,Pen\n");
        Files.writeString(dir.resolve("feb.csv"), "id,price\n2,7.25\n");
        MinervaEngineStub engine = new MinervaEngineStub();
        MinervaClient client = MinervaClient.getInstance();
        try {
            MinervaStartupParams params = new MinervaStartupParams();
            params.host = "localhost";
            // Starting the stub on port 0 lets it choose a free port; the port it returns is the
            // one the client must connect to.
            params.port = engine.start(0);
            client.init(params);
            MinervaClientApi api = new MinervaClientApi();
            // Code under test reaches the API through this singleton; it is reset to null in
            // finally so later tests don't see this instance.
            NativeApiSingleton.setInstance(api);
            FlowEditSession.FlowEditSessionBuilder builder = FlowEditSession.builder().siteId(1).siteLuid("site")
                .userId(7).userName("ana").userLuid("user").language("en_US").currentSessionDbName("cache");
            // The builder is first built without a session id so the API can open a session, then
            // built again with the id that comes back.
            FlowEditSession session = builder.sessionId(api.initSession(builder.build(), "config", "test")).build();
            // Only files under the temporary directory are allowed as flow inputs, which covers
            // both CSV files.
            session.setAllowedFlowInputDirs(Set.of(dir.toString()));
            LoadCsvInputUnion<LoadCsv> union = new LoadCsvInputUnion<>();
            // This name is the path column that appears last in the expected output fields.
            union.setPathNameField("File Paths");
            union.setConnectionId("c1");
            union.setId("months");
            List<InputUnionInput> inputs = new ArrayList<>();
            for (String file : List.of("jan.csv", "feb.csv")) {
                // Each source splits on commas and treats the first line as column names.
                LoadCsv source = new LoadCsv().setSeparator(new CharParameter(",")).setContainsHeaders(new BoolParameter(true));
                source.setId(file).setName(file);
                source.setConnectionId("c1");
                FileInputUnionInput input = new FileInputUnionInput();
                input.inputNode = source;
                // This absolute path is the value the AQL is expected to emit as the path literal
                // for that file's rows.
                input.filePath = dir.resolve(file).toString();
                inputs.add(input);
            }
            union.setGeneratedInputs(inputs);
            // The provider answers for connection id c1, the same id set on the union and on each
            // source, with a textscan class pointing at the temporary directory.
            LoadCsvFastInputUnionCompiler compiler = new LoadCsvFastInputUnionCompiler(
                new SimpleConnectionMetadataProvider("c1", Map.of("class", "textscan", "directory", dir.toString())), null);

            TypeEnvironment types = new TypeEnvironment(false);
            List<NodePropertyError> errors = new ArrayList<>();
            // feCompile runs first and its result goes straight into beCompile; the errors list
            // collects frontend problems and must stay empty.
            Entity entity = compiler.beCompile(new LogicalModel(null), types,
                compiler.feCompile(ParameterScope.EMPTY, types, new HashMap<>(), union, dir.resolve("flow.tfl"), errors, session),
                session).getEntity();

            assertEquals(List.of(), errors);
            // Type order follows first appearance: id and item from jan, price from feb, then the
            // path column.
            assertEquals(List.of("id", "item", "price", "File Paths"), new ArrayList<>(types.getTypes().keySet()));
            UnionEntity unionEntity = (UnionEntity) entity;
            // The union's fields are compared as a set here, while the per-input check below also
            // pins their order.
            assertEquals(Set.of("id", "item", "price", "File Paths"), unionEntity.getFields().keySet());
            for (Entity source : unionEntity.getInputEntities()) {
                // Each input is widened to the full schema so the union can stack rows column by
                // column.
                assertEquals(List.of("id", "item", "price", "File Paths"), new ArrayList<>(source.getFields().keySet()));
            }
            StringWriter aql = new StringWriter();
            JAXBContext.newInstance(ObjectFactory.class).createMarshaller().marshal(LogicalModelAqlCompiler.generateAqlXml(
                entity, null, new LogicalQueryCompilationContext(), "session"), aql);
            assertTrue(aql.toString().contains("<unionOp"), aql.toString());
            // Each input file becomes a table named in the form [file#csv].
            assertTrue(aql.toString().contains("table=\"[jan#csv]\"") && aql.toString().contains("table=\"[feb#csv]\""), aql.toString());
            assertTrue(aql.toString().contains("value=\"" + dir.resolve("feb.csv") + "\""), aql.toString());
            // For jan, which has no price column, price is bound to a null literal.
            assertTrue(aql.toString().contains("<binding name=\"[price]\"><literalExp value=\"%null%\""), aql.toString());
        } finally {
            // Teardown reverses the setup order and runs even when an assertion fails.
            NativeApiSingleton.setInstance(null);
            client.shutdown();
            engine.stop();
        }
    }
}
