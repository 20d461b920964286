package com.vallalor.loom.analyzers.execution;

import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.runtime.AnalysisTask;
import com.vallalor.loom.common.timingStructure.AnalyzerPartitionTiming;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;

/**
 * Simple task that updates an analyzer with column data
 */
public class SimpleAnalysisTask implements AnalysisTask
{
    private final boolean isBackground;

    final AnalyzerPartitionTiming timing;
    protected final AbstractColumnProvider[] columnProviders;
    protected final Analyzer analyzer;

    /**
     * Compares the priorities of two tasks: 0 if both have the same background flag,
     * -1 if only the first one is a background task, 1 otherwise.
     */
    public static int comparePriorities(SimpleAnalysisTask task1, SimpleAnalysisTask task2)
    {
        // Used as a comparator, background tasks sort before foreground ones. Only the background
        // flag is compared.
        if (task1.isBackground() == task2.isBackground()) {
            return 0;
        }
        return task1.isBackground() ? -1 : 1;
    }

    public SimpleAnalysisTask(Analyzer analyzer,
                              boolean isBackground,
                              AbstractColumnProvider[] columnProviders,
                              AnalyzerPartitionTiming timing) {
        this.analyzer        = analyzer;
        this.isBackground    = isBackground;
        this.columnProviders = columnProviders;
        this.timing          = timing;
    }

    public final boolean isBackground()
    {
        return isBackground;
    }

    /**
     * Update analyzer with table data from the query
     */
    @Override
    public Analyzer call() throws Exception
    {
        // The timing ends only after update completes, so it covers the analyzer's own processing.
        // A null timing is allowed.
        analyzer.update(columnProviders);
        if(this.timing != null) {
            timing.end();
        }
        // Returns the same analyzer instance it was built with, so callers can match results by
        // identity.
        return analyzer;
    }
}
