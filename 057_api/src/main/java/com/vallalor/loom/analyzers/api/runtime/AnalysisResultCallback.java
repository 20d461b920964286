package com.vallalor.loom.analyzers.api.runtime;

import com.vallalor.loom.common.exceptions.LoomException;

/**
 * Accepts the results of the AnalysisEvaluator.
 */
public interface AnalysisResultCallback {
  /**
   * Consume the results from {@link AnalysisEvaluator}
   */
  void onSuccess(AnalysisEvaluationResults results, boolean isFinal);

  /**
   * Error path
   * @param error the error that occurred
   */
  void onError(LoomException error);
}
