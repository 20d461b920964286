/*
 * Combines the node signatures of several child analyzers and hands the merged signature to a
 * suggestion runner. getResult merges the children's signatures in list order. The first call that
 * has a non-null signature sets the node id, creates the runner and starts the analysis; later
 * calls reuse that runner and only read its results. If setWaitUntilAllTasksComplete(true) was
 * called beforehand, getResult blocks until the runner's tasks finish.
 */
package com.vallalor.loom.analyzers.adpAnalyzers;

import com.google.common.base.Preconditions;
import com.vallalor.loom.adp.MaestroAdp;
import com.vallalor.loom.adp.MaestroAdpImpl;
import com.vallalor.loom.adp.suggestions.SuggestionAnalyzerResult;
import com.vallalor.loom.adp.suggestions.SuggestionResult;
import com.vallalor.loom.adp.suggestions.datastructures.NodeSignature;
import com.vallalor.loom.analyzers.api.AnalysisContext;
import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.AnalyzerGroup;

import java.util.List;

/**
 * Analyzer that figures out if there are any optimization candidates
 * or possible primary keys.
 */
public class SuggestionAnalyzer<T extends SuggestionAnalyzerResult> extends AnalyzerGroup<SuggestionResult> {

    private static String name = "SuggestionAnalyzer";
    /**
     * Stays null until the first getResult call that has a non-null signature, which makes that
     * call the only one to start the analysis.
     */
    private MaestroAdp maestroAdps = null;
    private boolean waitUntilAllTasksComplete  = false;
    private final SuggestionContext context;
    private final AnalysisContext analysisContext;

    public SuggestionAnalyzer(List<Analyzer> analyzers, SuggestionContext context,
                              AnalysisContext analysisContext) {
        super(analyzers);
        this.context = context;
        this.analysisContext = analysisContext;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public AnalysisResult getResult() {
        // Get node signature
        NodeSignature nodeSignature = null;
        for (Analyzer analyzer : analyzers) {
            AnalysisResult result = analyzer.getResult();
            // Every child must report a SuggestionAnalyzerResult; any other result fails with
            // IllegalArgumentException.
            Preconditions.checkArgument(result instanceof SuggestionAnalyzerResult);
            SuggestionAnalyzerResult suggestionAnalyzerResult
                    = (SuggestionAnalyzerResult) analyzer.getResult();
            // The first child's signature is the starting point and each later one is merged into
            // it, so with children A, B and C the result is A merged with B, and that merged with
            // C.
            nodeSignature = nodeSignature == null ?
                    suggestionAnalyzerResult.getNodeSignature() : nodeSignature
                    .merge(suggestionAnalyzerResult.getNodeSignature());
        }
        // Skip running suggestion analysis if it is null.
        // This condition is true if we do not have columns to suggest.
        if (nodeSignature != null) {
            if (maestroAdps == null) {
                nodeSignature.setNodeId(context.getNodeId());
                // A null analysisContext passes null for the async runner here and, in
                // runSuggestionAnalysis, for the adaptor as well.
                maestroAdps = new MaestroAdpImpl(true , analysisContext != null ?
                        analysisContext.getAsyncRunner() : null);
                runSuggestionAnalysis(nodeSignature);
            }
            if (waitUntilAllTasksComplete) {
                maestroAdps.waitForAllTasksComplete();
            }
        }
        // Returns null when no child produced a signature, for example when there are no
        // analyzers.
        return maestroAdps == null ? null : maestroAdps.getAnalysisResults();
    }

    private void runSuggestionAnalysis(NodeSignature nodeSignature) {
        // A signature without columns still creates the runner but starts no analysis, so
        // getResult returns the runner's results without any suggestion run.
        if (nodeSignature.getColumns().size() > 0) {
            maestroAdps.runSuggestionAnalysis(context.getSuggestionFilter(), nodeSignature, analysisContext != null ?
                    analysisContext.getVizportalAdaptor() : null);
        }
    }

    public void setWaitUntilAllTasksComplete(boolean waitUntilAllTasksComplete) {
        this.waitUntilAllTasksComplete = waitUntilAllTasksComplete;
    }

    public SuggestionContext getSuggestionContext() {
        return context;
    }
}
