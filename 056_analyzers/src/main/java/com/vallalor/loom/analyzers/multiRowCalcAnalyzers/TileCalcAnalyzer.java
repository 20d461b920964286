/*
 * Builds a grouped query that counts calc values per combination of group-by, calc and order-by
 * columns, sorted and capped at 1000 rows. The engine then feeds result batches to update, which
 * reads each cell back by column name and adds one row per result row. getResult wraps all rows
 * gathered so far. Rows build up across update calls, and nothing here empties them.
 */
package com.vallalor.loom.analyzers.multiRowCalcAnalyzers;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.FinalResultAnalyzer;
import com.vallalor.loom.analyzers.utils.AnalyzerHelpers;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.SortOrder;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.ColumnProviderHelpers;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.operations.AggregateCompiler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class TileCalcAnalyzer<T extends TileCalcAnalyzerResults> implements FinalResultAnalyzer<T> {
    private TileCalcContext context;
    private List<TileCalcAnalyzerRow> rows;
    private ExpressionCompiler compiler;
    /**
     * The random suffix keeps the count column's name apart from user column names. Being static,
     * it is the same name in the query and in the lookup in update.
     */
    private final static String COUNT = "count" + UUID.randomUUID().toString();

    TileCalcAnalyzer(TileCalcContext context, ExpressionCompiler compiler) {
        this.context = context;
        this.compiler = compiler;
        rows = new ArrayList<>();
    }

    @Override
    public String getName() {
        return "tileCalcAnalyzerDescriptor";
    }

    /**
     * The query used has the following structure
     * select groupBys, calcName, orderBys, count(calcName) group by groupBys, calcName, orderBys
     * order by groupBys, calcName, orderBys, limited to 1000 rows
     */
    @Override @SuppressWarnings("unchecked")
    public LogicalModel queryForAnalysis(LogicalModel base, LogicalModel baseWithoutBrushingFilter) {

        // The only measure is the count of calc values. Its column is keyed by COUNT so that
        // update can find it.
        Map<String, String> measures = Collections.singletonMap(COUNT,
                AggregateCompiler.generateAggregateExpression(context.getCalcName(), "COUNT", null, new ArrayList<>()));

        Map<String, String> dimension = new HashMap<>();
        List<SortOrder> sortOrders = new ArrayList<>();
        OutputEndpoint endpoint = OutputEndpoint.of("TileCalcAnalyzer");

        //Add Group by fields and the calc field to dimensions clause
        RankTileAnalyzerUtils.addDimensionAndDefaultSortOrder(base.getEntity(), dimension, sortOrders, context.getGroupByColumns());
        // Call order sets sort priority: group-bys first, then the calc column ascending, then the
        // order-bys. The calc dimension is keyed by calcName, which update uses to read the tile
        // value.
        RankTileAnalyzerUtils.addDimensionAndDefaultSortOrder(base.getEntity(), dimension, sortOrders, Collections.singletonList(context.getCalcName()));
        //Add OrderBy columns to dimensions clause
        RankTileAnalyzerUtils.addDimensionAndSortOrder(base.getEntity(), dimension, sortOrders, context.getOrderByColumns());

        LogicalModel analyzer = AnalyzerHelpers.createAggregationLogicalModel(measures, dimension, compiler, base, endpoint);
        // Rebuilds the aggregated entity with its fields, the sort orders and a limit of 1000
        // rows, so rows past 1000 are not returned.
        return new LogicalModel(new CalculatedEntityBuilder(analyzer.getEntity())
                .setFields(analyzer.getEntity().getFields())
                .setRowLimit(1000L)
                .setSortOrder(sortOrders)
                .build());
    }

    @Override
    public void startPartition(LogicalModel model) {

    }

    /**
     * @param columns an array of column providers
     * @return a map of column providers, {column name: column provider}
     */
    private Map<String, AbstractColumnProvider> asColumnMap(AbstractColumnProvider[] columns) {
        // Collectors.toMap throws IllegalStateException if two providers share a name.
        return Stream.of(columns).collect(Collectors.toMap(AbstractColumnProvider::getName, c -> c));
    }

    /**
     * update looks up the group-by, order-by, count and calc columns by name
     *
     * For each row, we construct a TileCalcAnalyzerRow and add it to the result
     */
    @Override
    public void update(AbstractColumnProvider[] columns) {
        // The row count comes from the first provider, so columns must not be empty.
        int domainSize = columns[0].getSize();
        Map<String, AbstractColumnProvider> providers = asColumnMap(columns);
        for (int i = 0; i < domainSize; i++) {
            List<Object> groupBys = new ArrayList<>();
            for (String groupBy : context.getGroupByColumns()) {
                Object cellValue = ColumnProviderHelpers.getValueFromRowIndex(providers.get(groupBy), i);
                groupBys.add(cellValue);
            }
            List<Object> orderBys = new ArrayList<>();
            for (OrderByColumn orderByColumn : context.getOrderByColumns()) {
                Object cellValue = ColumnProviderHelpers.getValueFromRowIndex(providers.get(orderByColumn.getColumnName()), i);
                orderBys.add(cellValue);
            }
            Object countValue = ColumnProviderHelpers.getValueFromRowIndex(providers.get(COUNT), i);
            Object tileValue= ColumnProviderHelpers.getValueFromRowIndex(providers.get(context.getCalcName()), i);
            // The constructor takes orderBys first. For example, a result row with region "East",
            // tile 3, date d and count 42 becomes orderBys [d], groupBys ["East"], tileValue 3,
            // count 42.
            rows.add(new TileCalcAnalyzerRow(orderBys, groupBys, tileValue, countValue));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public AnalysisResult getResult() {
        // Passes the live rows list, so rows added by later update calls also show up in this
        // result.
        return new TileCalcAnalyzerResults(1L, rows);
    }

    public boolean isBinningAnalyzer() {
        return false;
    }

    /**
     * Does nothing, so rows stay in place between partitions.
     */
    @Override
    public void clear() { }
}
