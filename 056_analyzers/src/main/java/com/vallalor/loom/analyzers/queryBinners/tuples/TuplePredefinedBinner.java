/*
 * Bins tuple dimensions into a fixed set of intervals given at construction. Each constructor
 * keeps a copy of those intervals with List boundaries turned into Object[]. Before binning,
 * getResult converts the paging properties the same way, writes them back only when they changed,
 * and builds an ObjectPredefinedBinCreator from the intervals, the tuple comparator and the
 * adaptor. The base class then produces the result from the partition data.
 */
package com.vallalor.loom.analyzers.queryBinners.tuples;

import com.google.common.collect.ImmutableList;
import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.baseBinners.BinPagingProperties;
import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;
import com.vallalor.loom.analyzers.queryBinners.ObjectPredefinedBinCreator;
import com.vallalor.loom.analyzers.queryBinners.definedInterval.DefinedBinIntervals;
import com.vallalor.loom.lang.api.model.providers.TupleColumnProvider;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.List;
import java.util.stream.Stream;

public class TuplePredefinedBinner extends TupleBinnerBase {
  private final DefinedBinIntervals definedBinIntervals;

  public TuplePredefinedBinner(DefinedBinIntervals definedBinIntervals,
                               String columnName,
                               List<TupleColumnMemberDef> tupleExpressions,
                               boolean nullsInBeginning,
                               Integer semanticRoleDomainIndex,
                               VizportalAdaptor vizportalAdaptor) {
    super(columnName,
        tupleExpressions,
        nullsInBeginning,
        semanticRoleDomainIndex,
        vizportalAdaptor);
    // Runs after super so the conversion helper inherited from the base class is available; the
    // passed-in intervals object is not modified.
    this.definedBinIntervals = convertToArrays(definedBinIntervals);
  }

  public TuplePredefinedBinner(String columnName,
                               DefinedBinIntervals definedBinIntervals,
                               List<TupleColumnMemberDef> tupleExpressions,
                               TuplePartitionManager tuplePartitionManager,
                               Integer semanticRoleDomainIndex,
                               VizportalAdaptor vizportalAdaptor) {
    super(columnName, tupleExpressions, tuplePartitionManager, semanticRoleDomainIndex, vizportalAdaptor);
    this.definedBinIntervals = convertToArrays(definedBinIntervals);
  }

  @Override
  public AnalysisResult getResult(BinnerProperties binnerProperties) {
    BinPagingProperties pagingProperties = convertProperties(binnerProperties.pagingProperties);
    // Reference comparison: convertProperties returns the same object when nothing needed
    // converting, so the setter is called only for a real change.
    if (pagingProperties != binnerProperties.pagingProperties) {
      binnerProperties.setPagingProperties(pagingProperties);
    }
    ObjectPredefinedBinCreator<Comparable[], TupleColumnProvider> binCreator =
        new ObjectPredefinedBinCreator<>(definedBinIntervals,
            binnerProperties,
            getTupleComparator(),
            vizportalAdaptor);

    return getResult(binCreator);
  }

  /**
   * Example: boundaries [List[1, "x"], List[5, "y"]] become [Object[] {1, "x"}, Object[] {5,
   * "y"}], and all three flags are copied. A null boundary stays null in convertToArray but makes
   * ImmutableList.copyOf throw NullPointerException.
   */
  private static DefinedBinIntervals convertToArrays(DefinedBinIntervals definedBinIntervals) {
    Stream<Object> streamOfBasicTypes = definedBinIntervals.getBinIntervals().stream().map(object ->
        convertToArray(object));

    List<Object> newBinIntervals = ImmutableList.copyOf(streamOfBasicTypes.iterator());
    return new DefinedBinIntervals()
        .setBinIntervals(newBinIntervals)
        .setIsStartValueOfFirstBinInclusive(definedBinIntervals.isStartValueOfFirstBinInclusive())
        .setIsEndValueOfLastBinInclusive(definedBinIntervals.isEndValueOfLastBinInclusive())
        .setIncludeNulls(definedBinIntervals.isIncludeNulls());
  }
}
