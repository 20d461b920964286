/*
 * Gathers, for a lookup calculation, one record per result row, holding its group-by values,
 * order-by values, compute-using value and calculated value. queryForAnalysis first builds the
 * model that selects exactly those columns. The engine then feeds batches of the selected columns
 * to update, which appends one LookupCalcAnalyzerRow per row index. getResult wraps everything
 * gathered so far. Rows build up across every update call, and neither startPartition nor clear
 * touches them.
 */
package com.vallalor.loom.analyzers.multiRowCalcAnalyzers;

import com.google.common.collect.ImmutableList;
import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.FinalResultAnalyzer;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionError;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingExpressionType;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingParameterTypes;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityBuilder;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.ColumnProviderHelpers;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.interactionOps.EntityTransformer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class LookupCalcAnalyzer<T extends LookupCalcAnalyzerResults> implements FinalResultAnalyzer<T> {
    private LookupCalcContext context;
    /**
     * Grows in arrival order across all update calls; getResult passes this same list into the
     * results object rather than a copy.
     */
    private List<LookupCalcAnalyzerRow> rows;
    private ExpressionCompiler expressionCompiler;

    LookupCalcAnalyzer(LookupCalcContext context, ExpressionCompiler expressionCompiler) {
        this.context = context;
        this.expressionCompiler = expressionCompiler;
        this.rows = new ArrayList<>();
    }

    @Override
    public String getName() {
        return "lookupCalcAnalyzerDescriptor";
    }

    @Override
    public LogicalModel queryForAnalysis(LogicalModel base, LogicalModel baseWithoutBrushingFilter) {
        OutputEndpoint outputEndpoint = OutputEndpoint.of("LookupCalcAnalyzer");
        // Column order is order-by columns, then group-by columns, then compute-using, then the
        // calc column; update finds values by name, so this order only shapes the selected entity.
        List<String> columnNames = new ArrayList<>();
        for (OrderByColumn orderedColumn : context.getOrderByColumns()) {
            columnNames.add(orderedColumn.getColumnName());
        }
        for (String column : context.getGroupByColumns()) {
            columnNames.add(column);
        }
        columnNames.add(context.getComputeUsing());
        columnNames.add(context.getCalcName());
        Entity entity;
        try {
            entity = EntityTransformer.selectColumns(outputEndpoint, base.getEntity(), columnNames, expressionCompiler);
        } catch (ConflictingParameterTypes | ConflictingExpressionType | ExpressionError e) {
            // queryForAnalysis declares no checked exceptions, so the expression errors are
            // rethrown unchecked; only the message is carried over, not the original exception as
            // cause.
            throw new RuntimeException(e.getMessage());
        }

        // The sort order is left empty and the row limit is 1000, so update receives at most 1000
        // rows in whatever order the query returns them.
        return new LogicalModel(new CalculatedEntityBuilder(entity).setFields(entity.getFields()).setSortOrder(ImmutableList.of()).setRowLimit(1000L).build());
    }

    @Override
    public void startPartition(LogicalModel model) {

    }

    /**
     * Keys each provider by its column name; Collectors.toMap throws IllegalStateException if two
     * providers share a name.
     */
    private Map<String, AbstractColumnProvider> asColumnMap(AbstractColumnProvider[] columns) {
        return Stream.of(columns).collect(Collectors.toMap(
                (AbstractColumnProvider col) -> col.getName(),
                c -> c));
    }

    @Override
    public void update(AbstractColumnProvider[] columns) {
        // The row count comes from the first column, so every column in the batch is expected to
        // have the same size, and an empty array throws ArrayIndexOutOfBoundsException.
        int domainSize = columns[0].getSize();
        Map<String, AbstractColumnProvider> providers = asColumnMap(columns);
        for (int i = 0; i < domainSize; i++) {
            List<Object> groupBys = new ArrayList<>();
            for (String groupBy: context.getGroupByColumns()) {
                // Each value is found by column name, so the order of columns in the batch does
                // not matter.
                Object cellValue = ColumnProviderHelpers.getValueFromRowIndex(providers.get(groupBy), i);
                groupBys.add(cellValue);
            }
            List<Object> orderBys = new ArrayList<>();
            for (OrderByColumn orderByColumn : context.getOrderByColumns()) {
                Object cellValue = ColumnProviderHelpers.getValueFromRowIndex(providers.get(orderByColumn.getColumnName()), i);
                orderBys.add(cellValue);
            }
            Object resultsValue = ColumnProviderHelpers.getValueFromRowIndex(providers.get(context.getCalcName()), i);
            Object computeUsingValue = ColumnProviderHelpers.getValueFromRowIndex(providers.get(context.getComputeUsing()), i);
            // With group-by [Region] and order-by [Month], a row with Region "West" and Month 3
            // gives groupBys ["West"] and orderBys [3], each list in the same order as the context
            // lists.
            this.rows.add(new LookupCalcAnalyzerRow(groupBys, orderBys, computeUsingValue, resultsValue));
        }
    }

    @Override
    public AnalysisResult getResult() {
        // The version is fixed at 1, and every row gathered so far is returned.
        return new LookupCalcAnalyzerResults(1, rows);
    }

    public boolean isBinningAnalyzer() {
        return false;
    }

    // need to override the method for FinalResultAnalyzer.
    @Override
    public void clear() {

    }
}
