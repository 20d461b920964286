/*
 * Suggests likely primary-key fields from aggregate statistics. queryForAnalysis first narrows the
 * fields to integer, string and date types, then builds one union query with a cardinality branch
 * and a null-count branch per field, plus a table row-count branch. update later reads the result
 * rows, each carrying a column id, a Dimension metric name and a Measure count. It routes each row
 * to the node's row count or to tryParseAsAggregate for the matching field. Because column ids
 * index fieldsToAnalyze, update depends on the list set by the preceding queryForAnalysis.
 */
package com.vallalor.loom.analyzers.adpAnalyzers;

import com.vallalor.loom.adp.suggestions.SuggestionAnalyzerResult;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.vallalor.loom.analyzers.api.AnalysisContext;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.lang.LoomCompiler;
import com.vallalor.loom.lang.api.OutputField;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.logicalmodel.UnionEntity;
import com.vallalor.loom.lang.api.logicalmodel.UnionEntityBuilder;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.ColumnProviderHelpers;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class PrimaryKeySuggestionAnalyzer extends SamplingBasedSuggestionAnalyzer<SuggestionAnalyzerResult> {
    private static final String ENDPOINT_NAME = "PKSuggestionQuery";
    private static final OutputEndpoint ENDPOINT = OutputEndpoint.of(ENDPOINT_NAME);

    /**
     * Datatype names kept as key candidates; a field of any other datatype is never aggregated.
     */
    private static final Set<String> LIKELY_KEY_DATA_TYPES = ImmutableSet.of("integer", "string", "date");

    public PrimaryKeySuggestionAnalyzer(List<String> fieldsToSuggest,
            Long sampleSize, AnalysisContext analysisContext, ExpressionCompiler expressionCompiler) {
        super(fieldsToSuggest, sampleSize, analysisContext, expressionCompiler);
    }

    /**
     * Passes a sample size of zero and the federation compiler; the fields come straight from the
     * suggestion context.
     */
    public static SuggestionAnalyzerBase createAnalyzer(
            SuggestionContext suggestionContext, AnalysisContext analysisContext) {
        PrimaryKeySuggestionAnalyzer suggestionAnalyzer = new PrimaryKeySuggestionAnalyzer(
                suggestionContext.getFields(), 0L, analysisContext,
                LoomCompiler.getFederationCompiler());
        return suggestionAnalyzer;
    }

    @Override
    public LogicalModel queryForAnalysis(LogicalModel base, LogicalModel baseWithoutBrushingFilter) {
        Entity entity = base.getEntity();
        UnionEntityBuilder ueb = UnionEntity.builder(ENDPOINT_NAME);
        getFieldsToAnalyze(entity);
        // The loop index is passed as each branch's column id, so result rows can be mapped back
        // to fieldsToAnalyze by position; for three fields this adds six branches before the
        // row-count one.
        for (int i = 0; i < fieldsToAnalyze.size(); i++) {
            LogicalField field = fieldsToAnalyze.get(i);
            ueb.addEntity(cardinalityAggregation(field, entity, i, ENDPOINT));
            ueb.addEntity(nullAggregation(field, entity, i, ENDPOINT));
        }
        Entity rowCountEntity = tableRowCountAggregation(entity, ENDPOINT);
        ueb.addEntity(rowCountEntity);
        // The union's output fields are taken only from the row-count branch.
        for (LogicalField logicalField: rowCountEntity.getFields().values()) {
            ueb.addOutputField(logicalField);
        }
        return new LogicalModel(CalculatedEntity.assureCalculatedBuilder(ueb.build()).build());
    }

    @Override
    void getFieldsToAnalyze(Entity base) {
        super.getFieldsToAnalyze(base);
        // Filtering happens after the parent fills the list and before any index is assigned, so
        // column ids refer to positions in the filtered list.
        fieldsToAnalyze = fieldsToAnalyze.stream().filter(
                f -> LIKELY_KEY_DATA_TYPES.contains(f.getDatatype())).collect(Collectors.toList());
    }

    @Override
    public void update(AbstractColumnProvider[] columns) {
        // With no fields to analyze, the columns are ignored, even when they are null.
        if (fieldsToAnalyze == null || fieldsToAnalyze.size() == 0) {
            return;
        }
        Preconditions.checkArgument(columns != null);
        AbstractColumnProvider columnIdColumnProvider = getColumnProviderByName(columns, COLUMN_ID);
        AbstractColumnProvider measureColumnProvider = getColumnProviderByName(columns, "Measure");
        AbstractColumnProvider dimensionColumnProvider = getColumnProviderByName(columns, "Dimension");
        Preconditions.checkArgument(columnIdColumnProvider != null);
        Preconditions.checkArgument(measureColumnProvider != null);
        Preconditions.checkArgument(dimensionColumnProvider != null);

        // The row count is taken from the first column, so all columns are read as equally long;
        // rows with a non-Long id, or with a null metric or count, are skipped.
        for (int row = 0; row < columns[0].getSize(); row++) {
            Object valueFromRowIndex = ColumnProviderHelpers.getValueFromRowIndex(columnIdColumnProvider, row);
            if (!(valueFromRowIndex instanceof Long)) {
                continue;
            }
            int column = ((Long) valueFromRowIndex).intValue();
            String metric = (String) ColumnProviderHelpers.getValueFromRowIndex(dimensionColumnProvider, row);
            Long count = (Long) ColumnProviderHelpers.getValueFromRowIndex(measureColumnProvider, row);
            if (metric == null || count == null ) {
                continue;
            }

            // Id -1 with the ROWS metric sets the table row count; any other row is a field
            // statistic. For example, id 2 with count 15 looks up the output field named like
            // fieldsToAnalyze.get(2) and passes its metric and count to tryParseAsAggregate.
            if (column == -1 && metric != null && metric.equals(ROWS)) {
                nodeSignature.setRowCount(count);
            } else {
                OutputField field =
                        analysisContext.getFieldLookup().getOutputFieldByPostTransformName(
                                fieldsToAnalyze.get(column).getName());
                tryParseAsAggregate(field, metric, count);
            }
        }
    }
}
