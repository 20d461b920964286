/*
 * String binner that groups values into the given DefinedBinIntervals instead of one bin per
 * value. getResult builds an ObjectPredefinedBinCreator from the intervals, the current
 * properties, the combiner's comparator and the adaptor, then runs it through the shared partition
 * manager. One constructor derives the manager from ordering flags; the other accepts a ready
 * manager, such as one seeded with prepopulated values.
 */
package com.vallalor.loom.analyzers.queryBinners.strings;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;
import com.vallalor.loom.analyzers.providerHelpers.SortedPartitionManager;
import com.vallalor.loom.analyzers.providerHelpers.StringResultsCombiner;
import com.vallalor.loom.analyzers.queryBinners.ObjectPredefinedBinCreator;
import com.vallalor.loom.analyzers.queryBinners.definedInterval.DefinedBinIntervals;
import com.vallalor.loom.lang.api.model.providers.StringColumnProvider;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.Comparator;

public class StringPredefinedBinner extends StringBinnerBase {

  private final DefinedBinIntervals definedBinIntervals;

  public StringPredefinedBinner(DefinedBinIntervals definedBinIntervals, String columnName,
                                Comparator<String> stringComparator, boolean ascending, boolean byDomainOrder,
                                VizportalAdaptor vizportalAdaptor) {
    super(columnName, stringComparator, ascending, byDomainOrder, vizportalAdaptor);
    this.definedBinIntervals = definedBinIntervals;
  }

  /**
   * Argument order differs from the other constructor: the column name comes first here.
   */
  public StringPredefinedBinner(String columnName, DefinedBinIntervals definedBinIntervals,
                                SortedPartitionManager partitionManager, VizportalAdaptor vizportalAdaptor) {
    super(columnName, partitionManager, vizportalAdaptor);
    this.definedBinIntervals = definedBinIntervals;
  }

  @Override
  public AnalysisResult getResult(BinnerProperties binnerProperties) {
    // The comparator taken from the combiner is the one already reversed for descending order by
    // the default factory, so the creator sees the same ordering the manager used.
    ObjectPredefinedBinCreator<String, StringColumnProvider> binCreator =
      new ObjectPredefinedBinCreator<>(definedBinIntervals, binnerProperties,
        ((StringResultsCombiner) getPartitionManager().getCombiner()).getComparator(), vizportalAdaptor);
    return getResult(binCreator);
  }
}
