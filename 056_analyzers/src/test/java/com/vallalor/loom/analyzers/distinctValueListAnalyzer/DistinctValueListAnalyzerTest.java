/*
 * Runs the distinct value list analyzer on a city column. Its query returns one Dimension row per
 * city with a Measure count, sorted by Dimension, and its result lists only the values.
 */
package com.vallalor.loom.analyzers.distinctValueListAnalyzer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.vallalor.loom.analyzers.AnalyzerRuns;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.distinctValueListAnalyzer.DistinctValueListResult;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;
import com.vallalor.loom.lang.api.model.providers.StringColumnProvider;

import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The list of a column's values, as the filter and value editors ask for it. */
class DistinctValueListAnalyzerTest {

    @Test
    void listsTheValuesOfAColumnInOrder() {
        Entity orders = AnalyzerRuns.table("orders", "city", "string");
        Analyzer analyzer = AnalyzerRuns.create(new DistinctValueListRegister(),
                new DistinctValueListContext("city", null, null), orders, "city");
        // The query counts the rows of each city, ordered by city.
        CalculatedEntity query = (CalculatedEntity) AnalyzerRuns.query(analyzer, orders).getEntity();
        assertEquals(List.of("Dimension", "Measure"), List.copyOf(query.getFields().keySet()));
        assertEquals("[Dimension]", query.getSortOrder().get(0).getExpression());

        BitSet nulls = new BitSet();
        // Row 3 is the null city, marked both in the BitSet and by the null entry in the array.
        nulls.set(3);
        analyzer.update(new AbstractColumnProvider[] {
            new StringColumnProvider("Dimension", "string", 4, nulls, new String[] {"Lima", "Oslo", "Pune", null}, 0),
            new LongColumnProvider("Measure", "integer", 4, new BitSet(), new long[] {2, 5, 1, 3}, 0)});
        // The result puts the null first even though the engine sent it last, and it leaves out
        // the row counts 2, 5, 1 and 3.
        assertEquals(Arrays.asList(null, "Lima", "Oslo", "Pune"),
                ((DistinctValueListResult) analyzer.getResult()).getDistinctValues());
    }
}
