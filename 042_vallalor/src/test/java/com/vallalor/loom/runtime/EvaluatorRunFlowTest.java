/*
 * Runs a small data-prep flow end to end on an in-process engine stub and checks the CSV files it
 * writes. The engine and its edit session are shared by all tests, while each test gets its own
 * temporary directory and a fresh evaluator. The flow and its input files are built by flow(dir).
 * Each test then creates an evaluation instance that runs only up to the "out" node, starts it,
 * and reads what landed on disk. The tests cover a full run, an input file name with several dots,
 * and a cancel issued before start.
 */
package com.vallalor.loom.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.elverel.expressions.lang.expressions.api.utils.FederatedFunctionLoader;
import com.vallalor.loom.cache.CachingMaterializationManager;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.lang.EngineStandInSession;
import com.vallalor.loom.doc.LoomLoader;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.lang.CompilationMode;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.api.runto.RunToNode;
import com.vallalor.loom.lang.backend.TempDbProvider;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.operationRegistry.InstanceBasedNodeCompilerFactory;
import com.vallalor.loom.lang.operationRegistry.NodeCompilerRegistry;
import com.vallalor.stubs.minerva.MinervaEngineStub;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A flow of two CSV inputs through a filter, a join and an aggregate, run on the engine stand-in. */
class EvaluatorRunFlowTest {
    /**
     * One stub engine for the whole class, started before the first test and stopped after the
     * last, so the static session stays valid throughout.
     */
    private static final MinervaEngineStub ENGINE = new MinervaEngineStub();
    private static FlowEditSession session;

    /**
     * A new directory per test, so output files from one test can never satisfy another test's
     * assertions.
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

    /** orders and cities joined on city; "out" writes the sums per region, "all" the joined rows. */
    static LoomDoc flow(Path dir) throws Exception {
        // Worked through: the filter keeps amounts above 1 (ids 1, 2, 3 and 5, dropping Paris
        // 0.5). The join maps Oslo to North and Rome to South, so the sums are South 7.25+3=10.25
        // and North 1.5+2=3.5, and West never appears.
        Files.writeString(dir.resolve("orders.csv"), "id,city,amount\n1,Oslo,1.5\n2,Rome,7.25\n3,Oslo,2\n4,Paris,0.5\n5,Rome,3\n");
        Files.writeString(dir.resolve("cities.csv"), "city,region\nOslo,North\nRome,South\nParis,West\n");
        String orders = "{\"class\": \"textscan\", \"directory\": \"" + dir + "\", \"filename\": \"orders.csv\"}";
        String cities = "{\"class\": \"textscan\", \"directory\": \"" + dir + "\", \"filename\": \"cities.csv\"}";
        // %1$s and %2$s are each used twice, once in the connection and once in the node's own
        // attributes. Orders enter the join on its Left side and cities on its Right.
        return LoomLoader.OBJECT_MAPPER.readValue("""
            {"connections": {"c1": {"connectionType": ".v1.SqlConnection", "id": "c1", "name": "orders", "connectionAttributes": %1$s},
                             "c2": {"connectionType": ".v1.SqlConnection", "id": "c2", "name": "cities", "connectionAttributes": %2$s}},
             "initialNodes": ["o", "c"], "nodeProperties": {},
             "nodes": {
              "o": {"nodeType": ".v2022_4_1.LoadCsv", "id": "o", "name": "orders", "baseType": "input", "connectionId": "c1",
                    "connectionAttributes": %1$s, "separator": ",", "containsHeaders": true, "fields": [],
                    "actions": [{"nodeType": ".v1.FilterOperation", "id": "f1", "name": "big", "filterExpression": "[amount] > 1"}],
                    "nextNodes": [{"namespace": "Default", "nextNodeId": "j", "nextNamespace": "Left"}]},
              "c": {"nodeType": ".v2022_4_1.LoadCsv", "id": "c", "name": "cities", "baseType": "input", "connectionId": "c2",
                    "connectionAttributes": %2$s, "separator": ",", "containsHeaders": true, "fields": [], "actions": [],
                    "nextNodes": [{"namespace": "Default", "nextNodeId": "j", "nextNamespace": "Right"}]},
              "j": {"nodeType": ".v1.SimpleJoin", "id": "j", "name": "join", "baseType": "transform", "joinType": "inner",
                    "conditions": [{"leftExpression": "[city]", "comparator": "==", "rightExpression": "[city]"}],
                    "nextNodes": [{"namespace": "Default", "nextNodeId": "agg", "nextNamespace": "Default"},
                                  {"namespace": "Default", "nextNodeId": "all", "nextNamespace": "Default"}]},
              "agg": {"nodeType": ".v1.Aggregate", "id": "agg", "name": "by region", "baseType": "transform",
                    "groupByFields": [{"columnName": "region", "function": "GroupBy"}],
                    "aggregateFields": [{"columnName": "amount", "function": "SUM", "newColumnName": "total"}],
                    "nextNodes": [{"namespace": "Default", "nextNodeId": "out", "nextNamespace": "Default"}]},
              "out": {"nodeType": ".v1.WriteToCsv", "id": "out", "name": "totals", "baseType": "output", "csvOutputFile": "totals.csv"},
              "all": {"nodeType": ".v1.WriteToCsv", "id": "all", "name": "joined", "baseType": "output", "csvOutputFile": "joined.csv"}}}
            """.formatted(orders, cities), LoomDoc.class);
    }

    /** The evaluator over the engine stand-in, which reads logical queries as XML. */
    static Evaluator evaluator() throws Exception {
        // A new executor per evaluator call, so no test reuses another test's worker threads.
        ThreadPoolExecutorAsync async = new ThreadPoolExecutorAsync(new ConcurrentHashMap<>(), 2, 4, 1000L, 16);
        return new Evaluator(new AqlRunnerImpl(false, false, true, false, false, null), async,
            new ExpressionCompiler(FederatedFunctionLoader.loadFunctions("default-functions")),
            new InstanceBasedNodeCompilerFactory(NodeCompilerRegistry.getStaticCompilerFactories()));
    }

    @Test
    void aRunToTheTotalsOutputWritesTheSumsPerRegionOfTheFilteredJoinAndNothingElse() throws Exception {
        // Only "out" is a run target, so of the join's two successors only the aggregate branch is
        // expected to be evaluated.
        EvaluationInstance run = evaluator().createInstanceForNodes(flow(dir), dir.resolve("flow.tfl"), List.of(new RunToNode("out")),
            CompilationMode.Batch, new CachingMaterializationManager(new TempDbProvider() { }), null, new DisplayProps(), null, session);

        // The list the run's future yields has one entry for the single run target.
        assertEquals(1, run.start(null).get().size());

        List<String> rows = Files.readAllLines(dir.resolve("totals.csv"));
        assertEquals("\"total\",\"region\"", rows.get(0));
        // Rows are sorted before comparing because the test does not rely on the engine's output
        // order; as strings "10.25" sorts before "3.5".
        assertEquals(List.of("\"10.25\",\"South\"", "\"3.5\",\"North\""), rows.subList(1, rows.size()).stream().sorted().toList());
        // "all" is not on the path to "out", so its file must not have been written.
        assertFalse(Files.exists(dir.resolve("joined.csv")));
    }

    @Test
    void aCsvInputWhoseFileNameHasMoreThanOneDotIsRead() throws Exception {
        // The dots in "orders.2024.csv" give the name more than one possible extension split; the
        // file must still be found and read as CSV.
        Files.writeString(dir.resolve("orders.2024.csv"), "id,amount\n1,1.5\n2,7.25\n");
        String orders = "{\"class\": \"textscan\", \"directory\": \"" + dir + "\", \"filename\": \"orders.2024.csv\"}";
        LoomDoc doc = LoomLoader.OBJECT_MAPPER.readValue("""
            {"connections": {"c1": {"connectionType": ".v1.SqlConnection", "id": "c1", "name": "orders", "connectionAttributes": %1$s}},
             "initialNodes": ["o"], "nodeProperties": {},
             "nodes": {
              "o": {"nodeType": ".v2022_4_1.LoadCsv", "id": "o", "name": "orders", "baseType": "input", "connectionId": "c1",
                    "connectionAttributes": %1$s, "separator": ",", "containsHeaders": true, "fields": [], "actions": [],
                    "nextNodes": [{"namespace": "Default", "nextNodeId": "out", "nextNamespace": "Default"}]},
              "out": {"nodeType": ".v1.WriteToCsv", "id": "out", "name": "copy", "baseType": "output", "csvOutputFile": "copy.csv"}}}
            """.formatted(orders), LoomDoc.class);
        EvaluationInstance run = evaluator().createInstanceForNodes(doc, dir.resolve("flow.tfl"), List.of(new RunToNode("out")),
            CompilationMode.Batch, new CachingMaterializationManager(new TempDbProvider() { }), null, new DisplayProps(), null, session);

        assertEquals(1, run.start(null).get().size());

        List<String> rows = Files.readAllLines(dir.resolve("copy.csv"));
        // The expected header puts amount before id, the reverse of the input header.
        assertEquals("\"amount\",\"id\"", rows.get(0));
        assertEquals(List.of("\"1.5\",\"1\"", "\"7.25\",\"2\""), rows.subList(1, rows.size()).stream().sorted().toList());
    }

    @Test
    void aRunCancelledBeforeItStartsRunsNothingAndCanBeCancelledAgain() throws Exception {
        EvaluationInstance run = evaluator().createInstanceForNodes(flow(dir), dir.resolve("flow.tfl"), List.of(new RunToNode("out")),
            CompilationMode.Batch, new CachingMaterializationManager(new TempDbProvider() { }), null, new DisplayProps(), null, session);

        // Cancelling before start means the later start must do no work at all.
        run.cancel();
        // An empty result list shows that no target was run.
        assertEquals(0, run.start(null).get().size());
        // A second cancel, as from a second click, returns instead of waiting for the scheduling lock.
        assertTimeoutPreemptively(Duration.ofSeconds(10), run::cancel);
        // The absence of the totals file confirms that nothing reached the output node.
        assertFalse(Files.exists(dir.resolve("totals.csv")));
    }
}
