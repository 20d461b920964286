/*
 * Builds a grouped aggregation query over the base model and turns its output into result rows.
 * queryForAnalysis groups by the context's group-by columns and, when an aggregation column is
 * set, adds one measure per function in aggFuncs. It sorts on the group-bys and caps the output at
 * 1000 rows. update then reads each batch of columns by name into FixedLODCalcAnalyzerRow objects,
 * getResult wraps the accumulated list, and clear starts a new one. Measure columns are named with
 * a per-instance uuid suffix, and update looks them up under the same names, so the query and the
 * reads must come from the same instance.
 */
package com.vallalor.loom.analyzers.multiRowCalcAnalyzers;

import com.google.common.collect.ImmutableSet;
import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.FinalResultAnalyzer;
import com.vallalor.loom.analyzers.utils.AnalyzerHelpers;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntityHelpers;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.SortOrder;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.ColumnProviderHelpers;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.lang.operations.AggregateCompiler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class FixedLODCalcAnalyzer<T extends FixedLODCalcAnalyzerResult> implements FinalResultAnalyzer<T> {
    private final FixedLODCalcContext fixedLODCalcContext;
    /**
     * Grows across update calls until clear replaces it. getResult passes this same list into the
     * result rather than a copy.
     */
    private List<FixedLODCalcAnalyzerRow> rows;

    private final ImmutableSet<String> aggFuncs;
    private final ExpressionCompiler compiler;
    /**
     * Suffix for measure column names, for example "MIN" + uuid. update rebuilds the same key to
     * find each measure column.
     */
    private final String uuid;

    /**
     * Called from the constructor, so an override fixes the suffix for the whole instance but runs
     * before any subclass field is initialised.
     */
    protected String generateUuid() {
        return UUID.randomUUID().toString();
    }

    public FixedLODCalcAnalyzer(
            FixedLODCalcContext fixedLODCalcContext,
            ExpressionCompiler compiler,
            ImmutableSet<String> aggFuncs) {
        this.fixedLODCalcContext = fixedLODCalcContext;
        this.compiler = compiler;
        this.uuid = generateUuid();
        rows = new ArrayList<>();
        this.aggFuncs = aggFuncs;
    }

    @Override
    public String getName() {
        return "fixedLODCalcAnalyzerDescriptor";
    }

    @Override
    public LogicalModel queryForAnalysis(
            LogicalModel base, LogicalModel baseWithoutBrushingFilter) {
        Map<String, String> measure = new HashMap<>();
        OutputEndpoint endpoint = OutputEndpoint.of("LODCalc");
        Map<String, String> dimension = new HashMap<>();
        List<SortOrder> sortOrders = new ArrayList<>();
        // One pass adds a dimension and a SortOrder for each group-by, both in the context's
        // group-by order.
        LODAnalyzerUtils.populateDimensionsAndSortOrdersFromGroupBys(
                fixedLODCalcContext.getGroupBys(), base, dimension, sortOrders);
        // With no aggregation column the measure map stays empty, and the query returns only the
        // group-by dimensions.
        if (fixedLODCalcContext.getAggregationColumn() != null) {
            for (String aggFunc : aggFuncs) {
                // The key is the function plus the uuid, while the row stores the value under the
                // bare function name in update.
                measure.put(
                        aggFunc + this.uuid,
                        AggregateCompiler.generateAggregateExpression(
                                fixedLODCalcContext.getAggregationColumn(),
                                aggFunc,
                                null,
                                new ArrayList<>()));
            }
        }
        LogicalModel analyzerModel =
                AnalyzerHelpers.createAggregationLogicalModel(measure, dimension, this.compiler, base, endpoint);
        // The aggregation entity is rebuilt so it carries the group-by sort orders and a 1000-row
        // cap.
        return new LogicalModel(
                CalculatedEntityHelpers.toCalculatedEntityBuilder(analyzerModel.getEntity())
                        .setSortOrder(sortOrders)
                        .setRowLimit(1000L)
                        .build());
    }

    @Override
    public void startPartition(LogicalModel model) {}

    private Map<String, AbstractColumnProvider> asColumnMap(AbstractColumnProvider[] columns) {
        // Collectors.toMap throws IllegalStateException if two columns share a name.
        return Stream.of(columns)
                .collect(Collectors.toMap(AbstractColumnProvider::getName, c -> c));
    }

    @Override
    public void update(AbstractColumnProvider[] columns) {
        // The row count comes from the first column, so an empty array throws
        // ArrayIndexOutOfBoundsException and all columns are read as if they have that size.
        int domainSize = columns[0].getSize();
        Map<String, AbstractColumnProvider> providers = asColumnMap(columns);
        for (int i = 0; i < domainSize; i++) {
            FixedLODCalcAnalyzerRow row = new FixedLODCalcAnalyzerRow();
            if (fixedLODCalcContext.getAggregationColumn() != null) {
                for (String aggFunc : this.aggFuncs) {
                    Object cellValue =
                            ColumnProviderHelpers.getValueFromRowIndex(providers.get(aggFunc + uuid), i);
                    row.setValue(aggFunc, cellValue);
                }
            }
            // Values are appended in context order, so position k in a row's groupBys matches
            // getGroupBys().get(k).
            for (String groupBy : fixedLODCalcContext.getGroupBys()) {
                Object cellValue = ColumnProviderHelpers.getValueFromRowIndex(providers.get(groupBy), i);
                row.addGroupBy(cellValue);
            }
            rows.add(row);
        }
    }

    @Override
    public AnalysisResult getResult() {
        // The version is always 1, and the list is the live rows field.
        return new FixedLODCalcAnalyzerResult(1L, rows);
    }

    public boolean isBinningAnalyzer() {
        return false;
    }

    @Override
    public void clear() {
        // Swapping in a new list instead of clearing the old one leaves any result already
        // returned by getResult holding its rows.
        this.rows = new ArrayList<>();
    }
}
