package com.vallalor.loom.analyzers.baseBinners;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;

/**
 * Interface for a binning implementation: builds the query for the analysis, consumes
 * the column values partition by partition and produces the binned result.
 */
public interface Binner<T extends BinnerProperties<?, U>, U extends Comparable> {
  /**
   * BinAnalyzer passes binnerProperties.pagingProperties as pagingProperties, so the two arguments
   * agree.
   */
  LogicalModel queryForAnalysis(LogicalModel baseWithBrushingFilter, LogicalModel baseWithoutBrushingFilter, BinnerProperties binnerProperties, BinPagingProperties<U> pagingProperties, ExpressionCompiler compiler);

  void startPartition(LogicalModel model, T binnerProperties);
  void update(AbstractColumnProvider[] values);
  /**
   * BinAnalyzer calls this only when update ran since the last result, and caches the returned
   * result.
   */
  AnalysisResult getResult(T binnerProperties);
  void clear();
}
