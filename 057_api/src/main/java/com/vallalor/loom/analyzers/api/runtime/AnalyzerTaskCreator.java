package com.vallalor.loom.analyzers.api.runtime;

import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.common.timingStructure.AnalyzerPartitionTiming;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * So we can get all the tasks associated with a particular analyzer
 */
public interface AnalyzerTaskCreator {
  /**
   * timingInfo may be null.
   */
  @Nonnull AnalysisTask create(@Nonnull AbstractColumnProvider[] providers,
                               @Nullable final AnalyzerPartitionTiming timingInfo);

  /**
   * AnalysisFuture.get falls back to this analyzer when no dependent task was added.
   */
  @Nonnull Analyzer getAnalyzer();
}
