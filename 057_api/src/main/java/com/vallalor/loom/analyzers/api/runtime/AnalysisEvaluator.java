package com.vallalor.loom.analyzers.api.runtime;

import com.vallalor.loom.common.timingStructure.AnalyzerEvaluationTimings;
import com.vallalor.loom.lang.api.logicalmodel.Entity;

import java.util.concurrent.ExecutionException;
import java.util.function.Predicate;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A source of analysis computation, this wires up the different analyzers and their partitioned instances together and
 * allows usage of them.
 */
public interface AnalysisEvaluator extends AutoCloseable {
  /**
   * Feed all results from the {@link Entity} into the {@link AnalysisEvaluator}
   * @param entity the entity to read from
   * @param recordBatchStream an async queue to read into
   * @param offset time offset for the results
   * @param expirationTimeMillis expiration window for the result, after which it is invalid
   * @param jobGroup filter on the analyzer task creators
   * @throws Exception
   */
  void processResults(@Nonnull Entity entity,
                      @Nonnull String recordBatchStream,
                      @Nullable Long offset,
                      @Nullable Long expirationTimeMillis,
                      @Nullable Predicate<AnalyzerTaskCreator> jobGroup) throws Exception;

  /**
   * Block until the state of the {@link AnalysisEvaluator} indicates that all pending work has been finished
   * @return results which have been computed by the {@link AnalysisEvaluator}
   * @throws ExecutionException
   * @throws InterruptedException
   */
  @Nonnull
  AnalysisEvaluationResults resultsAtQuiescentPoint() throws ExecutionException, InterruptedException;

  /**
   * Block until any async operations are complete
   */
  @Nonnull
  AnalyzerEvaluationTimings end();
}
