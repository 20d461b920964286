/*
 * Binner for a spatial column that builds a domain-count query for the column and merges the
 * returned partitions in a SortedPartitionManager through a SpatialResultsCombiner. startPartition
 * gives the manager a fresh SpatialDomainCountProvider, update passes each batch of column data to
 * the manager, and clear resets it. getResult hands the combined provider to a new
 * SpatialDomainBinCreator, which does the final ordering and the binning.
 */
package com.vallalor.loom.analyzers.queryBinners.spatials;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.baseBinners.BinPagingProperties;
import com.vallalor.loom.analyzers.baseBinners.Binner;
import com.vallalor.loom.analyzers.baseBinners.BinnerHelpers;
import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;
import com.vallalor.loom.analyzers.providerHelpers.ResultsCombiner;
import com.vallalor.loom.analyzers.providerHelpers.SortedPartitionManager;
import com.vallalor.loom.analyzers.providerHelpers.SpatialDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.SpatialResultsCombiner;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;

public class SpatialQueryBinner implements Binner {
  private final String columnName;
  private final SortedPartitionManager<SpatialDomainCountProvider> partitionManager;

  /**
   * Outside domain order the manager is always ascending, whatever the flag; a descending order by
   * count is applied later by SpatialDomainBinCreator.sort from the properties given to getResult.
   */
  static SortedPartitionManager createDefaultSortedPartitionManager(
    boolean ascending, String columnName, boolean byDomainOrder) {
    ResultsCombiner combiner = new SpatialResultsCombiner(columnName);
    return new SortedPartitionManager<>(combiner, byDomainOrder ? ascending : true);
  }

  /**
   * Spatial adapter which implements on top of an iterator-based design.
   *
   * @param columnName column to bin
   * @param ascending ordering of values
   * @param byDomainOrder value ordering
   */
  public SpatialQueryBinner(String columnName, boolean ascending, boolean byDomainOrder) {
    this.columnName = columnName;
    this.partitionManager = createDefaultSortedPartitionManager(ascending, columnName, byDomainOrder);
  }
  @Override
  public LogicalModel queryForAnalysis(LogicalModel base, LogicalModel baseWithoutBrushingFilter,
                                       BinnerProperties binnerProps, BinPagingProperties binPagingProperties,
                                       ExpressionCompiler expressionCompiler) {
    return BinnerHelpers.createDomainCountQuery(
      columnName, base, baseWithoutBrushingFilter, binnerProps, BasicType.Spatial.expressionConverter,
      binPagingProperties, expressionCompiler);
  }

  @Override
  public void update(AbstractColumnProvider[] columns) {
    partitionManager.update(columns);
  }

  @Override
  public void clear() {
    partitionManager.clear();
  }

  @Override
  public AnalysisResult getResult(BinnerProperties binnerProperties) {
    // A new creator per call, so ordering follows the properties passed now; the constructor's
    // ascending flag only affects the manager.
    SpatialDomainBinCreator binCreator = new SpatialDomainBinCreator(binnerProperties);
    return partitionManager.getResult(binCreator);
  }

  @Override
  public void startPartition(LogicalModel model, BinnerProperties binnerProperties) {
    // The model and properties are ignored; each partition just gets its own empty provider.
    partitionManager.startPartition(new SpatialDomainCountProvider());
  }
}
