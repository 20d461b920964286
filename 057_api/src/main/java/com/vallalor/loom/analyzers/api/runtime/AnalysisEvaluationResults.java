/*
 * Immutable bundle of one row-result pair, an ImmutableList of further analyzer and result pairs,
 * and a highWaterMark value, all fixed at construction.
 */
package com.vallalor.loom.analyzers.api.runtime;

import com.google.common.collect.ImmutableList;

/**
 * Packages what {@link AnalysisResultCallback} cares about
 */
public class AnalysisEvaluationResults {
  public final AnalyzerAndResult rowResults;
  public final ImmutableList<AnalyzerAndResult> results;
  public final long highWaterMark;

  public AnalysisEvaluationResults(AnalyzerAndResult rowResults, ImmutableList<AnalyzerAndResult> results, long highWaterMark) {
    this.rowResults = rowResults;
    this.results = results;
    this.highWaterMark = highWaterMark;
  }
}
