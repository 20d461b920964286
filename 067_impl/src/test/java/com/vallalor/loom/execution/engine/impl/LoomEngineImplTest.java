/*
 * Integration tests of LoomEngineImpl against the engine that EngineStandInSession starts once for
 * the class. A small join-and-aggregate flow over two CSV files is run, cancelled, failed,
 * compiled, analysed, rerun from cache (in memory and across two Redis-backed managers) and run
 * incrementally. The static engine, evaluator, runner and cache are shared by all tests, so a test
 * that needs a separate cache builds another engine with engineOver; each test gets its own temp
 * directory for inputs and outputs.
 */
package com.vallalor.loom.execution.engine.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.db.testsupport.LocalRedis;
import com.elverel.expressions.lang.expressions.api.utils.FederatedFunctionLoader;
import com.vallalor.loom.analyzers.api.BinningResult;
import com.vallalor.loom.analyzers.api.RowResult;
import com.vallalor.loom.analyzers.api.TotalRowCountAnalyzerResult;
import com.vallalor.loom.analyzers.api.runtime.AnalyzerAndResult;
import com.vallalor.loom.analyzers.totalRowCountAnalyzer.TotalRowCountAnalyzer;
import com.vallalor.loom.cache.CachingMaterializationManager;
import com.vallalor.loom.cache.EntityCacheInRedis;
import com.vallalor.loom.cache.MaterializationCacheInRedis;
import com.vallalor.loom.common.JedisPoolWithLogging;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.lang.EngineStandInSession;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.common.timingStructure.AnalyzerEvaluationTimings;
import com.vallalor.loom.common.timingStructure.FlowOperationTimings;
import com.vallalor.loom.doc.LoomLoader;
import com.vallalor.loom.doc.fileformat.LoomDoc;
import com.vallalor.loom.evaluators.aql.AqlQueryExecutor;
import com.vallalor.loom.execution.engine.AnalysisContext;
import com.vallalor.loom.execution.engine.CacheQueryContext;
import com.vallalor.loom.execution.engine.FlowQueryContext;
import com.vallalor.loom.execution.engine.LoomEngine;
import com.vallalor.loom.execution.engine.LoomRunEndpointResult;
import com.vallalor.loom.execution.engine.RunningFlowState;
import com.vallalor.loom.lang.CompilationMode;
import com.vallalor.loom.lang.api.Schema;
import com.vallalor.loom.lang.api.logicalmodel.DisplayProps;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalField;
import com.vallalor.loom.lang.api.model.configuration.SamplingLimits;
import com.vallalor.loom.lang.api.physicalmodel.Connection;
import com.vallalor.loom.lang.api.physicalmodel.PhysicalModel;
import com.vallalor.loom.lang.api.physicalmodel.TableRelation;
import com.vallalor.loom.lang.api.runto.RunToNode;
import com.vallalor.loom.lang.api.runto.RunType;
import com.vallalor.loom.lang.backend.HyperTempDbProvider;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.operationRegistry.InstanceBasedNodeCompilerFactory;
import com.vallalor.loom.lang.operationRegistry.NodeCompilerRegistry;
import com.vallalor.loom.orchestration.api.FlowResultListener;
import com.vallalor.loom.runtime.AqlRunner;
import com.vallalor.loom.runtime.AqlRunnerImpl;
import com.vallalor.loom.runtime.Evaluator;
import com.vallalor.loom.runtime.ThreadPoolExecutorAsync;
import com.vallalor.stubs.minerva.MinervaEngineStub;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import redis.clients.jedis.JedisPool;

/** The engine facade over the engine stand-in: flows of CSV inputs run, compiled and analysed. */
class LoomEngineImplTest {
    /**
     * Static, so it is started once in startEngine and stopped in stopEngine.
     */
    private static final MinervaEngineStub ENGINE = new MinervaEngineStub();
    /**
     * The session returned by starting ENGINE; every engine call receives it as its edit session.
     */
    private static FlowEditSession session;
    private static ExpressionCompiler expressions;
    private static LoomEngineImpl engine;
    private static CachingMaterializationManager cache;
    private static ThreadPoolExecutorAsync async;
    private static AqlRunner runner;
    /**
     * Shared by every engine built here, including the second Redis-backed one.
     */
    private static Evaluator evaluator;

    /**
     * A new directory per test, so files written by one test never reach another, such as
     * totals.csv in the failure test.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void startEngine() throws Exception {
        // Started first, because the session it returns is needed by every engine call.
        session = EngineStandInSession.start(ENGINE);
        // The stand-in answers queries in Arrow.
        FeatureFlags.initialize(Map.of("useArrowResultFormat", true));
        // Loads the default function set; the same compiler goes to the evaluator, the engine and
        // each TotalRowCountAnalyzer.
        expressions = new ExpressionCompiler(FederatedFunctionLoader.loadFunctions("default-functions"));
        // One async executor serves the evaluator, the engine and the query executor alike.
        async = new ThreadPoolExecutorAsync(new ConcurrentHashMap<>(), 4, 8, 1000L, 64);
        runner = new AqlRunnerImpl(false, false, true, false, false, null);
        // The evaluator compiles nodes with the statically registered compiler factories.
        evaluator = new Evaluator(runner, async, expressions,
            new InstanceBasedNodeCompilerFactory(NodeCompilerRegistry.getStaticCompilerFactories()));
        // The default cache manager, which the in-memory reuse test shares with the default
        // engine.
        cache = new CachingMaterializationManager(HyperTempDbProvider.INSTANCE);
        engine = engineOver(cache);
    }

    private static LoomEngineImpl engineOver(CachingMaterializationManager manager) {
        // The provider returns the one shared runner for every entity, and sampling uses the
        // default limits.
        return new LoomEngineImpl(async, entity -> runner, manager, evaluator, expressions,
            new AqlQueryExecutor(async, runner), SamplingLimits.getDefault());
    }

    @AfterAll
    static void stopEngine() {
        // Resets the flags so the Arrow setting does not outlast this class.
        FeatureFlags.initialize(Map.of());
        EngineStandInSession.stop(ENGINE);
    }

    /** orders joined to cities on city; "out" writes the sums per region, "all" the joined rows. */
    private LoomDoc flow(String orders) throws Exception {
        // Rewritten on each call, so a test can give the flow different orders while the cities
        // stay fixed.
        Files.writeString(dir.resolve("orders.csv"), orders);
        Files.writeString(dir.resolve("cities.csv"), "city,region\nOslo,North\nRome,South\n");
        // The temp directory is written into the connection attributes, so each test reads its own
        // files.
        String c1 = "{\"class\": \"textscan\", \"directory\": \"" + dir + "\", \"filename\": \"orders.csv\"}";
        String c2 = "{\"class\": \"textscan\", \"directory\": \"" + dir + "\", \"filename\": \"cities.csv\"}";
        // %1$s and %2$s put each connection's attributes both in its connection entry and in the
        // node that loads it.
        return LoomLoader.OBJECT_MAPPER.readValue("""
            {"connections": {"c1": {"connectionType": ".v1.SqlConnection", "id": "c1", "name": "orders", "connectionAttributes": %1$s},
                             "c2": {"connectionType": ".v1.SqlConnection", "id": "c2", "name": "cities", "connectionAttributes": %2$s}},
             "initialNodes": ["o", "c"], "nodeProperties": {},
             "nodes": {
              "o": {"nodeType": ".v2022_4_1.LoadCsv", "id": "o", "name": "orders", "baseType": "input", "connectionId": "c1",
                    "connectionAttributes": %1$s, "separator": ",", "containsHeaders": true, "fields": [], "actions": [],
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
            """.formatted(c1, c2), LoomDoc.class);
    }

    private FlowQueryContext runTo(LoomDoc doc, String node) {
        // A Batch run to one node; the remaining arguments are left empty or null.
        return new FlowQueryContext(doc, List.of(new RunToNode(node)), dir.resolve("flow.tfl"), CompilationMode.Batch, null,
            new DisplayProps(), Optional.empty(), Map.of(), Optional.empty(), null, false, null);
    }

    /** Records the run's events as text; counts down when an endpoint runs its query. */
    private static final class Events implements FlowResultListener {
        /**
         * Synchronized because the run reports from its own threads while the test reads the list.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        /**
         * Released by the first running query only; later counts leave it at zero.
         */
        final CountDownLatch running = new CountDownLatch(1);

        public void flowWaitingToStart(Schema schema) {
            events.add("waiting " + schema);
        }

        public void flowStarted() {
            events.add("started");
        }

        public void endpointStarted(OutputEndpoint endpoint, String nodeHash, Schema schema) {
        }

        public void endpointUpdated(OutputEndpoint endpoint, RowResult rows, Map<String, BinningResult> bins,
                                    List<AnalyzerAndResult> results, Long highWaterMark, boolean sampled, boolean done) {
            // Row strings are sorted so the assertion does not depend on the order in which the
            // aggregate emits its groups.
            events.add("rows " + rows.getRowValues().stream().map(Object::toString).sorted().toList());
        }

        public void endpointUpdated(OutputEndpoint endpoint, boolean sampled) {
        }

        public void endpointRunningQuery(OutputEndpoint endpoint) {
            events.add("running " + endpoint.nodeId);
            running.countDown();
        }

        public void endpointFinished(OutputEndpoint endpoint, AnalyzerEvaluationTimings timings) {
        }

        public void endpointFailed(OutputEndpoint endpoint, LoomException error) {
            events.add("failed " + endpoint.nodeId + ": " + error.getMessage());
        }

        public void endpointCancelled(OutputEndpoint endpoint) {
            events.add("cancelled " + endpoint.nodeId);
        }

        public void flowFinished(FlowOperationTimings timings) {
            events.add("finished");
        }
    }

    @Test
    void startFlowOrAnalysisRunsTheFlowCompileFlowGivesItsSchemaAndRunAnalysisCountsAnInputsRows() throws Exception {
        // Oslo maps to North and Rome to South, so the sums are North 1.5 + 2 = 3.5 and South
        // 7.25.
        LoomDoc doc = flow("id,city,amount\n1,Oslo,1.5\n2,Rome,7.25\n3,Oslo,2\n");
        Events events = new Events();

        // Runs to out with no analysis context and no analyzer creator; the call returns before
        // the run finishes.
        RunningFlowState run = engine.startFlowOrAnalysis(UUID.randomUUID(), runTo(doc, "out"), null, events,
            new FlowOperationTimings(), session, null);
        // Waits up to 60 seconds for the run to end before totals.csv is read.
        run.getFuture().get(60, TimeUnit.SECONDS);

        // Sorted so the header, whose quoted text sorts after the quoted numbers, comes last
        // whatever the write order.
        assertEquals(List.of("\"3.5\",\"North\"", "\"7.25\",\"South\"", "\"total\",\"region\""),
            Files.readAllLines(dir.resolve("totals.csv")).stream().sorted().toList());
        // No rows event is expected: with a null analysis context, this Batch run reports no row
        // updates.
        assertEquals(List.of("waiting [total real, region string]", "started", "running out", "finished"), events.events);
        // The compile gives the same schema the run reported while waiting to start.
        assertEquals("[total real, region string]",
            engine.compileFlow(runTo(doc, "out"), LoomEngine.EMPTY_ANALYSIS_CONTEXT, session).loomCompileResult.getSchema().toString());

        // Points at orders.csv directly, so this analysis reads the input file rather than a flow
        // result.
        Connection connection = new Connection(false, "textscan.orders", "orders", "orders",
            Map.of("class", "textscan", "directory", dir.toString(), "filename", "orders.csv"));
        PhysicalEntityBuilder orders = new PhysicalEntityBuilder().setName("orders")
            .setPhysicalModel(new PhysicalModel(connection, new TableRelation("orders", "[orders#csv]", null)));
        // Only city and amount are declared, so id is absent from the analysed rows.
        orders.addField("city", PhysicalField.builder().setName("city").setDatatype("string").build());
        orders.addField("amount", PhysicalField.builder().setName("amount").setDatatype("real").build());
        // Gives every endpoint one total-row-count analyzer, whatever its schema.
        LoomEngine.AnalyzerCreator rowCount = (endpoint, schema, resultant, vizportal, async) ->
            List.of(new TotalRowCountAnalyzer(expressions));
        // Asks for up to 1000 rows of an unsampled source; the row-count creator goes in as the
        // context's second argument.
        LoomRunEndpointResult analysis = engine.runAnalysis(new CacheQueryContext(orders.build(), null),
            new AnalysisContext(null, rowCount, null, null, null, null, null), 1000, false, session);

        // Rows keep file order, and amounts come back as doubles, so 2 is read as 2.0.
        assertEquals(List.of(List.of("Oslo", 1.5), List.of("Rome", 7.25), List.of("Oslo", 2.0)),
            analysis.getRowResult().get(0).getRowValues());
        // Three data rows under the header give a total of 3.
        assertEquals(3, ((TotalRowCountAnalyzerResult) analysis.getAnalyzerResults().get(0).result).getTotalRowCount().intValue());
    }

    @Test
    void aCancelledRunStopsBeforeItsOutputAndAMissingInputEndsTheRunWithItsError() throws Exception {
        StringBuilder orders = new StringBuilder("id,city,amount\n");
        // 400,000 rows keep the query busy long enough to cancel it mid-run; ids alternate between
        // Oslo and Rome, with amounts 0 to 6.
        for (int i = 0; i < 400_000; i++) {
            orders.append(i).append(i % 2 == 0 ? ",Oslo," : ",Rome,").append(i % 7).append('\n');
        }
        LoomDoc doc = flow(orders.toString());
        Events cancelled = new Events();

        // Runs to all, the unaggregated join, so cancellation is checked on the output that writes
        // every joined row.
        RunningFlowState run = engine.startFlowOrAnalysis(UUID.randomUUID(), runTo(doc, "all"), null, cancelled,
            new FlowOperationTimings(), session, null);
        // Cancels only after the endpoint's query has started, so the evaluation is under way.
        assertTrue(cancelled.running.await(60, TimeUnit.SECONDS));
        // cancel(true) interrupts the task only when the handle has no evaluation instance;
        // otherwise it cancels the evaluation.
        run.cancel(true);

        // get throws CancellationException at once rather than waiting out the 60 seconds.
        assertThrows(CancellationException.class, () -> run.getFuture().get(60, TimeUnit.SECONDS));
        // The events are shown on failure to tell how far the run got.
        assertFalse(cancelled.events.contains("finished"), cancelled.events.toString());

        // Deleting the cities input leaves the join's right side unreadable for the next run.
        Files.delete(dir.resolve("cities.csv"));
        Events failed = new Events();
        // Same document, run to out this time, so the failure stops the aggregate's output.
        RunningFlowState failing = engine.startFlowOrAnalysis(UUID.randomUUID(), runTo(doc, "out"), null, failed,
            new FlowOperationTimings(), session, null);

        // The run's error arrives wrapped twice: an ExecutionException from the future, around
        // another exception, around the LoomException.
        ExecutionException error = assertThrows(ExecutionException.class, () -> failing.getFuture().get(60, TimeUnit.SECONDS));
        assertInstanceOf(LoomException.class, error.getCause().getCause());
        // The listener was told of the same error the future carries, against the out endpoint.
        assertTrue(failed.events.contains("failed out: " + error.getCause().getCause().getMessage()), failed.events.toString());
        assertTrue(error.getCause().getCause().getMessage().contains("Cannot open the file cities.csv"));
        // The failed run leaves no output file behind.
        assertFalse(Files.exists(dir.resolve("totals.csv")));
    }

    /** The events of a Debug run to the aggregate, whose rows are analysed. */
    private List<String> debugRunToTheAggregate(LoomEngineImpl engine, LoomDoc doc) throws Exception {
        // Same arguments as runTo except Debug mode and the agg target.
        FlowQueryContext context = new FlowQueryContext(doc, List.of(new RunToNode("agg")), dir.resolve("flow.tfl"),
            CompilationMode.Debug, null, new DisplayProps(), Optional.empty(), Map.of(), Optional.empty(), null, false, null);
        LoomEngine.AnalyzerCreator rowCount = (endpoint, schema, resultant, vizportal, async) ->
            List.of(new TotalRowCountAnalyzer(expressions));
        Events events = new Events();
        // Blocks until the run ends, so the returned events are complete.
        engine.startFlowOrAnalysis(UUID.randomUUID(), context, new AnalysisContext(null, rowCount, null, null, null, null, null),
            events, new FlowOperationTimings(), session, null).getFuture().get(60, TimeUnit.SECONDS);
        return events.events;
    }

    /** The second run analyses the node's cached table instead of running its query; a cleared cache runs it again. */
    private void aSecondRunReusesTheCachedNode(CachingMaterializationManager manager, LoomEngineImpl engine,
                                               LoomEngineImpl otherEngine) throws Exception {
        // Example: the events expect rows [3.5, North] and [7.25, South], the sums traced in the
        // first test.
        LoomDoc doc = flow("id,city,amount\n1,Oslo,1.5\n2,Rome,7.25\n3,Oslo,2\n");
        // The input nodes' fields are loaded (into the document) by the first compile.
        engine.compileFlow(runTo(doc, "agg"), LoomEngine.EMPTY_ANALYSIS_CONTEXT, session);
        List<String> computed = List.of("waiting [total real, region string]", "started", "running agg",
            "rows [[3.5, North], [7.25, South]]", "finished");

        // The first run computes agg, so its query runs.
        assertEquals(computed, debugRunToTheAggregate(engine, doc));
        List<String> reused = new ArrayList<>(computed);
        // Reuse shows as the missing running-query event; the schema and rows must match the
        // computed run.
        reused.remove("running agg");
        // otherEngine is the same engine for the in-memory test and a second engine on another
        // manager for the Redis test.
        assertEquals(reused, debugRunToTheAggregate(otherEngine, doc));

        // Clearing this manager must make the next run compute again, even through otherEngine.
        manager.clear();
        assertEquals(computed, debugRunToTheAggregate(otherEngine, doc));
    }

    @Test
    void aSecondRunReusesTheCachedNodeInMemory() throws Exception {
        // Both runs go through one engine and its cache.
        aSecondRunReusesTheCachedNode(cache, engine, engine);
    }

    @Test
    void aSecondRunReusesTheCachedNodeInRedisAcrossEngines() throws Exception {
        int port;
        // Port 0 asks the system for a free port; closing the socket releases it for Redis.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // A real Redis process, stopped in finally whatever the outcome.
        Process redis = LocalRedis.start(port);
        try (JedisPool pool = new JedisPool("127.0.0.1", port)) {
            JedisPoolWithLogging jedis = new JedisPoolWithLogging(pool, false, "cache", 0);
            // Two managers over the same pool, each with its own cache objects, so reuse across
            // engines can only come through Redis.
            CachingMaterializationManager[] managers = new CachingMaterializationManager[2];
            for (int i = 0; i < 2; i++) {
                managers[i] = new CachingMaterializationManager(HyperTempDbProvider.INSTANCE,
                    new MaterializationCacheInRedis(jedis, 3, 100, 3, 60_000), new EntityCacheInRedis(jedis, 3));
            }
            // Two engines (programs) sharing the Redis cache: the second reuses what the first wrote.
            aSecondRunReusesTheCachedNode(managers[0], engineOver(managers[0]), engineOver(managers[1]));
        } finally {
            redis.destroy();
            // destroy only requests the stop; waitFor blocks until the process has ended.
            redis.waitFor();
        }
    }

    /** The orders written to an extract, by id; an incremental run adds the orders past the highest id there. */
    @Test
    void anIncrementalRunAddsOnlyTheRowsPastTheOutputsMaxValue() throws Exception {
        // Ids 1 to 3 exist for the full run.
        Files.writeString(dir.resolve("orders.csv"), "id,city,amount\n1,Oslo,1.5\n2,Rome,7.25\n3,Oslo,2\n");
        String c1 = "{\"class\": \"textscan\", \"directory\": \"" + dir + "\", \"filename\": \"orders.csv\"}";
        // Input o refreshes by comparing its id with the highest id in the output of out; out
        // creates its output on a full run and appends to it on an incremental one.
        LoomDoc doc = LoomLoader.OBJECT_MAPPER.readValue("""
            {"connections": {"c1": {"connectionType": ".v1.SqlConnection", "id": "c1", "name": "orders", "connectionAttributes": %1$s}},
             "initialNodes": ["o"],
             "nodeProperties": {
              "o": {"com.vallalor.loom.doc.fileformat.v2020_2_1.RefreshByOutput": {"nodePropertyType": ".v2020_2_1.RefreshByOutput",
                    "incrementalEnabled": true, "controlFieldName": "id", "outputNodeId": "out", "outputFieldName": "id"}},
              "out": {"com.vallalor.loom.doc.fileformat.v2020_2_1.OutputRefreshOptions": {"nodePropertyType": ".v2020_2_1.OutputRefreshOptions",
                    "outputOperationType": "create", "incrementalOutputOperationType": "append"}}},
             "nodes": {
              "o": {"nodeType": ".v2022_4_1.LoadCsv", "id": "o", "name": "orders", "baseType": "input", "connectionId": "c1",
                    "connectionAttributes": %1$s, "separator": ",", "containsHeaders": true, "fields": [], "actions": [],
                    "nextNodes": [{"namespace": "Default", "nextNodeId": "out", "nextNamespace": "Default"}]},
              "out": {"nodeType": ".v1.WriteToHyper", "id": "out", "name": "all", "baseType": "output",
                      "hyperOutputFile": "all.hyper", "tdsOutput": "all.tds"}}}
            """.formatted(c1), LoomDoc.class);
        // Example: the full run writes ids 1 to 3, then the file is rewritten; the incremental run
        // adds only ids 4 and 5, past the max of 3, so order 2 keeps 7.25 though the file now says
        // 8.
        for (RunType runType : List.of(RunType.FULL, RunType.INCREMENTAL)) {
            FlowQueryContext context = new FlowQueryContext(doc, List.of(new RunToNode("out").setRunType(runType)),
                dir.resolve("flow.tfl"), CompilationMode.Batch, null, new DisplayProps(), Optional.empty(), Map.of(),
                Optional.empty(), null, false, null);
            // No listener and no analysis context; the future is awaited so the two runs never
            // overlap.
            engine.startFlowOrAnalysis(UUID.randomUUID(), context, null, null, new FlowOperationTimings(), session, null)
                .getFuture().get(60, TimeUnit.SECONDS);
            // Order 2 changes and orders 4 and 5 come in after the full run.
            Files.writeString(dir.resolve("orders.csv"), "id,city,amount\n1,Oslo,1.5\n2,Rome,8\n3,Oslo,2\n4,Rome,1\n5,Paris,3\n");
        }

        // The engine stand-in keeps an extract's rows as text.
        assertEquals(List.of("\"amount\",\"city\",\"id\"", "\"1.5\",\"Oslo\",\"1\"", "\"7.25\",\"Rome\",\"2\"",
                "\"2.0\",\"Oslo\",\"3\"", "\"1.0\",\"Rome\",\"4\"", "\"3.0\",\"Paris\",\"5\""),
            Files.readAllLines(dir.resolve("all.hyper")));
    }
}
