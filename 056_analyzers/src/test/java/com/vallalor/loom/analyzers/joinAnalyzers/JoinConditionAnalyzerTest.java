/*
 * Drives the join condition analyzer as the flow editor does, with request deserializing the
 * analyzer context from JSON and op carrying the bin strategy's class name. The tests check which
 * column each side's query lists as Dimension and how the left result serializes. They also check
 * which filters the query stacks when only this side's unmatched keys are wanted.
 */
package com.vallalor.loom.analyzers.joinAnalyzers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vallalor.loom.analyzers.AnalyzerRuns;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.joinConditionBinner.JoinConditionBinStrategy;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.MappedField;
import com.vallalor.loom.lang.api.logicalmodel.PhysicalField;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;
import com.vallalor.loom.lang.api.model.providers.StringColumnProvider;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The join clause's key list on the join node's profile: each key of one input with whether it matched. */
class JoinConditionAnalyzerTest {

    /** The request the flow editor sends for one side of the join [customer] = [customer]. */
    private static JoinConditionAnalyzerContext request(String side) throws Exception {
        // The default domain's join status numbers are matched 2, and 1 for both present and
        // missing on this side.
        return request(side, "\"matched\": 2, \"presentThisSide\": 1, \"missingThisSide\": 1", false);
    }

    private static JoinConditionAnalyzerContext request(String side, String domain, boolean filterOutMatched) throws Exception {
        // namespace names the join input, Left or Right, whose keys are listed; chunkIndex 0
        // matches the tuples key "0" in the result, and filterOutMatched is spliced in as a JSON
        // boolean.
        return new ObjectMapper().readValue("{\"binStrategy\": {\"op\": \"" + JoinConditionBinStrategy.class.getName() + "\","
                + " \"joinColumnsExpressionsUsedInCondition\": [\"[customer]\"], \"maxBins\": 100, \"columnsToSort\": [],"
                + " \"conditionSearchString\": \"\", \"ascending\": true, \"filterOutMatched\": " + filterOutMatched + "},"
                + " \"joinConditionAnalyzerDomain\": {" + domain + "},"
                + " \"analyzerName\": \"keys\", \"chunkIndex\": 0, \"chunkSize\": 50, \"isTopLevelRun\": true, \"namespace\": \"" + side + "\"}",
                JoinConditionAnalyzerContext.class);
    }

    @Test
    void listsTheKeysOfEachInputWithTheirMatchStatus() throws Exception {
        // The join's output: the left customer, the right customer renamed "customer-1", and the join status.
        Entity joined = AnalyzerRuns.table("orders", "customer", "string", "status", "integer").toBuilder()
                .addField("customer-1", new MappedField("customer-1",
                        PhysicalField.builder().setName("customer").setDatatype("string").build()))
                .build();

        // The current column is status, while the key column comes from the condition's
        // [customer].
        Analyzer left = AnalyzerRuns.create(new JoinConditionAnalyzerRegister(), request("Left"), joined, "status");
        CalculatedEntity leftQuery = (CalculatedEntity) AnalyzerRuns.query(left, joined).getEntity();
        assertEquals("[customer]", ((CalculatedField) leftQuery.getFields().get("Dimension")).getExpression());
        // The engine's answer: Acme and Globex matched (status 1), Initech only on the left (status 2).
        left.update(new AbstractColumnProvider[] {
            new StringColumnProvider("Dimension", "string", 3, new BitSet(), new String[] {"Acme", "Globex", "Initech"}, 0),
            new LongColumnProvider("Dimension1", "integer", 3, new BitSet(), new long[] {1, 1, 2}, 0),
            new LongColumnProvider("Measure", "integer", 3, new BitSet(), new long[] {3, 2, 1}, 0)});
        // totalRowCount is 3, the number of keys, not the 6 rows that their Measure counts add up
        // to; startValues and endValues hold the first and last tuples.
        assertEquals("{\"analysisResultType\":\"JoinConditionAnalyzerResult\",\"version\":0,\"errors\":[],"
                + "\"tuples\":{\"0\":[[\"Acme\",1],[\"Globex\",1],[\"Initech\",2]]},\"totalRowCount\":3,"
                + "\"startValues\":[[\"Acme\",1]],\"endValues\":[[\"Initech\",2]]}",
                new ObjectMapper().writeValueAsString(left.getResult()));

        // The right input's [customer] is the join output's "customer-1".
        Analyzer right = AnalyzerRuns.create(new JoinConditionAnalyzerRegister(), request("Right"), joined, "status");
        CalculatedEntity rightQuery = (CalculatedEntity) AnalyzerRuns.query(right, joined).getEntity();
        // For the Right namespace, [customer] resolves to the join output's mapped field
        // customer-1.
        assertEquals("[customer-1]", ((CalculatedField) rightQuery.getFields().get("Dimension")).getExpression());
    }

    @Test
    void listsTheKeysOfThisInputOnlyAndItsUnmatchedOnesWhenAsked() throws Exception {
        Entity joined = AnalyzerRuns.table("orders", "customer", "string", "status", "integer");
        // Join status 1: matched, 2: only on the left, 3: only on the right.
        Analyzer left = AnalyzerRuns.create(new JoinConditionAnalyzerRegister(),
                request("Left", "\"matched\": 1, \"presentThisSide\": 2, \"missingThisSide\": 3", true), joined, "status");
        List<String> filters = new ArrayList<>();
        // Walks from the outermost query entity inward, so the outer [status] = 2 filter, which
        // keeps only this side's unmatched keys, is listed before the inner filter, which drops
        // status 3 rows but keeps rows with a null status; a status 1 row fails the outer filter,
        // and a status 3 row fails both.
        for (Entity e = AnalyzerRuns.query(left, joined).getEntity(); e instanceof CalculatedEntity;
                e = ((CalculatedEntity) e).getUnderlyingEntity()) {
            ((CalculatedEntity) e).getFilters().forEach(f -> filters.add(f.getExpression()));
        }
        // Rows missing on the left go; with filterOutMatched only the left's unmatched keys stay.
        assertEquals(List.of("([status] = 2)", "([status] != 3 OR ISNULL([status]))"), filters);
    }
}
