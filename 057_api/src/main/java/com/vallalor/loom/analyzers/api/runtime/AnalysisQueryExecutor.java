package com.vallalor.loom.analyzers.api.runtime;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.common.timingStructure.AnalyzerPartitionTiming;
import com.vallalor.loom.lang.api.exceptions.LangSystemException;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An abstract notion of something which can run the queries an analysis needs.
 */
public interface AnalysisQueryExecutor {
  /**
   * Run whatever queries are necessary to execute against the required logical model
   * @param analysisRunner the analysis which we are executing a query for
   * @param logicalModel the query to run against underlying
   * @param timingInfo the information relative to query submission times
   */
  @Nonnull AnalysisFuture execute(@Nonnull final AnalyzerTaskCreator analysisRunner,
                                  @Nonnull final LogicalModel logicalModel,
                                  @Nullable  final AnalyzerPartitionTiming timingInfo,
                                  @Nullable final FlowEditSession flowEditSession) throws LangSystemException;
}
