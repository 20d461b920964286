/*
 * Builds bins through ObjectDomainBinCreator, created fresh on each getResult call so the current
 * properties apply. The three constructors differ only in where the manager comes from: a default
 * collation comparator, a comparator given by the caller, or a manager built elsewhere.
 */
package com.vallalor.loom.analyzers.queryBinners.strings;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;
import com.vallalor.loom.analyzers.providerHelpers.SortedPartitionManager;
import com.vallalor.loom.analyzers.providerHelpers.StringResultsCombiner;
import com.vallalor.loom.analyzers.queryBinners.ObjectDomainBinCreator;
import com.vallalor.loom.common.CollationBasedComparator;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.Comparator;

/**
 * String binner that creates one bin per distinct value, ordered with the comparator of the
 * partition manager's combiner. Defaults to a collation based comparator.
 */
public class StringQueryBinner extends StringBinnerBase {
  public StringQueryBinner(
      String columnName, boolean ascending, boolean byDomainOrder,
      VizportalAdaptor vizportalAdaptor) {
    super(columnName, new CollationBasedComparator(), ascending, byDomainOrder, vizportalAdaptor);
  }

  public StringQueryBinner(
      String columnName, Comparator<String> stringComparator, boolean ascending, boolean byDomainOrder,
      VizportalAdaptor vizportalAdaptor) {
    super(columnName, stringComparator, ascending, byDomainOrder, vizportalAdaptor);
  }

  public StringQueryBinner(String columnName, SortedPartitionManager partitionManager,
                           VizportalAdaptor vizportalAdaptor) {
    super(columnName, partitionManager, vizportalAdaptor);
  }

  @Override
  public AnalysisResult getResult(BinnerProperties binnerProperties) {
    // The comparator comes from the combiner, so it already reflects the descending reversal done
    // when the manager was built.
    ObjectDomainBinCreator binCreator = new ObjectDomainBinCreator<>(binnerProperties,
        ((StringResultsCombiner) getPartitionManager().getCombiner()).getComparator(), vizportalAdaptor);
    return getResult(binCreator);
  }
}
