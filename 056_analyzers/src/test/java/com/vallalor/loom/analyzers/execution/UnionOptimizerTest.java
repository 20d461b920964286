/*
 * Runs the union optimization on a single row-count analyzer over a two-column table. It expects
 * one SingleQuery that keeps the analyzer's task creator and whose model aggregates a single
 * measure.
 */
package com.vallalor.loom.analyzers.execution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.vallalor.loom.analyzers.AnalyzerRuns;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.totalRowCountAnalyzer.TotalRowCountAnalyzerContext;
import com.vallalor.loom.analyzers.totalRowCountAnalyzer.TotalRowCountAnalyzerRegister;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The queries built to run a node's analyzers. */
class UnionOptimizerTest {

    @Test
    void anAnalyzerAloneInItsTypeBucketGetsASingleQuery() {
        // The table is built from name and type pairs: city is a string and qty is an integer.
        Entity orders = AnalyzerRuns.table("orders", "city", "string", "qty", "integer");
        Analyzer count = AnalyzerRuns.create(new TotalRowCountAnalyzerRegister(), new TotalRowCountAnalyzerContext(), orders, null);
        CoordinatedAnalyzerTaskCreator creator = new CoordinatedAnalyzerTaskCreator(count, false);

        List<UnionOptimizer.ExecutionQuery> queries =
            UnionOptimizer.doUnionOptimization(new LogicalModel(orders), List.of(creator), null);

        assertEquals(1, queries.size());
        // The cast would throw if the optimizer had returned any other kind of ExecutionQuery for
        // a lone analyzer.
        UnionOptimizer.SingleQuery query = (UnionOptimizer.SingleQuery) queries.get(0);
        assertSame(creator, query.analysisTaskCreator);
        // The analyzer's own query: one COUNT over the table.
        assertEquals(1, ((CalculatedEntity) query.unionedModel.getEntity()).getAggregation().getMeasures().size());
    }
}
