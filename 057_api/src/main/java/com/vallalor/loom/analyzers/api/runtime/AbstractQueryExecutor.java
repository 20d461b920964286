/*
 * Gives AnalysisQueryExecutor implementations a shared execute path. A subclass only supplies the
 * Callable that runs the queries, and this base class submits it to the AsyncRunner and wraps the
 * outcome in an AnalysisFuture. The same AnalysisFuture is handed to the subclass hook, so the
 * query callable can register dependent analysis tasks on it through addTask. The callable's Long
 * result becomes numRecords in AnalysisFuture.get.
 */
package com.vallalor.loom.analyzers.api.runtime;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.timingStructure.AnalyzerPartitionTiming;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.augmenteddataprep.runtime.AsyncRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Executes the given list of providers and returns the number of
 * records seen.
 */
public abstract class AbstractQueryExecutor implements AnalysisQueryExecutor {

  /**
   * Shared runner that both executes the submitted query callable and is passed to the subclass
   * hook.
   */
  private final AsyncRunner asyncRunner;

  public AbstractQueryExecutor(final AsyncRunner asyncRunner) {
    this.asyncRunner = asyncRunner;
  }

  /**
   * Run whatever queries are necessary to execute against the required logical model
   */
  protected abstract Callable<Long> createQueryExecutor(final AsyncRunner asyncRunner,
                                                        final AnalyzerTaskCreator analysisTaskCreator,
                                                        final LogicalModel logicalModel,
                                                        final AnalyzerPartitionTiming timingInfo,
                                                        final AnalysisFuture analysisFuture,
                                                        final FlowEditSession flowEditSession);

  @Nonnull
  @Override
  public AnalysisFuture execute(@Nonnull final AnalyzerTaskCreator analysisTaskCreator,
                                @Nonnull final LogicalModel logicalModel,
                                @Nullable final AnalyzerPartitionTiming timingInfo,
                                @Nullable final FlowEditSession flowEditSession) {

    // These steps must run in this order. The future exists before the hook so the hook can
    // capture it. setQueryFuture follows submit because it needs the returned Future and asserts
    // it is set only once. Until then the AnalysisFuture reports not done.
    final AnalysisFuture analysisFuture = new AnalysisFuture(analysisTaskCreator);
    final Callable<Long> queryExecutor = createQueryExecutor(asyncRunner, analysisTaskCreator, logicalModel, timingInfo, analysisFuture, flowEditSession);
    final Future<Long> queryFuture = asyncRunner.submit(queryExecutor);
    analysisFuture.setQueryFuture(queryFuture);

    return analysisFuture;
  }
}
