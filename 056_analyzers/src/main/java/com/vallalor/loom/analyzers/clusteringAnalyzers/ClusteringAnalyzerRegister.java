/*
 * Supplies a strategy map from context class to analyzer factory; its single entry maps
 * FuzzyClusteringContext to a function that builds a FuzzyClusteringAnalyzer. That function checks
 * the analysis context's current output field against the requested field, then picks the
 * FuzzyClustering algorithm from the context's type and threshold and pairs it with most-frequent
 * target selection and the federation compiler.
 */
package com.vallalor.loom.analyzers.clusteringAnalyzers;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.analyzers.api.AnalysisContext;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.AnalyzerRegister;
import com.vallalor.loom.analyzers.api.FuzzyClusteringAlgorithmType;
import com.vallalor.loom.analyzers.clusteringTargetSelection.MostFrequentTargetSelection;
import com.vallalor.loom.lang.LoomCompiler;
import com.vallalor.loom.lang.api.OutputField;

import java.util.Map;
import java.util.function.BiFunction;

import javax.annotation.Nonnull;

public class ClusteringAnalyzerRegister implements AnalyzerRegister {
    private static BiFunction<FuzzyClusteringContext, AnalysisContext, Analyzer> CREATE_FUZZY_CLUSTERING_ANALYZER =
            ClusteringAnalyzerRegister::createFuzzyClusteringAnalyzer;

    /**
     * The wildcard first type parameter means a caller must pass a context whose class matches the
     * key it looked up.
     */
    private static Map<Class, BiFunction<?, AnalysisContext, Analyzer>> CREATOR_MAP = ImmutableMap.of(
            FuzzyClusteringContext.class, CREATE_FUZZY_CLUSTERING_ANALYZER
    );

    public Map<Class, BiFunction<?, AnalysisContext, Analyzer>> getStrategyMap() {
        return CREATOR_MAP;
    }

    private static Analyzer createFuzzyClusteringAnalyzer(@Nonnull FuzzyClusteringContext context, @Nonnull AnalysisContext analysisContext) {
        OutputField outputField = analysisContext.getFieldLookup().getCurrentOutputField();

        // Returns null instead of an analyzer when there is no current output field or its name is
        // not exactly the requested field name.
        if (outputField == null ||
                !outputField.name.equals(context.getFieldName())) {
            return null;
        }
        // Datatype and semantic role come from the output field, not from the clustering context.
        return new FuzzyClusteringAnalyzer<>(
                context.getFieldName(),
                outputField.datatype,
                outputField.getValidSemanticRole(),
                getFuzzyClusteringFromAlgorithmType(context.getAlgorithmType(), context.getThreshold()),
                new MostFrequentTargetSelection(),
                LoomCompiler.getFederationCompiler(),
                analysisContext.getVizportalAdaptor());
    }

    /**
     * Only Metaphone3 and LevenshteinDistance use the threshold; the other two algorithms are
     * built without it.
     */
    private static FuzzyClustering getFuzzyClusteringFromAlgorithmType(FuzzyClusteringAlgorithmType algorithmType, int threshold) {
        FuzzyClustering clusteringType;
        switch (algorithmType) {
            case Metaphone3:
                clusteringType = new Metaphone3Analyzer(threshold);
                break;
            case NGramFingerprint:
                clusteringType = new NGramFingerprint();
                break;
            case LevenshteinDistance:
                clusteringType = new LevenshteinDistanceAnalyzer(threshold);
                break;
            case FastMatch:
                clusteringType = new FastMatchAnalyzer();
                break;
            // A null algorithm type throws NullPointerException at the switch rather than reaching
            // this branch.
            default:
                throw new RuntimeException(
                        "Invalid fuzzy clustering type: " + algorithmType.toString());
        }

        return clusteringType;
    }
}
