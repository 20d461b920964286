/*
 * Produces tuple dimension results through an ObjectDomainBinCreator built from the binner
 * properties, the tuple comparator and the adaptor. Partition handling is inherited unchanged from
 * TupleBinnerBase.
 */
package com.vallalor.loom.analyzers.queryBinners.tuples;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;
import com.vallalor.loom.analyzers.queryBinners.ObjectDomainBinCreator;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.List;

/**
 * This class serves as the bin creation location for a dimension. A dimension can be composed of 1 or more columns.
 */
public class TupleQueryBinner extends TupleBinnerBase {

  public TupleQueryBinner(String columnName,
                          List<TupleColumnMemberDef> tupleExpressions,
                          boolean nullsInBeginning,
                          Integer semanticRoleDomainIndex,
                          VizportalAdaptor vizportalAdaptor) {
    super(columnName, tupleExpressions, nullsInBeginning, semanticRoleDomainIndex, vizportalAdaptor);
  }

  public TupleQueryBinner(String columnName,
                          List<TupleColumnMemberDef> tupleExpressions,
                          TuplePartitionManager partitionManager,
                          Integer semanticRoleDomainIndex,
                          VizportalAdaptor vizportalAdaptor) {
    super(columnName, tupleExpressions, partitionManager, semanticRoleDomainIndex, vizportalAdaptor);
  }

  @Override
  public AnalysisResult getResult(BinnerProperties binnerProperties) {
    // The paging properties are passed through as given, without the List-to-array conversion that
    // TuplePredefinedBinner applies. A new creator with a newly built comparator is made on every
    // call.
    ObjectDomainBinCreator binCreator =
        new ObjectDomainBinCreator<>(binnerProperties,
            getTupleComparator(),
            vizportalAdaptor);
    return getResult(binCreator);
  }

}
