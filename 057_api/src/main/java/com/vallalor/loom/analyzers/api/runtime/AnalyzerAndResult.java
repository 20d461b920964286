/*
 * Pairs an Analyzer with an AnalysisResult in final public fields; AnalysisEvaluationResults
 * stores its results as these pairs.
 */
package com.vallalor.loom.analyzers.api.runtime;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.Analyzer;

public class AnalyzerAndResult {
  public final Analyzer analyzer;
  public final AnalysisResult result;

  public AnalyzerAndResult(Analyzer analyzer, AnalysisResult result) {
    this.analyzer = analyzer;
    this.result = result;
  }
}
