/*
 * Provides the shared machinery for binning a dimension whose values are tuples of one or more
 * columns, with all partition work handed to a TuplePartitionManager. By default that manager is
 * built from the member definitions: their provider comparators form the tuple adaptor, and their
 * types, in member order, feed the results combiner. The usual call order is startPartition, then
 * update once per batch of column providers, then getResult from a subclass with its bin creator,
 * and clear to drop the data. The static helpers turn List values into Object[] so tuple
 * comparators can compare them.
 */
package com.vallalor.loom.analyzers.queryBinners.tuples;

import com.google.common.collect.ImmutableList;
import com.vallalor.loom.analyzers.api.AnalysisRange;
import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.baseBinners.BinCreator;
import com.vallalor.loom.analyzers.baseBinners.BinPagingProperties;
import com.vallalor.loom.analyzers.baseBinners.Binner;
import com.vallalor.loom.analyzers.baseBinners.BinnerHelpers;
import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;
import com.vallalor.loom.analyzers.providerHelpers.ObjectDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.TupleDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.TupleResultsCombiner;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.TupleColumnProvider;
import com.vallalor.loom.lang.api.model.tuples.ProviderComparator;
import com.vallalor.loom.lang.api.model.tuples.ProviderComparators;
import com.vallalor.loom.lang.api.model.tuples.SimpleTupleAdaptor;
import com.vallalor.loom.lang.api.model.tuples.TupleAdaptor;
import com.vallalor.loom.lang.api.model.tuples.TupleComparator;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * This class serves as the bin creation location for a dimension. A dimension can be composed of 1 or more columns.
 */
public abstract class TupleBinnerBase implements Binner {

  /**
   * Member definitions in tuple order; the count query, the comparator returned by
   * getTupleComparator and the default combiner's type list are all derived from this list.
   */
  private final List<TupleColumnMemberDef> tupleExpressions;

  private final TuplePartitionManager partitionManager;

  /**
   * The columnName of the dimension being binned, i.e what a clients request would specify
   */
  protected final String columnName;

  /**
   * Forwarded as is to each TupleDomainCountProvider that startPartition creates.
   */
  private final Integer domainValueIndex;

  protected final VizportalAdaptor vizportalAdaptor;

  /**
   * Static so the first constructor can call it inside this(...) before any field is set;
   * nullsInBeginning goes to both the combiner and the manager.
   */
  public static TuplePartitionManager createDefaultSortedPartitionManager(String columnName, List<TupleColumnMemberDef> tupleExpressions, boolean nullsInBeginning) {
    ProviderComparator[] providerComparators = ProviderComparators.fromTupleElements(tupleExpressions);

    TupleAdaptor tupleAdaptor = new SimpleTupleAdaptor(providerComparators);

    Stream<BasicType> streamOfBasicTypes = tupleExpressions.stream().map(tupleExpression -> tupleExpression.type);
    // Guava's ImmutableList.copyOf throws NullPointerException on a null element, so a member with
    // a null type fails here.
    List<BasicType> basicTypes = ImmutableList.copyOf(streamOfBasicTypes.iterator());
    TupleResultsCombiner combiner = new TupleResultsCombiner(columnName, basicTypes, nullsInBeginning);

    return new TuplePartitionManager(combiner, nullsInBeginning, tupleAdaptor);
  }

  public TupleBinnerBase(String columnName,
                         List<TupleColumnMemberDef> tupleExpressions,
                         boolean nullsInBeginning,
                         Integer semanticRoleDomainIndex,
                         VizportalAdaptor vizportalAdaptor) {
    // Delegates with a freshly built default manager, so each binner created this way gets its own
    // manager.
    this(columnName,
        tupleExpressions,
        createDefaultSortedPartitionManager(columnName, tupleExpressions, nullsInBeginning),
        semanticRoleDomainIndex,
        vizportalAdaptor);
  }

  /**
   * Takes an already built manager, letting a caller supply one that differs from the default.
   */
  public TupleBinnerBase(String columnName,
                         List<TupleColumnMemberDef> tupleExpressions,
                         TuplePartitionManager partitionManager,
                         Integer semanticRoleDomainIndex,
                         VizportalAdaptor vizportalAdaptor) {
    this.columnName = columnName;
    this.tupleExpressions = tupleExpressions;
    this.partitionManager = partitionManager;
    this.domainValueIndex = semanticRoleDomainIndex;
    this.vizportalAdaptor = vizportalAdaptor;
  }

  @Override
  public LogicalModel queryForAnalysis(LogicalModel base, LogicalModel baseWithoutBrushingFilter,
                                       BinnerProperties props, BinPagingProperties binPagingProperties,
                                       ExpressionCompiler expressionCompiler) {
    // The query is built from the member expressions; the brushing-free base model and the paging
    // settings go through unchanged.
    return BinnerHelpers.createTupleCountQuery(tupleExpressions,
                                               base,
                                               baseWithoutBrushingFilter,
                                               props,
                                               binPagingProperties,
                                               expressionCompiler);
  }

  /**
   * Create a new partition
   *
   * @param model              The partition provider, i.e. the model providing data being partitioned
   * @param binnerProperties   Config and other properties
   */
  @Override
  public void startPartition(LogicalModel model,
                             BinnerProperties binnerProperties) {

    // A new domain provider is created for every partition, bound to the manager's own tuple
    // adaptor so domain values and partition data share one tuple layout.
    partitionManager.startPartition(new TupleDomainCountProvider(partitionManager.getTupleAdaptor(), domainValueIndex));
  }

  /**
   * Add data to the current partition
   *
   * @param columns       The update data. It is composed of the providers for each dimension column and
   *                       the count provider
   */
  @Override
  public void update(AbstractColumnProvider[] columns) {
    partitionManager.update(columns);
  }

  /**
   * Subclasses call this from getResult(BinnerProperties) after building their bin creator.
   */
  protected AnalysisResult getResult(BinCreator<ObjectDomainCountProvider<Comparable[], TupleColumnProvider>> binCreator) {
    return partitionManager.getResult(binCreator);
  }

  /**
   * Clear out old data to free some memory
   */
  @Override
  public void clear() {
    partitionManager.clear();
  }

  /**
   * Builds a new comparator from the member definitions on every call.
   */
  public Comparator getTupleComparator() {
    return TupleComparator.fromTupleElements(this.tupleExpressions);
  }

  /**
   * Returns the stored list itself, so changes made through it affect this binner.
   */
  public List<TupleColumnMemberDef> getTupleExpressions() {
    return tupleExpressions;
  }

  /**
   * Example: childrenStartValue List ["a", 3] becomes Object[] {"a", 3}. When neither value
   * changes, the same instance is returned, so callers can detect a conversion by reference
   * comparison.
   */
  protected static BinPagingProperties convertProperties(BinPagingProperties pagingProperties) {
    Object childStartValue = pagingProperties.childrenStartValue;
    AnalysisRange<Object> restrictToRange = pagingProperties.restrictToRange;

    // convert List values to Object[] so the tuple comparators can compare them
    if (childStartValue != null) {
      childStartValue = convertToArray(childStartValue);
    }
    if (restrictToRange != null) {
      // The inclusive flags are copied unchanged; only the two bound values are converted.
      Object newStart = convertToArray(restrictToRange.getStartValue());
      Object newEnd = convertToArray(restrictToRange.getEndValue());
      restrictToRange = new AnalysisRange<>(newStart, restrictToRange.isStartInclusive(),
          newEnd, restrictToRange.isEndInclusive());
    }

    // Reference comparison works because convertToArray returns a non-List argument unchanged; a
    // non-null range is always rebuilt above, so it always leads to a new properties object.
    if (childStartValue == pagingProperties.childrenStartValue
        && restrictToRange == pagingProperties.restrictToRange) {
      // no differences
      return pagingProperties;
    }
    return new BinPagingProperties(restrictToRange,
        childStartValue,
        pagingProperties.childrenToReturn,
        pagingProperties.returnAllChildrenInBin);
  }

  /**
   * null gives null, a List gives an Object[] of its elements in order, and anything else,
   * including an existing array, is returned untouched.
   */
  protected static Object convertToArray(Object obj) {
    if (obj == null) {
      return null;
    } else if (obj instanceof List) {
      List list = (List) obj;
      return list.toArray(new Object[list.size()]);
    }
    return obj;
  }
}
