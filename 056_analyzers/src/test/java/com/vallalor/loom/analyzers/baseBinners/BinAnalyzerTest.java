/*
 * Checks the histogram binners end to end. Each case builds a binner through QueryBinnerRegister
 * on one column of an orders table and checks that its query groups by that column. It then feeds
 * the binner the column's distinct values with their row counts and compares the non-empty bins.
 * Numbers and dates use ContinousBinStrategy with at most ten bins, and strings use
 * UnknownDomainBinStrategy.
 */
package com.vallalor.loom.analyzers.baseBinners;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.vallalor.loom.analyzers.AnalyzerRuns;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.BinningResult;
import com.vallalor.loom.analyzers.format.BinStrategy;
import com.vallalor.loom.analyzers.format.ContinousBinStrategy;
import com.vallalor.loom.analyzers.format.UnknownDomainBinStrategy;
import com.vallalor.loom.analyzers.queryBinners.QueryBinnerRegister;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.DateColumnProvider;
import com.vallalor.loom.lang.api.model.providers.DoubleColumnProvider;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;
import com.vallalor.loom.lang.api.model.providers.StringColumnProvider;

import java.time.LocalDate;
import java.util.BitSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** The profile pane's histogram of a column: bins and their row counts. */
class BinAnalyzerTest {
    private static final Entity ORDERS = AnalyzerRuns.table("orders", "amount", "real", "shipped", "date", "city", "string");

    /** Runs the binner on the engine's answer to its query (distinct values and their counts); the non-empty bins. */
    private static List<String> bins(String column, BinStrategy strategy, AbstractColumnProvider values, long... counts) {
        // Every strategy is set to sort by domain values before the binner is built, whichever
        // test case passes it in.
        Analyzer analyzer = AnalyzerRuns.create(new QueryBinnerRegister(), strategy.setSortByDomainValues(true), ORDERS, column);
        CalculatedEntity query = (CalculatedEntity) AnalyzerRuns.query(analyzer, ORDERS).getEntity();
        assertEquals("[" + column + "]", ((CalculatedField) query.getAggregation().getDimensions().get(0)).getExpression());
        // The count column needs one entry per distinct value, in the same row order as the values
        // provider.
        analyzer.update(new AbstractColumnProvider[] {values,
            new LongColumnProvider("Measure", "integer", counts.length, new BitSet(), counts, 0)});
        BinningResult result = (BinningResult) analyzer.getResult();
        assertEquals(List.of(), result.getErrors());
        // Empty bins are dropped before comparing, such as 30..40 in the amounts case; each bin
        // prints as start..end:count.
        return result.getBins().stream().filter(b -> b.getCount() > 0)
                .map(b -> b.getStartValue() + ".." + b.getEndValue() + ":" + b.getCount()).collect(Collectors.toList());
    }

    private static long day(String date) {
        // Gives midnight UTC of the date in epoch milliseconds: 1970-01-02 gives 1 × 86,400,000 =
        // 86,400,000.
        return LocalDate.parse(date).toEpochDay() * 86_400_000L;
    }

    @Test
    void histogramsOfANumberADateAndAString() {
        // Amounts 3 (x3), 12, 27 (x2), 41 (x4) in at most 10 bins: bins of 10.
        assertEquals(List.of("0.0..10.0:3", "10.0..20.0:1", "20.0..30.0:2", "40.0..50.0:4"),
                bins("amount", new ContinousBinStrategy().setDiscreteCutoff(2).setMaxBins(10),
                        new DoubleColumnProvider("Dimension", "real", 4, new BitSet(), new double[] {3, 12, 27, 41}, 0),
                        3, 1, 2, 4));
        // Ship dates over ten weeks: bins of a week, starting on Sundays.
        assertEquals(List.of(day("2023-12-31") + ".." + day("2024-01-07") + ":2",
                        day("2024-01-14") + ".." + day("2024-01-21") + ":5",
                        day("2024-03-10") + ".." + day("2024-03-17") + ":1"),
                bins("shipped", new ContinousBinStrategy().setDiscreteCutoff(2).setMaxBins(10),
                        new DateColumnProvider("Dimension", 3, new BitSet(),
                                new long[] {day("2024-01-05"), day("2024-01-20"), day("2024-03-10")}, 0),
                        2, 5, 1));
        // Cities: one bin per value.
        assertEquals(List.of("Lima..Lima:2", "Oslo..Oslo:5", "Pune..Pune:1"),
                bins("city", new UnknownDomainBinStrategy(),
                        new StringColumnProvider("Dimension", "string", 3, new BitSet(), new String[] {"Lima", "Oslo", "Pune"}, 0),
                        2, 5, 1));
    }
}
