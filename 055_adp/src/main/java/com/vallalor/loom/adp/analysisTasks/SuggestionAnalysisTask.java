/*
 * Builds a suggestion task from a list of analyzers and, after they run, merges and ranks their
 * output. Each analyzer's result is collected, merged by the base class, and passed through a
 * ranker that keeps at most two suggestions per field. Analyzers come from one of three routes: an
 * explicit list, binning results (an ADP and a Maestro analyzer), or a node signature. For a node
 * signature, the filter scope chooses either a single node analyzer or the ADP, Maestro and
 * optional spatial analyzers.
 */
package com.vallalor.loom.adp.analysisTasks;

import com.google.common.collect.ImmutableList;
import com.vallalor.loom.adp.MaestroAdpResult;
import com.vallalor.loom.adp.analyzers.AdpNodeSuggestionAnalyzer;
import com.vallalor.loom.adp.analyzers.AdpSuggestionAnalyzer;
import com.vallalor.loom.adp.analyzers.MaestroAdpAnalyzer;
import com.vallalor.loom.adp.analyzers.MaestroSuggestionAnalyzer;
import com.vallalor.loom.adp.analyzers.SpatialSuggestionAnalyzer;
import com.vallalor.loom.adp.suggestions.AdpSuggestionAnalysisResult;
import com.vallalor.loom.adp.suggestions.MaestroAdpSuggestionResult;
import com.vallalor.loom.adp.suggestions.SuggestionRanker;
import com.vallalor.loom.adp.suggestions.datastructures.NodeSignature;
import com.vallalor.loom.adp.suggestions.datastructures.SuggestionFilter;
import com.vallalor.loom.adp.suggestions.datastructures.SuggestionScope;
import com.vallalor.loom.analyzers.api.BinningResult;
import com.vallalor.loom.lang.api.Schema;
import com.vallalor.loom.augmenteddataprep.runtime.AsyncRunner;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class SuggestionAnalysisTask extends MaestroAdpAnalysisTaskBase<MaestroAdpSuggestionResult> {

    /**
     * Ranks each field's suggestions by type priority, then cuts each field's list down to its
     * first two entries.
     */
    private final SuggestionRanker ranker = new SuggestionRanker(2);
    public SuggestionAnalysisTask(List<MaestroAdpAnalyzer<MaestroAdpSuggestionResult>> analyzers) {
        super(analyzers);
    }

    public SuggestionAnalysisTask(SuggestionFilter filter, Schema schema, Map<String, BinningResult> binningResults,
                                  AsyncRunner asyncRunner) {
        super(ImmutableList.of(
                AdpSuggestionAnalyzer.createFromBinningResults(filter, schema,binningResults,asyncRunner),
                MaestroSuggestionAnalyzer.createFromBinningResults(filter, schema, binningResults)
        ));
    }

    public SuggestionAnalysisTask(SuggestionFilter filter, NodeSignature nodeSignature,
                                  VizportalAdaptor vizportalAdaptor, AsyncRunner asyncRunner) {
        // checkEnabled must be static because it runs as the argument to super, before this
        // instance exists.
        super(checkEnabled(filter, nodeSignature, vizportalAdaptor, asyncRunner));
    }

    public static SuggestionAnalysisTask nodeSuggestionAnalysis(NodeSignature nodeSignature,
                                                                AsyncRunner asyncRunner) {
        List<MaestroAdpAnalyzer<MaestroAdpSuggestionResult>> analyzers = ImmutableList.of(
                new AdpNodeSuggestionAnalyzer(nodeSignature, asyncRunner)
        );
        return new SuggestionAnalysisTask(analyzers);
    }

    @Override
    public MaestroAdpSuggestionResult getAnalysisResults() {
        // Results come back in analyzer list order, one per analyzer. A spatial analyzer that
        // found nothing contributes null here.
        List<MaestroAdpSuggestionResult> analysisResults =
                analyzers.stream().map((analyzer) -> analyzer.getAnalysisResults()).collect(Collectors.toList());
        MaestroAdpResult mergeResults = super.mergeResults(analysisResults);
        // The cast assumes the merged analysisResult is an AdpSuggestionAnalysisResult. If that
        // result is null, rank returns null and the returned result carries no suggestions.
        AdpSuggestionAnalysisResult rankedSuggestions = ranker.rank((AdpSuggestionAnalysisResult)
                mergeResults.analysisResult);
        return new MaestroAdpSuggestionResult(
                mergeResults.analysisComplete,
                mergeResults.errors,
                rankedSuggestions);
    }

    /**
     * NODE scope yields only the node analyzer. Any other scope, including a null filter, yields
     * the ADP and Maestro analyzers, plus the spatial analyzer when its factory returns one.
     */
    private static List<MaestroAdpAnalyzer<MaestroAdpSuggestionResult>> checkEnabled(
            SuggestionFilter filter, NodeSignature nodeSignature,
            VizportalAdaptor vizportalAdaptor, AsyncRunner asyncRunner) {
        if ((filter != null) &&
                (filter.suggestionScope == SuggestionScope.NODE)) {
            // The cast fixes the element type that ImmutableList.of would otherwise infer from the
            // concrete analyzer class.
            return ImmutableList.of(
                    (MaestroAdpAnalyzer<MaestroAdpSuggestionResult>)
                            new AdpNodeSuggestionAnalyzer(nodeSignature, asyncRunner));
        }
        ImmutableList.Builder<MaestroAdpAnalyzer<MaestroAdpSuggestionResult>> builder = ImmutableList.builder();
        builder.add(AdpSuggestionAnalyzer.createFromNodeSignature(
                        filter, nodeSignature, asyncRunner));
        builder.add(MaestroSuggestionAnalyzer.createFromNodeSignature(
                filter, nodeSignature, vizportalAdaptor));
        
        // Add spatial field suggestions
        SpatialSuggestionAnalyzer spatialAnalyzer = SpatialSuggestionAnalyzer.createFromNodeSignature(filter, nodeSignature);
        // The factory returns null when the spatial feature flag is off, and ImmutableList.Builder
        // rejects null elements, so the check must stay.
        if (spatialAnalyzer != null) {
            builder.add(spatialAnalyzer);
        }
        
        return builder.build();
    }
}
