/*
 * Stores each batch of column data into the current partition as one tuple-valued column. On
 * update it separates the count column named "Measure" from the dimension columns and orders the
 * dimension columns by name. It then wraps them in a TupleColumnProvider bound to the shared tuple
 * adaptor. That provider and the count provider are added to the current partition together. The
 * partition lifecycle and results come from SortedPartitionManager, and a partition must be
 * started before update is called.
 */
package com.vallalor.loom.analyzers.queryBinners.tuples;

import com.vallalor.loom.analyzers.providerHelpers.ResultsCombiner;
import com.vallalor.loom.analyzers.providerHelpers.SortedPartitionManager;
import com.vallalor.loom.analyzers.providerHelpers.TupleDomainCountProvider;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;
import com.vallalor.loom.lang.api.model.providers.TupleColumnProvider;
import com.vallalor.loom.lang.api.model.tuples.TupleAdaptor;
import com.elverel.expressions.lang.expressions.api.types.BasicType;

import java.util.BitSet;
import java.util.SortedMap;
import java.util.TreeMap;

public class TuplePartitionManager extends SortedPartitionManager<TupleDomainCountProvider> {

  private final TupleAdaptor tupleAdaptor;

  public TuplePartitionManager(ResultsCombiner resultsCombiner,
                               boolean nullsInBeginning,
                               TupleAdaptor tupleAdaptor) {
    super(resultsCombiner, nullsInBeginning);
    this.tupleAdaptor = tupleAdaptor;
  }

  /**
   * Add data to the current partition: the dimension columns, ordered by name, are combined into a tuple
   * domain provider that is added together with the count provider
   *
   * @param columns  The column providers; the one named "Measure" holds the counts, all others are dimension columns
   */
  @Override
  public void update(AbstractColumnProvider[] columns) {
    // update has no meaning without a started partition; this is checked only when assertions are
    // enabled.
    assert currentPartition != null;

    // Each update stamps a new version from the nanosecond clock.
    setVersion(System.nanoTime());

    LongColumnProvider countProvider = null;

    // The TreeMap sets tuple element order by column name, not array order: columns "b",
    // "Measure", "a" give the tuple [a, b]. A repeated name keeps only the last provider.
    SortedMap<String,AbstractColumnProvider> dimensionColumnsMap = new TreeMap<String,AbstractColumnProvider>();
    for (AbstractColumnProvider abstractColumnProvider : columns) {
      if (abstractColumnProvider.getName().equals("Measure")) {
        // Only one count column is expected; with assertions off a second one silently replaces
        // the first.
        assert countProvider == null;
        countProvider = (LongColumnProvider) abstractColumnProvider;
      } else {
        dimensionColumnsMap.put(abstractColumnProvider.getName(), abstractColumnProvider);
      }
    }

    // convert the sorted map to an array
    AbstractColumnProvider[] orderedColumns = new AbstractColumnProvider[dimensionColumnsMap.size()];
    int index = 0;
    for (AbstractColumnProvider entry : dimensionColumnsMap.values()) {
      orderedColumns[index++] = entry;
    }

    // Without a "Measure" column and with assertions off, countProvider.getSize() below throws
    // NullPointerException.
    assert countProvider != null;
    // Row count and batch number come from the count provider so the tuple column lines up with
    // it; the BitSet starts with every bit clear.
    TupleColumnProvider domainValue = new TupleColumnProvider("Dimension",
                                                              BasicType.Tuple.typeStr,
                                                              countProvider.getSize(),
                                                              new BitSet(countProvider.getSize()),
                                                              countProvider.getBatchNumber(),
                                                              tupleAdaptor,
                                                              orderedColumns);

    currentPartition.addProvider(domainValue, countProvider);
  }

  public TupleAdaptor getTupleAdaptor() {
    return tupleAdaptor;
  }

}
