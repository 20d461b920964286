package com.vallalor.loom.analyzers.execution;

import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.common.timingStructure.AnalyzerPartitionTiming;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;

/**
 * Analysis task that feeds its column providers through a {@link CoordinatedAnalyzer}.
 */
public class CoordinatedAnalysisTask extends SimpleAnalysisTask {

    final AnalyzerPartitionTiming timing;

    public CoordinatedAnalysisTask(final CoordinatedAnalyzer analyzer,
                                  final boolean isBackground,
                                  final AbstractColumnProvider[] columnProviders,
                                  final AnalyzerPartitionTiming timing) {
        super(analyzer, isBackground, columnProviders, timing);
        this.timing = timing;
    }

    /**
     * Updates the coordinated analyzer with the column providers, ends the timing if present.
     *
     * @return The analyzer that had its state updated by the task.
     */
    @Override
    public Analyzer call() throws Exception {
        // The coordinated wrapper may only queue these columns and return if another task is
        // already running. In that case the data is analyzed later on that other thread.
        analyzer.update(columnProviders);

        // For a queued update, the timing ends before its columns have actually been analyzed.
        if (timing != null) {
            timing.end();
        }

        // Callers get the unwrapped analyzer, not the coordinating wrapper.
        return ((CoordinatedAnalyzer)analyzer).getUnderlyingAnalyzer();
    }
}
