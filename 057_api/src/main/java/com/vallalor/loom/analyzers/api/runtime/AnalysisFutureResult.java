package com.vallalor.loom.analyzers.api.runtime;

import com.vallalor.loom.analyzers.api.Analyzer;

/**
 * didRun is true when AnalysisFuture.get awaited at least one dependent task.
 */
public class AnalysisFutureResult {
  public final long numRecords;
  public final Analyzer analyzer;

  /**
   * Indicates whether the {@link AnalysisTask}s were created, and subsequently executed for this future.
   */
  public final boolean didRun;

  public AnalysisFutureResult(long numRecords, Analyzer analyzer, boolean didRun) {
    this.numRecords = numRecords;
    this.analyzer = analyzer;
    this.didRun = didRun;
  }

}
