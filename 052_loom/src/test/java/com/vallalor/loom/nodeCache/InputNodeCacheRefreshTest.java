/*
 * Shows that after the first compile, the fields of a CSV input come from the input-node cache, so
 * a later change to the file is not seen until the connection's entry is removed. All tests share
 * one engine stub and one session, started before the tests and stopped after them. Each call to
 * outputFields builds a two-node document from JSON, where a CSV input feeds a CSV output. It
 * compiles that document in batch mode up to the output and returns the field names of the first
 * result unit's cached entity. The test compiles three times against the same file and session,
 * changing the file or the cache between compiles.
 */
package com.vallalor.loom.nodeCache;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elverel.expressions.lang.expressions.api.utils.FederatedFunctionLoader;
import com.vallalor.loom.cache.CachingMaterializationManager;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.lang.EngineStandInSession;
import com.vallalor.loom.doc.LoomLoader;
import com.vallalor.loom.doc.fileformat.LoomContainer;
import com.vallalor.loom.lang.CompilationMode;
import com.vallalor.loom.lang.LoomCompiler;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.api.runto.RunToNode;
import com.vallalor.loom.lang.backend.TempDbProvider;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.operationRegistry.InstanceBasedNodeCompilerFactory;
import com.vallalor.loom.lang.operationRegistry.NodeCompilerRegistry;
import com.vallalor.stubs.minerva.MinervaEngineStub;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The fields of a CSV input, read through the engine stand-in once and then from the input-node cache. */
class InputNodeCacheRefreshTest {
    private static final MinervaEngineStub ENGINE = new MinervaEngineStub();
    /**
     * Set once in startEngine and passed to every compile and to the cache removal, so all of them
     * act on the same session.
     */
    private static FlowEditSession session;

    /**
     * A fresh directory holds both orders.csv and the flow path that the compile resolves against.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void startEngine() throws Exception {
        session = EngineStandInSession.start(ENGINE);
    }

    @AfterAll
    static void stopEngine() {
        EngineStandInSession.stop(ENGINE);
    }

    /** The fields the compiled CSV output writes: all those of the input "in" of connection "cin". */
    private Set<String> outputFields() throws Exception {
        // The same attribute JSON is put into the connection "cin" and into node "in" through
        // %1$s, so both point at dir/orders.csv.
        String attributes = "{\"class\": \"textscan\", \"directory\": \"" + dir + "\", \"filename\": \"orders.csv\"}";
        LoomContainer doc = LoomLoader.OBJECT_MAPPER.readValue("""
            {"connections": {"cin": {"connectionType": ".v1.SqlConnection", "id": "cin", "name": "orders",
                                     "connectionAttributes": %1$s}},
             "initialNodes": ["in"], "nodeProperties": {},
             "nodes": {
              "in": {"nodeType": ".v2022_4_1.LoadCsv", "id": "in", "name": "orders", "baseType": "input", "connectionId": "cin",
                     "connectionAttributes": %1$s, "separator": ",", "containsHeaders": true, "fields": [], "actions": [],
                     "nextNodes": [{"namespace": "Default", "nextNodeId": "out", "nextNamespace": "Default"}]},
              "out": {"nodeType": ".v1.WriteToCsv", "id": "out", "name": "copy", "baseType": "output", "csvOutputFile": "copy.csv"}}}
            """.formatted(attributes), LoomContainer.class);
        // A new compiler is made on every call, so the fields reused between calls are not held by
        // the compiler.
        LoomCompiler compiler = new LoomCompiler(new ExpressionCompiler(FederatedFunctionLoader.loadFunctions("default-functions")),
            new InstanceBasedNodeCompilerFactory(NodeCompilerRegistry.getStaticCompilerFactories()), null);
        // Compiling to RunToNode("out") is expected to yield one result unit, and the first one
        // the iterator returns is read.
        return compiler.compileDocForNode(CompilationMode.Batch, doc, dir.resolve("flow.tfl"), List.of(new RunToNode("out")), null,
                new CachingMaterializationManager(new TempDbProvider() { }), new DisplayProps(), Optional.empty(), false, session)
            .executionPlan.getResultUnits().iterator().next().getCachedEntity().getFields().keySet();
    }

    @Test
    void aLoadedCsvInputsFieldsComeFromTheCacheUntilItsConnectionIsRemovedFromIt() throws Exception {
        Files.writeString(dir.resolve("orders.csv"), "city,total\nOslo,1.5\n");
        // The first compile reads the header line "city,total".
        assertEquals(Set.of("city", "total"), outputFields());

        Files.writeString(dir.resolve("orders.csv"), "city,total,note\nOslo,1.5,late\n");
        // The file now has a third column, but the fields stay the same because they are served
        // from the cache.
        assertEquals(Set.of("city", "total"), outputFields());

        // Removing connection "cin" for this session drops the cached fields, so the next compile
        // reads the header "city,total,note" again.
        InputNodeCacheService.removeFromCache("cin", session);
        assertEquals(Set.of("city", "total", "note"), outputFields());
    }
}
