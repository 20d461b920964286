/*
 * Gathers, for a rank calculation, one record per grouped result row holding the ranked column
 * values, group-by values, rank value and a row count. queryForAnalysis builds an aggregation over
 * the group-by and ranked columns that measures the calc column and a count column. Each analyzer
 * fixes that count column's name once, at construction. update reads the same column names back
 * for each row index and appends a RankCalcAnalyzerRow. getResult wraps every row gathered across
 * all update calls.
 */
package com.vallalor.loom.analyzers.multiRowCalcAnalyzers;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.FinalResultAnalyzer;
import com.vallalor.loom.analyzers.utils.AnalyzerHelpers;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.SortOrder;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.ColumnProviderHelpers;
import com.vallalor.loom.lang.backend.LogicalModelCompilerHelpers;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class RankCalcAnalyzer<T extends RankCalcAnalyzerResults> implements FinalResultAnalyzer<T> {
    private RankCalcContext context;
    private List<RankCalcAnalyzerRow> rows;
    private ExpressionCompiler compiler;
    /**
     * Fixed at construction so the measure named in queryForAnalysis and the column read in update
     * are the same name.
     */
    private final String countColumnName;
    private static final String COUNT_PREFIX = "count";

    RankCalcAnalyzer(RankCalcContext context, ExpressionCompiler compiler) {
        this.context = context;
        this.compiler = compiler;
        this.countColumnName = generateCountColumnName();
        this.rows = new ArrayList<>();
    }

    /**
     * Yields "count" followed by the 36-character UUID text, so it does not clash with a user
     * column named "count"; protected, so a subclass can supply a fixed name.
     */
    protected String generateCountColumnName() {
        return COUNT_PREFIX + generateUuid();
    }

    protected String generateUuid() {
        return UUID.randomUUID().toString();
    }

    @Override
    public String getName() {
        return "rankCalcAnalyzerDescriptor";
    }

    @Override
    public LogicalModel queryForAnalysis(LogicalModel base, LogicalModel baseWithoutBrushingFilter) {
        // Builds the measure map for the count column and the calc column; its contents come from
        // RankTileAnalyzerUtils.
        Map<String, String> measures = RankTileAnalyzerUtils.getMeasures(countColumnName, context.getCalcName());

        // all the columns that we will group by will be analyzer dimensions
        Map<String, String> dimension = new HashMap<>();
        List<SortOrder> sortOrders = new ArrayList<>();
        OutputEndpoint endpoint = OutputEndpoint.of("RankCalcAnalyzer");

        // groupBy columns come first in sort order, followed by the rank "output" column...
        RankTileAnalyzerUtils.addDimensionAndDefaultSortOrder(base.getEntity(), dimension, sortOrders,
                context.getGroupByColumns());
        // The calc column, typed as integer, goes between the group-by sort keys and the
        // ranked-column keys. With group-by [Region] and ranked [Sales], the sort is Region, then
        // the calc, then Sales.
        sortOrders.add(new SortOrder(LogicalField.nameToExpression(context.getCalcName()),
                LogicalModelCompilerHelpers.createIdentifier(context.getCalcName(), "integer"), true));
        // ...and finally the interior ordering columns (in same order as specified)
        RankTileAnalyzerUtils.addDimensionAndDefaultSortOrder(base.getEntity(), dimension, sortOrders,
                context.getRankedColumns().stream().map(rank -> rank.getColumnName()).collect(Collectors.toList()));

        // The ranked columns were added to the same dimension map, so the aggregation groups by
        // the group-by and ranked columns together.
        LogicalModel analyzer = AnalyzerHelpers.createAggregationLogicalModel(measures, dimension, compiler, base,
                endpoint);
        // Keeps the aggregation's fields but adds the sort order built above and a 1000-row limit,
        // so update receives at most 1000 sorted rows.
        return new LogicalModel(new CalculatedEntityBuilder(analyzer.getEntity())
                .setFields(analyzer.getEntity().getFields())
                .setRowLimit(1000L)
                .setSortOrder(sortOrders)
                .build());
    }

    @Override
    public void startPartition(LogicalModel model) {

    }

    private Map<String, AbstractColumnProvider> asColumnMap(AbstractColumnProvider[] columns) {
        return Stream.of(columns).collect(Collectors.toMap(
                (AbstractColumnProvider col) -> col.getName(),
                c -> c));
    }

    @Override
    public void update(AbstractColumnProvider[] columns) {
        // The row count comes from the first column, so all columns are expected to be the same
        // size, and an empty array throws ArrayIndexOutOfBoundsException.
        int domainSize = columns[0].getSize();
        Map<String, AbstractColumnProvider> providers = asColumnMap(columns);
        for (int i = 0; i < domainSize; i++) {
            List<Object> groupBys = new ArrayList<>();
            for (String groupBy: context.getGroupByColumns()) {
                Object cellValue = ColumnProviderHelpers.getValueFromRowIndex(providers.get(groupBy), i);
                groupBys.add(cellValue);
            }
            List<Object> ranks = new ArrayList<>();
            for (RankColumn rankColumn : context.getRankedColumns()) {
                Object cellValue = ColumnProviderHelpers.getValueFromRowIndex(providers.get(rankColumn.getColumnName()), i);
                ranks.add(cellValue);
            }
            // Read through the generated name, which exists only in the model this instance built.
            Object countValue = ColumnProviderHelpers.getValueFromRowIndex(providers.get(countColumnName), i);
            Object rankValue = ColumnProviderHelpers.getValueFromRowIndex(providers.get(context.getCalcName()), i);
            // Constructor order is ranks, groupBys, rank, count, which differs from the order the
            // values are read above.
            this.rows.add(new RankCalcAnalyzerRow(ranks, groupBys, rankValue, countValue));
        }
    }

    @Override
    public AnalysisResult getResult() {
        // The version is fixed at 1, and the accumulated list is passed as is.
        return new RankCalcAnalyzerResults(1, rows);
    }

    public boolean isBinningAnalyzer() {
        return false;
    }

    // need to override the method for FinalResultAnalyzer.
    @Override
    public void clear() {

    }
}
