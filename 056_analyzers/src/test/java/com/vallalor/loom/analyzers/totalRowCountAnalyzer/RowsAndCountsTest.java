/*
 * Checks two analyzers over an orders table, each following the same steps of create, query,
 * update with providers, then read the result. The row analyzer must return only as many rows as
 * its limit, with the columns in schema order. The count analyzer must build a single ungrouped
 * COUNT measure and return a count wider than an int.
 */
package com.vallalor.loom.analyzers.totalRowCountAnalyzer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.vallalor.loom.analyzers.AnalyzerRuns;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.RowResult;
import com.vallalor.loom.analyzers.api.TotalRowCountAnalyzerResult;
import com.vallalor.loom.analyzers.simpleResultAnalyzer.SimpleResultAnalyzerContext;
import com.vallalor.loom.analyzers.simpleResultAnalyzer.SimpleResultAnalyzerRegister;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;
import com.vallalor.loom.lang.api.model.providers.StringColumnProvider;

import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The rows of a node's result, and its row count. */
class RowsAndCountsTest {

    @Test
    void rowsComeInSchemaOrderAndTheCountIsNotCutTo32Bits() {
        // The schema order is city, then qty; the assertions below depend on this order.
        Entity orders = AnalyzerRuns.table("orders", "city", "string", "qty", "integer");

        // Rows: the engine hands the columns back in its own order (qty first); the row limit is 2.
        Analyzer rows = AnalyzerRuns.create(new SimpleResultAnalyzerRegister(), new SimpleResultAnalyzerContext(2, null), orders, null);
        // The 2 passed to the context comes back as the row limit of the query.
        LogicalModel rowQuery = AnalyzerRuns.query(rows, orders);
        assertEquals(Long.valueOf(2), rowQuery.getEntity().getRowLimit());
        // The providers arrive with qty first and hold three rows, one more than the limit.
        rows.update(new AbstractColumnProvider[] {
            new LongColumnProvider("qty", "integer", 3, new BitSet(), new long[] {4, 7, 9}, 0),
            new StringColumnProvider("city", "string", 3, new BitSet(), new String[] {"Oslo", "Lima", "Pune"}, 0)});
        RowResult rowResult = (RowResult) rows.getResult();
        // The column names follow the entity's field order, not the order of the providers.
        assertEquals(List.of("city", "qty"), rowResult.getColumnNames());
        // With a limit of 2, only Oslo/4 and Lima/7 remain and Pune/9 is dropped.
        assertEquals(List.of(Arrays.asList("Oslo", 4L), Arrays.asList("Lima", 7L)), rowResult.getRowValues());

        // Count: one COUNT measure over all rows, no grouping; the engine answers 3 billion rows.
        Analyzer count = AnalyzerRuns.create(new TotalRowCountAnalyzerRegister(), new TotalRowCountAnalyzerContext(), orders, null);
        CalculatedEntity countQuery = (CalculatedEntity) AnalyzerRuns.query(count, orders).getEntity();
        // An empty list of dimensions means the count is taken over the whole table, not per
        // group.
        assertEquals(List.of(), countQuery.getAggregation().getDimensions());
        assertEquals(1, countQuery.getAggregation().getMeasures().size());
        // The provider below has to carry the measure's own name so that the analyzer can find its
        // column.
        String countColumn = countQuery.getAggregation().getMeasures().get(0).getName();
        count.update(new AbstractColumnProvider[] {
            new LongColumnProvider(countColumn, "integer", 1, new BitSet(), new long[] {3_000_000_000L}, 0)});
        // 3,000,000,000 is above Integer.MAX_VALUE (2,147,483,647), so a narrowing to int would
        // have wrapped this value.
        assertEquals(3_000_000_000L, ((TotalRowCountAnalyzerResult) count.getResult()).getTotalRowCount());
    }
}
