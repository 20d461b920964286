/*
 * Shared base for string binners: it builds a domain-count query on a string column and collects
 * the returned partitions in a SortedPartitionManager of StringDomainCountProvider. Subclasses
 * supply getResult(BinnerProperties) by building a bin creator and passing it to the protected
 * getResult overload. The manager either comes from createDefaultSortedPartitionManager or is
 * handed in already set up, for example one seeded with prepopulated values.
 */
package com.vallalor.loom.analyzers.queryBinners.strings;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.baseBinners.BinCreator;
import com.vallalor.loom.analyzers.baseBinners.BinPagingProperties;
import com.vallalor.loom.analyzers.baseBinners.Binner;
import com.vallalor.loom.analyzers.baseBinners.BinnerHelpers;
import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;
import com.vallalor.loom.analyzers.providerHelpers.ObjectDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.ResultsCombiner;
import com.vallalor.loom.analyzers.providerHelpers.SortedPartitionManager;
import com.vallalor.loom.analyzers.providerHelpers.StringDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.StringFrequencySortedResultsCombiner;
import com.vallalor.loom.analyzers.providerHelpers.StringResultsCombiner;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.StringColumnProvider;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.Comparator;

public abstract class StringBinnerBase implements Binner {
  private final String columnName;
  private final SortedPartitionManager<StringDomainCountProvider> partitionManager;

  protected final VizportalAdaptor vizportalAdaptor;

  /**
   * For descending order the comparator is reversed, e.g. one placing "a" before "b" now places
   * "b" first. Domain order picks StringResultsCombiner, otherwise
   * StringFrequencySortedResultsCombiner, and the manager's own flag is forced to true outside
   * domain order.
   */
  public static SortedPartitionManager createDefaultSortedPartitionManager(
      boolean ascending, String columnName, boolean byDomainOrder, Comparator<String> stringComparator) {
    Comparator<String> finalStringComparator = ascending ?
        stringComparator : (first, second) -> stringComparator.compare(second, first);

    ResultsCombiner combiner = byDomainOrder ?
      new StringResultsCombiner(columnName, finalStringComparator, ascending) :
      new StringFrequencySortedResultsCombiner(columnName, finalStringComparator, ascending);
    return new SortedPartitionManager<>(combiner, byDomainOrder ? ascending : true);
  }

  /**
   * Builds the default manager from the ordering flags and comparator, then defers to the
   * constructor that takes a ready manager.
   */
  public StringBinnerBase(String columnName, Comparator<String> stringComparator,
                          boolean ascending, boolean byDomainOrder, VizportalAdaptor vizportalAdaptor) {
    this(columnName, createDefaultSortedPartitionManager(ascending, columnName, byDomainOrder, stringComparator),
        vizportalAdaptor);
  }

  /**
   * Takes the manager as given, so a caller can pass one that has already started partitions.
   */
  public StringBinnerBase(
      String columnName, SortedPartitionManager<StringDomainCountProvider> partitionManager,
      VizportalAdaptor vizportalAdaptor) {
    this.columnName = columnName;
    this.partitionManager = partitionManager;
    this.vizportalAdaptor = vizportalAdaptor;
  }

  @Override
  public LogicalModel queryForAnalysis(LogicalModel base, LogicalModel baseWithoutBrushingFilter,
                                        BinnerProperties props, BinPagingProperties binPagingProperties,
                                        ExpressionCompiler expressionCompiler) {
    return BinnerHelpers.createDomainCountQuery(
      columnName, base, baseWithoutBrushingFilter, props, BasicType.Str.expressionConverter,
      binPagingProperties, expressionCompiler);
  }

  @Override
  public void startPartition(LogicalModel model, BinnerProperties binnerProperties) {
    // Each partition gets a fresh, empty provider; the model and properties are not used.
    partitionManager.startPartition(new StringDomainCountProvider());
  }

  @Override
  public void update(AbstractColumnProvider[] columns) {
    partitionManager.update(columns);
  }

  /**
   * Called by subclass getResult methods once they have built a creator from the current
   * properties.
   */
  protected AnalysisResult getResult(BinCreator<ObjectDomainCountProvider<String, StringColumnProvider>> binCreator) {
    return partitionManager.getResult(binCreator);
  }

  @Override
  public void clear() {
    partitionManager.clear();
  }

  /**
   * Exposed so subclasses can read the combiner's comparator when building their bin creators.
   */
  public SortedPartitionManager<StringDomainCountProvider> getPartitionManager() {
    return partitionManager;
  }
}
