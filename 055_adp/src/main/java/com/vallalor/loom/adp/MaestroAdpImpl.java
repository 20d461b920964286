/*
 * Keeps the last started analysis task, so later waits and result reads apply to it.
 */
package com.vallalor.loom.adp;

import com.vallalor.loom.adp.analysisTasks.SuggestionAnalysisTask;
import com.vallalor.loom.adp.suggestions.MaestroAdpSuggestionResult;
import com.vallalor.loom.adp.suggestions.SuggestionResult;
import com.vallalor.loom.adp.suggestions.datastructures.NodeSignature;
import com.vallalor.loom.adp.suggestions.datastructures.SuggestionFilter;
import com.vallalor.loom.augmenteddataprep.runtime.AsyncRunner;
import com.vallalor.loom.vizportal.VizportalAdaptor;

/**
 * Runs one suggestion analysis task on the given runner (a null runner makes the engine use its own
 * pool). A disabled instance starts nothing.
 */
public class MaestroAdpImpl implements MaestroAdp
{
    /**
     * When false, task stays null, so waiting does nothing and getAnalysisResults returns null.
     */
    private final boolean enabled;
    private final AsyncRunner asyncRunner;
    /**
     * Replaced by each runSuggestionAnalysis call; only the latest task is waited on or read.
     */
    private SuggestionAnalysisTask task;

    public MaestroAdpImpl(boolean enabled, AsyncRunner asyncRunner)
    {
        this.enabled = enabled;
        this.asyncRunner = asyncRunner;
    }

    @Override
    public void runSuggestionAnalysis(SuggestionFilter filter, NodeSignature nodeSignature,
                                      VizportalAdaptor vizportalAdaptor)
    {
        if (!enabled)
            return;
        task = new SuggestionAnalysisTask(filter, nodeSignature, vizportalAdaptor, asyncRunner);
        task.run();
    }

    @Override
    public void waitForAllTasksComplete()
    {
        if (task != null)
            task.waitForComplete();
    }

    @Override
    public SuggestionResult getAnalysisResults()
    {
        if (task == null)
            return null;
        MaestroAdpSuggestionResult result = task.getAnalysisResults();
        // Wraps the task's result as a SuggestionResult that carries its completeness flag and
        // suggestions. The first argument is always 1L here.
        return new SuggestionResult(1L, result.analysisComplete, result.getSuggestionResult());
    }
}
