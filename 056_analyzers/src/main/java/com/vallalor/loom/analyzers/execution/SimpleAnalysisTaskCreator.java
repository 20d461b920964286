/*
 * Pairs one analyzer with a fixed background flag, and on each create call wraps the given column
 * providers and optional partition timing in a new SimpleAnalysisTask that later passes them to
 * that analyzer's update.
 */
package com.vallalor.loom.analyzers.execution;

import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.runtime.AnalysisTask;
import com.vallalor.loom.analyzers.api.runtime.AnalyzerTaskCreator;
import com.vallalor.loom.common.timingStructure.AnalyzerPartitionTiming;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Create SimpleAnalysisTask.
 */
public class SimpleAnalysisTaskCreator implements AnalyzerTaskCreator
{
    private final Analyzer analyzer;
    /**
     * Copied into every created task, where comparePriorities returns -1 when only the first task
     * is background.
     */
    private final boolean isBackground;

    public SimpleAnalysisTaskCreator(Analyzer analyzer, boolean isBackground)
    {
        this.analyzer = analyzer;
        this.isBackground = isBackground;
    }

    @Nonnull
    public AnalysisTask create(@Nonnull AbstractColumnProvider[] columnProviders,
                               @Nullable AnalyzerPartitionTiming timing)
    {
        // Every task built here shares this one analyzer instance; a null timing makes the task
        // skip ending it.
        return new SimpleAnalysisTask(analyzer, isBackground, columnProviders, timing);
    }

    @Override
    public Analyzer getAnalyzer() {
        return analyzer;
    }

    public boolean isBackground()
    {
        return isBackground;
    }
}
