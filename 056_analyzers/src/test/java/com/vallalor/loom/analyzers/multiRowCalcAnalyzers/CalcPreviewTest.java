/*
 * Checks the calc editor's previews. A FIXED level-of-detail analyzer groups by the given columns,
 * asks for one measure per aggregate (SUM, MIN, MAX, COUNT, MEDIAN, PCT25 and PCT75) and returns
 * one row per group. A RANK analyzer sorts by partition, rank and ranked column and returns each
 * row with its rank and count. Every case runs create, query, update and getResult in that order.
 */
package com.vallalor.loom.analyzers.multiRowCalcAnalyzers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallalor.loom.analyzers.AnalyzerRuns;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.DoubleColumnProvider;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;
import com.vallalor.loom.lang.api.model.providers.StringColumnProvider;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

/** The previews the calc editor shows for a FIXED level-of-detail calc and a RANK calc. */
class CalcPreviewTest {
    /**
     * Group values in the engine's row order, reused by both LOD cases.
     */
    private static final String[] REGIONS = {"East", "West"};

    @Test
    void previewsAFixedLodAndARank() throws Exception {
        // {FIXED [region] : SUM([amount])} as the calc "region total".
        Entity sales = AnalyzerRuns.table("sales", "region", "string", "amount", "real", "region total", "real", "rank", "integer");
        // The context names the group-by column region, the aggregated column amount and the
        // function SUM, matching the calc in the comment above.
        Analyzer lod = AnalyzerRuns.create(new LodCalcAnalyzerRegister(),
                new FixedLODCalcContext(List.of("region"), "amount", "SUM"), sales, "region total");
        CalculatedEntity lodQuery = (CalculatedEntity) AnalyzerRuns.query(lod, sales).getEntity();
        assertEquals(List.of("region"), names(lodQuery.getAggregation().getDimensions()));
        // The engine's answer: East has amounts 10 and 30, West 5; one column per aggregate.
        Map<String, double[]> answers = Map.of("SUM", new double[] {40, 5}, "MIN", new double[] {10, 5},
                "MAX", new double[] {30, 5}, "COUNT", new double[] {2, 1}, "MEDIAN", new double[] {20, 5},
                "PCT25", new double[] {15, 5}, "PCT75", new double[] {25, 5});
        // East's amounts 10 and 30 give SUM 40, MIN 10, MAX 30, COUNT 2, MEDIAN 20, PCT25 15 and
        // PCT75 25; West's single 5 gives 5 for every aggregate but COUNT, which is 1.
        List<AbstractColumnProvider> columns = new ArrayList<>();
        columns.add(new StringColumnProvider("region", "string", 2, new BitSet(), REGIONS, 0));
        Map<String, String> expressions = new TreeMap<>();
        for (LogicalField measure : lodQuery.getAggregation().getMeasures()) {
            // Dropping the last 36 characters of a measure's name leaves its aggregate function,
            // such as SUM, which keys both expressions and answers.
            String function = measure.getName().substring(0, measure.getName().length() - 36);
            expressions.put(function, ((CalculatedField) measure).getExpression());
            // Each measure's answer column carries the figures for its function under the
            // measure's own name, in the query's measure order.
            columns.add(new DoubleColumnProvider(measure.getName(), "real", 2, new BitSet(), answers.get(function), 0));
        }
        assertEquals("SUM([amount])", expressions.get("SUM"));
        // Equal key sets show that the query asks for exactly the seven aggregates that were
        // answered.
        assertEquals(answers.keySet(), expressions.keySet());
        lod.update(columns.toArray(new AbstractColumnProvider[0]));
        String lodJson = new ObjectMapper().writeValueAsString(((FixedLODCalcAnalyzerResult) lod.getResult()).rows);
        // There are two rows, one per region in answer order: East first with SUM 40, then West.
        assertEquals(2, new ObjectMapper().readTree(lodJson).size());
        assertEquals(40.0, new ObjectMapper().readTree(lodJson).get(0).get("aggFuncToValue").get("SUM").asDouble());
        assertEquals("West", new ObjectMapper().readTree(lodJson).get(1).get("groupBys").get(0).asText());

        // RANK(SUM([amount])) within each region, amounts descending, as the calc "rank".
        Analyzer rank = AnalyzerRuns.create(new RankCalcAnalyzerRegister(),
                new RankCalcContext(List.of("region"), List.of(new RankColumn("amount", "desc")), "rank"), sales, "rank");
        CalculatedEntity rankQuery = (CalculatedEntity) AnalyzerRuns.query(rank, sales).getEntity();
        // Rows are sorted by region, then rank, then amount, so each region's ranks come together.
        assertEquals(List.of("[region]", "[rank]", "[amount]"),
                rankQuery.getSortOrder().stream().map(s -> s.getExpression()).collect(java.util.stream.Collectors.toList()));
        // The count column is found by its prefix, so its full name never has to be spelled out
        // here.
        String countColumn = rankQuery.getFields().keySet().stream().filter(n -> n.startsWith("count")).findFirst().orElseThrow();
        // The answer ranks East's 30 and 10 as 1 and 2 and West's 5 as 1, each with a count of 1.
        rank.update(new AbstractColumnProvider[] {
            new StringColumnProvider("region", "string", 3, new BitSet(), new String[] {"East", "East", "West"}, 0),
            new DoubleColumnProvider("amount", "real", 3, new BitSet(), new double[] {30, 10, 5}, 0),
            new LongColumnProvider("rank", "integer", 3, new BitSet(), new long[] {1, 2, 1}, 0),
            new LongColumnProvider(countColumn, "integer", 3, new BitSet(), new long[] {1, 1, 1}, 0)});
        // ranks holds the ranked amount as a real, groupBys holds the region, and the rows keep
        // the answer's order.
        assertEquals("[{\"ranks\":[30.0],\"groupBys\":[\"East\"],\"rank\":1,\"count\":1},"
                + "{\"ranks\":[10.0],\"groupBys\":[\"East\"],\"rank\":2,\"count\":1},"
                + "{\"ranks\":[5.0],\"groupBys\":[\"West\"],\"rank\":1,\"count\":1}]",
                new ObjectMapper().writeValueAsString(((RankCalcAnalyzerResults) rank.getResult()).rows));
    }

    @Test
    void previewsAFixedLodWithoutAnAggregationColumn() throws Exception {
        // {FIXED [region] : ...} before the calc editor has an aggregated column: only the groups are listed.
        Entity sales = AnalyzerRuns.table("sales", "region", "string", "amount", "real", "region total", "real",
                "first order", "date");
        // A real calc column and a date calc column must give the same group-only rows; calc
        // labels a failing assertion.
        for (String calc : List.of("region total", "first order")) {
            // The aggregated column is null while the function is MIN, so no measure is answered
            // and each aggFuncToValue stays empty.
            Analyzer lod = AnalyzerRuns.create(new LodCalcAnalyzerRegister(),
                    new FixedLODCalcContext(List.of("region"), null, "MIN"), sales, calc);
            // The query is built only so that startPartition runs before update; its shape is not
            // checked here.
            AnalyzerRuns.query(lod, sales);
            // The engine's answer holds the group-by column only.
            lod.update(new AbstractColumnProvider[] {
                new StringColumnProvider("region", "string", 2, new BitSet(), REGIONS, 0)});
            assertEquals("[{\"aggFuncToValue\":{},\"groupBys\":[\"East\"]},{\"aggFuncToValue\":{},\"groupBys\":[\"West\"]}]",
                    new ObjectMapper().writeValueAsString(((FixedLODCalcAnalyzerResult) lod.getResult()).rows), calc);
        }
    }

    /**
     * Collects field names in list order so the aggregation's dimensions can be compared as a
     * plain list.
     */
    private static List<String> names(List<LogicalField> fields) {
        List<String> names = new ArrayList<>();
        fields.forEach(f -> names.add(f.getName()));
        return names;
    }
}
