/*
 * Wraps one analyzer in a single CoordinatedAnalyzer and gives that same wrapper to every task it
 * creates, so all tasks from one creator send their column updates through one serializing
 * wrapper, while getAnalyzer returns the unwrapped analyzer.
 */
package com.vallalor.loom.analyzers.execution;

import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.runtime.AnalysisTask;
import com.vallalor.loom.analyzers.api.runtime.AnalyzerTaskCreator;
import com.vallalor.loom.common.timingStructure.AnalyzerPartitionTiming;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;

public class CoordinatedAnalyzerTaskCreator implements AnalyzerTaskCreator {
    private final CoordinatedAnalyzer analyzer;
    private final boolean isBackground;

    public CoordinatedAnalyzerTaskCreator(final Analyzer analyzer, final boolean isBackground) {
        // Built once here rather than per task, because sharing the wrapper is what makes
        // concurrent tasks queue behind each other.
        this.analyzer = new CoordinatedAnalyzer(analyzer);
        this.isBackground = isBackground;
    }

    public AnalysisTask create(AbstractColumnProvider[] columnProviders, AnalyzerPartitionTiming timing) {
        return new CoordinatedAnalysisTask(analyzer, isBackground, columnProviders, timing);
    }

    @Override
    public Analyzer getAnalyzer() {
        return analyzer.getUnderlyingAnalyzer();
    }

    public boolean isBackground() {
        return isBackground;
    }
}
