/*
 * Runs one analyzer as a pool task. It first blocks on the futures of the analyzers it was
 * scheduled after, then runs the analyzer and hands its result to the shared gatherer. A group
 * analyzer only waits and is never analyzed. AnalyzerExecutor builds one task per analyzer and
 * passes in the futures of dependencies it has already submitted, so the order of submission
 * decides what each task can wait on.
 */
package com.vallalor.loom.augmenteddataprep.runtime;

import com.vallalor.loom.augmenteddataprep.analyzers.ADPAnalyzer;

import java.util.Set;
import java.util.concurrent.ExecutionException;

public class ADPAnalysisTask implements AnalysisTask {

    private final ADPAnalyzer analyzer;
    private final AnalysisResultsGatherer analysisResultsGatherer;
    private final Set<ADPAnalyzerFuture> dependencyFutureWorks;

    public ADPAnalysisTask(final AnalysisResultsGatherer analysisResultsGatherer,
                           final ADPAnalyzer analyzer,
                           final Set<ADPAnalyzerFuture> dependencyFutureWorks) {
        this.analysisResultsGatherer = analysisResultsGatherer;
        this.analyzer = analyzer;
        this.dependencyFutureWorks = dependencyFutureWorks;
    }

    @Override
    public ADPAnalyzer call() throws Exception {

        if (dependencyFutureWorks.size() > 0) {
            waitTillDependentTasksDone();
        }

        // Analyzer Group just groups analyzers together
        // it doesn't actually do analysis
        // therefore only non Group analyzers need to do analyze
        if (!(analyzer instanceof ADPAnalyzerGroup)) {
            analyzer.analyze();

            analysisResultsGatherer.addAnalysisResult(analyzer, analyzer.getResult());
        }

        return analyzer;
    }

    public ADPAnalyzer getAnalyzer() {
        return analyzer;
    }

    private void waitTillDependentTasksDone() throws ExecutionException, InterruptedException {
        // Todo_1: need to deal with dependency failure

        if (dependencyFutureWorks == null ||
            dependencyFutureWorks.size() == 0) {
            return;
        }

        for (ADPAnalyzerFuture dependency : dependencyFutureWorks) {
            // Each get blocks until that dependency ends; if the dependency failed or was
            // cancelled, get throws and the exception leaves call, so this analyzer never runs.
            dependency.getFuture().get();
        }
    }
}
