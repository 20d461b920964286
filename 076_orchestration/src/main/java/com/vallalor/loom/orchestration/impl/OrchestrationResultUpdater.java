/*
 * Turns analysis callbacks into endpoint updates for a flow listener. On success it reads the row
 * result if there is one, splits the analyzer results into a per-column map of binning results and
 * a list of the other results, and passes them on with the high water mark. On error it reports
 * the failure for the same endpoint.
 */
package com.vallalor.loom.orchestration.impl;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.BinningResult;
import com.vallalor.loom.analyzers.api.ColumnAnalyzer;
import com.vallalor.loom.analyzers.api.RowResult;
import com.vallalor.loom.analyzers.api.runtime.AnalysisEvaluationResults;
import com.vallalor.loom.analyzers.api.runtime.AnalysisResultCallback;
import com.vallalor.loom.analyzers.api.runtime.AnalyzerAndResult;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.orchestration.api.FlowResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrchestrationResultUpdater implements AnalysisResultCallback {
  private static final Logger logger = LoggerFactory.getLogger(OrchestrationResultUpdater.class);

  private final OutputEndpoint endpoint;
  private final FlowResultListener updateListener;

  public static Map<String, BinningResult> convertBinningResults(List<AnalyzerAndResult> results) {
    return convertBinningResults(results, null);
  }

  /**
   * Each BinningResult is keyed by its analyzer's column, so its analyzer must be a ColumnAnalyzer
   * or the cast throws. If two results share a column, the later one wins. Columns named in the
   * set are written last as null, so they replace any real result for that column.
   */
  public static Map<String, BinningResult> convertBinningResults(
      List<AnalyzerAndResult> results, Set<String> emptyBnningResults) {
    Map<String, BinningResult> binningResultMap = new HashMap<>();
    for (AnalyzerAndResult result : results) {
      final Analyzer analyzer = result.analyzer;
      AnalysisResult analysisResult = result.result;
      if (analysisResult instanceof BinningResult) {
        String columnName = ((ColumnAnalyzer) analyzer).getColumn();
        binningResultMap.put(columnName, (BinningResult) analysisResult);
      }
    }
    // Columns without a binning result are mapped to null.
    if (emptyBnningResults != null) {
      for (String column : emptyBnningResults) {
        binningResultMap.put(column, null);
      }
    }
    return binningResultMap;
  }

  /**
   * Keeps the results whose analyzer is not a binning analyzer. This test checks the analyzer,
   * while convertBinningResults checks the result type.
   */
  public static List<AnalyzerAndResult> convertAnalyzerResults(List<AnalyzerAndResult> results) {
    List<AnalyzerAndResult> analysisResults = new ArrayList<>();
    for (AnalyzerAndResult result : results) {
      if (!result.analyzer.isBinningAnalyzer()) {
        analysisResults.add(result);
      }
    }
    return analysisResults;
  }

  public OrchestrationResultUpdater(OutputEndpoint endpoint, FlowResultListener updateListener) {
    this.endpoint = endpoint;
    this.updateListener = updateListener;
  }

  @Override
  public void onSuccess(
      AnalysisEvaluationResults analysisEvaluationResults, boolean isFinalUpdate) {
    // rowResults may be absent, in which case the listener gets a null row result.
    RowResult rowResult = null;
    if (null != analysisEvaluationResults.rowResults) {
      rowResult = (RowResult) analysisEvaluationResults.rowResults.result;
    }
    // The one-argument converter is used, so no column is added with a null binning result.
    updateListener.endpointUpdated(
        endpoint,
        rowResult,
        convertBinningResults(analysisEvaluationResults.results),
        convertAnalyzerResults(analysisEvaluationResults.results),
        analysisEvaluationResults.highWaterMark,
        false,
        isFinalUpdate);
  }

  @Override
  public void onError(LoomException error) {
    // Only the endpoint and the error are passed on; no partial results are reported.
    this.updateListener.endpointFailed(this.endpoint, error);
  }
}
