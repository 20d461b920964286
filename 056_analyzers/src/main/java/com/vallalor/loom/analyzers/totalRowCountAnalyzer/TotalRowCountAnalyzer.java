/*
 * Counts the rows of an entity by asking for an aggregation query with one COUNT(1) measure and no
 * dimensions, then reading that single cell back. queryForAnalysis builds the query model, update
 * receives its result columns and stores the count in totalRowCount, and getResult wraps the
 * stored value. totalRowCount is the only state shared between calls; update overwrites it on
 * every call, and neither startPartition nor clear resets it.
 */
package com.vallalor.loom.analyzers.totalRowCountAnalyzer;

import com.google.common.collect.ImmutableMap;
import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.Analyzer;
import com.vallalor.loom.analyzers.api.TotalRowCountAnalyzerResult;
import com.vallalor.loom.analyzers.utils.AnalyzerHelpers;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.ColumnProviderHelpers;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;

import java.util.Map;
import java.util.UUID;

/**
 * Gives the total number of rows in an entity
 */
public class TotalRowCountAnalyzer implements Analyzer<TotalRowCountAnalyzerResult> {

  /**
   * Output endpoint handed to the aggregation builder for the count query.
   */
  public static final OutputEndpoint RESULT_RESTRICTION_ENDPOINT
    = OutputEndpoint.of("TotalRowCountAnalyzer");

  private final ExpressionCompiler expressionCompiler;
  /**
   * Last count read by update: 0 before any update, -1 when the result columns did not have the
   * expected shape.
   */
  private long totalRowCount;

  public TotalRowCountAnalyzer(ExpressionCompiler expressionCompiler) {
    this.expressionCompiler = expressionCompiler;
    this.totalRowCount = 0;
  }

  @Override
  public String getName() {
    return "totalRowCountAnalyzerDescriptor";
  }

  @Override
  public LogicalModel queryForAnalysis(LogicalModel base, LogicalModel baseWithoutBrushingFilter) {
    // single COUNT(1) measure under a random column name
    String totalRowCountColumnName = UUID.randomUUID().toString();
    // With no grouping columns the whole entity forms one group, which is why update expects
    // exactly one row.
    final Map<String, String> dimension = ImmutableMap.of(); // no dimensions
    final Map<String, String> measure =
        ImmutableMap.of(totalRowCountColumnName, AnalyzerHelpers.COUNT_PATTERN);
    return AnalyzerHelpers.createAggregationLogicalModel(
        measure, dimension, expressionCompiler, base, RESULT_RESTRICTION_ENDPOINT);
  }

  @Override
  public void startPartition(LogicalModel model) {}

  @Override
  public void update(AbstractColumnProvider[] columnProviders) {
    int numCols = columnProviders.length;
    // A result with zero or several columns is not the count query's output, so the count is
    // marked -1 rather than guessed.
    if(numCols != 1) {
      totalRowCount = -1;
      return;
    }
    AbstractColumnProvider columnProvider = columnProviders[0];
    // For example a column of size 2, or a single Double cell, also yields -1; only one Int cell
    // is accepted.
    if(columnProvider.getSize() != 1 || columnProvider.getBasicType() != BasicType.Int) {
      totalRowCount = -1;
      return;
    }
    // The cell comes back as an Object and the cast unboxes it to a long.
    totalRowCount = (long) ColumnProviderHelpers.getValueFromRowIndex(columnProvider, 0);
  }

  @Override
  public AnalysisResult getResult() {
    // The first value is fixed at 0L; the count read by update goes second.
    return new TotalRowCountAnalyzerResult(0L, totalRowCount);
  }

  public boolean isBinningAnalyzer() {
    return false;
  }

  @Override
  public void clear() {}
}
