/*
 * Provides the shared setup for suggestion analyzers that produce a SuggestionAnalyzerResult. The
 * constructor narrows the requested field names against the context's schema. It then seeds a
 * NodeSignature whose spatial column map is built from that same schema. The three resulting
 * fields are package-visible for subclasses.
 */
package com.vallalor.loom.analyzers.adpAnalyzers;

import com.vallalor.loom.adp.suggestions.SuggestionAnalyzerResult;
import com.vallalor.loom.adp.suggestions.datastructures.ColumnSignature;
import com.vallalor.loom.adp.suggestions.datastructures.NodeSignature;
import com.vallalor.loom.analyzers.api.AnalysisContext;
import com.vallalor.loom.analyzers.api.FinalResultAnalyzer;
import com.vallalor.loom.lang.api.OutputField;

import java.util.HashMap;
import java.util.List;

public abstract class SuggestionAnalyzerBase<T extends SuggestionAnalyzerResult>
        implements FinalResultAnalyzer<T>
{
    public static String name = "SuggestionAnalyzerBase";
    final List<String> fieldsToSuggest;
    final AnalysisContext analysisContext;

    NodeSignature nodeSignature;

    public SuggestionAnalyzerBase(List<String> fieldsToSuggest, AnalysisContext analysisContext) {
        // Names that match no schema column are dropped, and so are names of spatial-typed
        // columns. The remaining names keep their requested order.
        List<String> fieldsToSuggestWithoutSpatial = SuggestionAnalyzerUtils.getFieldsInSchemaWithoutSpatial(fieldsToSuggest, analysisContext.getFieldLookup().getSchema());
        this.fieldsToSuggest = fieldsToSuggestWithoutSpatial;
        this.analysisContext = analysisContext;
        HashMap<OutputField, ColumnSignature> spatialColumns = SuggestionAnalyzerUtils.getSpatialColumnMapFromSchema(analysisContext.getFieldLookup().getSchema());
        // The first NodeSignature argument is null and the second map starts empty, so only the
        // spatial columns are filled in at construction.
        this.nodeSignature = new NodeSignature(null, new HashMap<>(), spatialColumns);
    }
}
