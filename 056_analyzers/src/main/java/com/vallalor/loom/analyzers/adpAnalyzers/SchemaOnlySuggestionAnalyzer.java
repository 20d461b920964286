/*
 * Produces a node signature that lists the requested fields without running any query.
 * queryForAnalysis builds the signature and returns a null model, update ignores its input, and
 * getResult wraps whatever signature is current. queryForAnalysis must therefore run before
 * getResult for the requested fields to appear.
 */
package com.vallalor.loom.analyzers.adpAnalyzers;

import com.vallalor.loom.adp.suggestions.SuggestionAnalyzerResult;
import com.vallalor.loom.adp.suggestions.datastructures.ColumnSignature;
import com.vallalor.loom.adp.suggestions.datastructures.NodeSignature;
import com.vallalor.loom.analyzers.api.AnalysisContext;
import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.lang.api.OutputField;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This analyser does not look at data at all. It only returns a NodeSignature
 * populated with the field names that are supposed to be passed in.
 */
public class SchemaOnlySuggestionAnalyzer<T extends SuggestionAnalyzerResult> extends SuggestionAnalyzerBase<T> {
    public SchemaOnlySuggestionAnalyzer(List<String> fieldsToSuggest, AnalysisContext analysisContext) {
        super(fieldsToSuggest, analysisContext);
    }

    public static SuggestionAnalyzerBase createAnalyzer(SuggestionContext suggestionContext,
                                                        AnalysisContext analysisContext) {
        return new SchemaOnlySuggestionAnalyzer<>(suggestionContext.getFields(), analysisContext);
    }

    @Override
    public String getName() {
        return name;
    }

    void setNodeSignature() {
        // Each requested name is looked up as a post-transform output field. Names without a match
        // are skipped, each match gets an empty column signature, and a name requested twice ends
        // up as one map entry.
        Map<OutputField, ColumnSignature> columns = new HashMap<>();
        for (String field : fieldsToSuggest) {
            OutputField output = analysisContext.getFieldLookup().getOutputFieldByPostTransformName(field);
            if (output != null) {
                columns.put(output, ColumnSignature.createEmpty());
            }
        }
        // The existing spatial columns are copied into a new map so that they carry over when
        // nodeSignature is replaced.
        Map<OutputField, ColumnSignature> spatialColumns = new HashMap<>(nodeSignature.getSpatialColumns());

        nodeSignature = new NodeSignature(1L, columns, spatialColumns);
    }

    @Override
    public LogicalModel queryForAnalysis(LogicalModel base, LogicalModel baseWithoutBrushingFilter) {
        // The signature is built here rather than in update, so it exists even though no rows are
        // ever delivered.
        setNodeSignature();
        return null;
    }

    @Override
    public void startPartition(LogicalModel model) {
    }

    @Override
    public void update(AbstractColumnProvider[] columns) {
        // no op
    }

    @Override
    public AnalysisResult getResult() {
        return new SuggestionAnalyzerResult(1L, nodeSignature);
    }

    public boolean isBinningAnalyzer() {
        return false;
    }

    @Override
    public void clear() {
        // no op
    }
}
