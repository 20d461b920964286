/*
 * Builds a predefined-interval binning result for an object-valued column. The constructor
 * resolves the paging settings once, and each generate call wraps the incoming domain-count
 * provider in a container and walks a bin iterator over the defined interval boundaries. The
 * binner properties choose between a domain-ordered iterator and a frequency-sorted one. An
 * optional nulls bin is prepended, and errors from the container creator and the iterator are
 * merged into the returned result.
 */
package com.vallalor.loom.analyzers.queryBinners;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.AnalyzerException;
import com.vallalor.loom.analyzers.api.Bin;
import com.vallalor.loom.analyzers.api.BinResultProperties;
import com.vallalor.loom.analyzers.api.BinningResult;
import com.vallalor.loom.analyzers.baseBinners.BinCreator;
import com.vallalor.loom.analyzers.baseBinners.BinPagingProperties;
import com.vallalor.loom.analyzers.baseBinners.BinnerHelpers;
import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;
import com.vallalor.loom.analyzers.providerHelpers.DomainCountProviderContainer;
import com.vallalor.loom.analyzers.providerHelpers.DomainCountProviderContainerCreator;
import com.vallalor.loom.analyzers.providerHelpers.ObjectDomainCountProvider;
import com.vallalor.loom.analyzers.queryBinners.definedInterval.DefinedBinIntervals;
import com.vallalor.loom.lang.api.model.providers.ObjectColumnProvider;
import com.vallalor.loom.vizportal.VizportalAdaptor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A class for creating bins from a set of Object values
 */
public class ObjectPredefinedBinCreator<T, P extends ObjectColumnProvider<T>> implements BinCreator<ObjectDomainCountProvider<T,P>> {
  private final BinnerProperties binnerProperties;
  private final Comparator<T> comparator;
  private final DefinedBinIntervals definedBinIntervals;
  /**
   * Child paging limit, or -1 when paging properties or their limit are absent. Since the
   * iterator's counter starts at 0 and 0 < -1 is false, -1 means no bin ever gets a child list.
   */
  private final long childrenToReturn;
  /**
   * Held as Object and passed to the iterator, which keeps only children that compare greater than
   * or equal to this value. Null means there is no lower bound.
   */
  private final Object childrenStartValue;
  private final boolean returnAllChildrenInBin;
  private final VizportalAdaptor vizportalAdaptor;

  /**
   * Constructs a new ObjectPredefinedBinCreator.
   * @param definedBinIntervals the objects that defines the necessary information in how to create bins with defined intervals
   * @param binnerProperties the class that defines properties used when creating bins
   * @param vizportalAdaptor a session wrapped object that provides easy access to Parameters and corresponding data roles
   */
  public ObjectPredefinedBinCreator(DefinedBinIntervals definedBinIntervals,
                                    BinnerProperties binnerProperties,
                                    Comparator<T> comparator,
                                    VizportalAdaptor vizportalAdaptor) {
    this.definedBinIntervals = definedBinIntervals;
    this.binnerProperties = binnerProperties;
    this.comparator = comparator;
    final BinPagingProperties pagingProperties = binnerProperties.pagingProperties;
    // Without paging properties, all three settings fall back to the same defaults as when each
    // individual property is null.
    if (pagingProperties != null) {
      childrenToReturn = pagingProperties.childrenToReturn == null ? -1 : pagingProperties.childrenToReturn;
      childrenStartValue = pagingProperties.childrenStartValue;
      // A null Boolean counts as false, so only an explicit true returns every value inside a bin.
      returnAllChildrenInBin = (pagingProperties.returnAllChildrenInBin != null) && pagingProperties.returnAllChildrenInBin.booleanValue();
    } else {
      childrenToReturn = -1;
      childrenStartValue = null;
      returnAllChildrenInBin = false;
    }
    this.vizportalAdaptor = vizportalAdaptor;
  }

  @Override
  public AnalysisResult generate(long version, ObjectDomainCountProvider domainCountProvider, long numNulls) {
    // A new creator is made on each call, so the errors read from it below belong to this call
    // only.
    DomainCountProviderContainerCreator domainCountProviderContainerCreator = new DomainCountProviderContainerCreator<>(binnerProperties, vizportalAdaptor);
    DomainCountProviderContainer<ObjectDomainCountProvider<T,P>> extendedDomainCountProvider = domainCountProviderContainerCreator.create(domainCountProvider);

    // Both iterators take identical arguments. When byDomainOrder is true, values come in domain
    // order; otherwise the frequency-sorted subclass is used.
    ObjectPredefinedBinIterator stringBinIterator = binnerProperties.byDomainOrder
        ? new ObjectPredefinedBinIterator(definedBinIntervals.getBinIntervals(),
                definedBinIntervals.isStartValueOfFirstBinInclusive(), definedBinIntervals.isEndValueOfLastBinInclusive(),
                extendedDomainCountProvider, comparator, binnerProperties.ascending, childrenToReturn, childrenStartValue,
                returnAllChildrenInBin)
        : new ObjectFrequencySortedPredefinedBinIterator(definedBinIntervals.getBinIntervals(),
                definedBinIntervals.isStartValueOfFirstBinInclusive(), definedBinIntervals.isEndValueOfLastBinInclusive(),
                extendedDomainCountProvider, comparator, binnerProperties.ascending, childrenToReturn,
                childrenStartValue, returnAllChildrenInBin);

    // Only a capacity hint. For n boundaries the domain-ordered iterator yields n-1 bins, and one
    // more slot may be taken by the nulls bin.
    List<Bin> retVal = new ArrayList<>(definedBinIntervals.getBinIntervals().size()+4);
    // When enabled, the nulls bin is placed first, ahead of every interval bin, and carries the
    // caller-supplied numNulls count.
    if (definedBinIntervals.isIncludeNulls()) {
      retVal.add(BinnerHelpers.createNullsBin(numNulls));
    }
    while (stringBinIterator.hasNext()) {
      retVal.add(stringBinIterator.next());
    }
    // Either error list may be null, so nulls are filtered out before flattening. Creator errors
    // come before iterator errors in the result.
    List<AnalyzerException> errors = Stream
        .of((List<AnalyzerException>) domainCountProviderContainerCreator.getErrors(), stringBinIterator.getErrors())
        .filter(e -> e != null)
        .flatMap(e -> e.stream())
        .collect(Collectors.toList());
    return new BinningResult(version, retVal, BinResultProperties.PREDEFINED, errors);
  }
}
