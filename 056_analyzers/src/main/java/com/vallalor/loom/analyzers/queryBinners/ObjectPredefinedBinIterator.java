/*
 * Iterates predefined interval bins over a domain-count cursor, where n boundaries define n-1 bins
 * of the form [b(i), b(i+1)). The first bin's start inclusivity and the last bin's end inclusivity
 * are configurable. The first next() silently consumes values below the first boundary. Each call
 * then consumes the run of values in the current bin, accumulating total count, distinct values,
 * min/max per-value counts and optional per-value child bins. Because bins only check their upper
 * bound, the cursor must yield values in comparator order. currIndex, childrenReturned and the
 * cursor are mutable state shared across calls, so bins must be taken strictly in sequence.
 */
package com.vallalor.loom.analyzers.queryBinners;

import com.vallalor.loom.analyzers.api.Bin;
import com.vallalor.loom.analyzers.api.BinStat;
import com.vallalor.loom.analyzers.baseBinners.BinnerHelpers;
import com.vallalor.loom.analyzers.providerHelpers.DomainCountProviderContainer;
import com.vallalor.loom.analyzers.providerHelpers.ObjectDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.SemanticRoleLabelDomainCountProviderWithFilter;
import com.vallalor.loom.lang.api.model.providers.ObjectColumnProvider;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ObjectPredefinedBinIterator<T, P extends ObjectColumnProvider<T>> extends PredefinedBinIteratorBase {
  protected static final int BEFORE_FIRST_INTERVAL = -1;
  protected final List<T> binIntervals;
  protected final boolean startInclusive;
  protected final boolean endInclusive;
  protected final boolean ascending;
  protected final long childrenToReturn;
  protected final T childStartVal;
  protected final boolean returnAllChildrenInBin;
  protected final Comparator<T> comparator;
  protected long childrenReturned = 0;
  DomainCountProviderContainer<ObjectDomainCountProvider<T, P>> orderedDomainCounts;
  protected int currIndex = BEFORE_FIRST_INTERVAL;

  public ObjectPredefinedBinIterator(List binIntervals, boolean startInclusive, boolean endInclusive,
                                     DomainCountProviderContainer<ObjectDomainCountProvider<T, P>> orderedDomainCounts,
                                     Comparator<T> comparator, boolean ascending, @Nullable Long childrenToReturn,
                                     @Nullable T childStartVal, @Nullable Boolean returnAllChildrenInBin) {
    this.binIntervals = binIntervals;
    this.startInclusive = startInclusive;
    this.endInclusive = endInclusive;
    this.ascending = ascending;
    this.orderedDomainCounts = orderedDomainCounts;
    this.comparator = comparator;
    this.childrenToReturn = childrenToReturn == null ? -1 : childrenToReturn;
    this.childStartVal = childStartVal;
    this.returnAllChildrenInBin = (returnAllChildrenInBin != null) && returnAllChildrenInBin.booleanValue();
  }

  @Override
  public boolean hasNext() {
    // Example with three boundaries: currIndex goes from -1 to 1 after the first next() and to 2
    // after the second, so hasNext() returns true exactly twice.
    return currIndex < binIntervals.size() - 1;
  }

  protected final boolean createChildList() {
    // The counter is shared across bins, so once the limit is reached, later bins get no child
    // list at all.
    return childrenReturned < childrenToReturn;
  }

  protected boolean keepChildValue(@Nonnull T val) {
    if (childStartVal == null) {
      return true;
    }
    return comparator.compare(val, childStartVal) >= 0;
  }

  protected boolean keepChild(T value) {
    return childrenReturned < childrenToReturn && keepChildValue(value);
  }

  /**
   * With returnAllChildrenInBin set, every value is added once a list exists. Only values passing
   * keepChild advance the paging counter, though.
   */
  protected void maybeAddChild(T value, long count, Boolean hasSemanticRole, List<Bin> children) {
    boolean keepThisChild = keepChild(value);
    if (children != null && (returnAllChildrenInBin || keepThisChild)) {
      children.add(BinnerHelpers.createSingleValueBin(value, count, hasSemanticRole));
      if (keepThisChild) {
        childrenReturned++;
      }
    }
  }

  private boolean isLastBin() {
    return currIndex == binIntervals.size() - 2;
  }

  /**
   * Example with first boundary 10: when startInclusive is true, values below 10 are skipped;
   * otherwise 10 itself is skipped too.
   */
  private boolean isBeforeFirst(T val) {
    final int compareVal = comparator.compare(binIntervals.get(0), val);
    return startInclusive ? compareVal > 0 : compareVal >= 0;
  }

  /**
   * Example with last boundary 50: when endInclusive is true, the last bin takes values up to and
   * including 50; otherwise it takes values strictly below 50.
   */
  private boolean isInLastBin(T val) {
    final int compareVal = comparator.compare(binIntervals.get(binIntervals.size() - 1), val);
    return endInclusive ? compareVal >= 0 : compareVal > 0;
  }

  /**
   * The comparison is strict, so a value equal to the next boundary falls into the following bin,
   * matching the half-open bins built below.
   */
  private boolean isInCurrentBin(T val) {
    final int compareVal = comparator.compare(binIntervals.get(currIndex + 1), val);
    return compareVal > 0;
  }

  /**
   * A label is only available when the container is that filtering provider type, and the peeked
   * value is cast to Boolean.
   */
  protected Boolean tryGetSemanticRoleLabel() {
    if (orderedDomainCounts instanceof SemanticRoleLabelDomainCountProviderWithFilter) {
      Object extendedDomainValue = ((SemanticRoleLabelDomainCountProviderWithFilter) orderedDomainCounts).peekExtendedDomainValue();
      if (extendedDomainValue != null) {
        return (Boolean) extendedDomainValue;
      }
    }
    return null;
  }

  private Bin eatBin(Predicate<T> isInBin, boolean ignoreChildren) {
    // No list is created for the skipped region or once the child limit has already been reached
    // at the start of the bin.
    List<Bin> children = ignoreChildren || !createChildList() ? null : new ArrayList<>();
    // Starting at Long.MAX_VALUE lets the first value set the minimum. If the bin stays empty,
    // hasBinStat remains false and no BinStat is built.
    long minCount = Long.MAX_VALUE;
    long maxCount = 0;
    boolean hasBinStat = false;
    long totalCount = 0;
    long totalDistinctValues = 0;
    T lastValue = null;
    Boolean semanticRoleLabel = null;
    // The loop stops at the first value outside the bin, leaving it under the cursor for the next
    // bin.
    while (!orderedDomainCounts.pastEnd() && isInBin.test(orderedDomainCounts.getDomainCountProvider().peekDomain())) {
      hasBinStat = true;
      final long binCount = orderedDomainCounts.peekCount();
      minCount = Math.min(minCount, binCount);
      maxCount = Math.max(maxCount, binCount);
      totalCount += binCount;
      totalDistinctValues++;
      lastValue = orderedDomainCounts.getDomainCountProvider().peekDomain();
      // A lookup failure is recorded in the base error map and yields a null label, so binning
      // continues.
      semanticRoleLabel = catchSemanticRoleLabellingError(this::tryGetSemanticRoleLabel);
      maybeAddChild(lastValue, binCount, semanticRoleLabel, children);
      orderedDomainCounts.next();
    }
    // Incrementing after consumption makes currIndex the index of this bin's end boundary, which
    // buildCurrentBin relies on.
    currIndex++;
    // The list is dropped when the bin was empty or when its last value is below the child start
    // value.
    if (children != null && (lastValue == null || !keepChildValue(lastValue))) {
      children = null;
    }
    if (children != null) {
      // If children were added, we don't want to emit a semantic role label at the top level.
      semanticRoleLabel = null;
    }
    BinStat stat = hasBinStat ? new BinStat(minCount, maxCount) : null;
    return buildCurrentBin(totalCount, totalDistinctValues, children, stat, semanticRoleLabel);
  }

  protected void eatBeforeFirstBin() {
    binIntervals.get(0);
    eatBin(this::isBeforeFirst, true);
  }

  protected Bin eatFirstBin() {
    final Bin bin = eatBin(this::isInCurrentBin, false);
    bin.setStartInclusive(startInclusive);
    return bin;
  }

  protected Bin eatNormalBin() {
    final Bin bin = eatBin(this::isInCurrentBin, false);
    return bin;
  }

  protected Bin eatLastBin() {
    final Bin bin = eatBin(this::isInLastBin, false);
    bin.setEndInclusive(endInclusive);
    return bin;
  }

  protected Bin buildCurrentBin(long totalCount, long distinctValues, List<Bin> children, BinStat binStat, Boolean semanticRoleLabel) {
    // For the skipped region before the first boundary, currIndex is 0 here, so the start is null.
    T startVal = currIndex > 0 ? binIntervals.get(currIndex - 1) : null;
    T endVal = currIndex < binIntervals.size() ? binIntervals.get(currIndex) : null;
    // By default bins are start-inclusive and end-exclusive. The first and last bins have their
    // flags overridden by the callers.
    return new Bin(startVal,
                   true,
                   endVal,
                   false,
                   totalCount,
                   distinctValues,
                   children,
                   binStat,
                   semanticRoleLabel);
  }

  @Override
  public Bin next() {
    // The region below the first boundary is consumed only once, and its bin is discarded.
    if (currIndex == BEFORE_FIRST_INTERVAL) {
      eatBeforeFirstBin();
    }

    // With exactly two boundaries, the only bin is both first and last, so both inclusivity flags
    // are applied to it.
    if (isLastBin()) {
      final boolean isFirstBin = currIndex == 0;
      final Bin bin = eatLastBin();
      if (isFirstBin) {
        bin.setStartInclusive(startInclusive);
      }
      return bin;
    }

    if (currIndex == 0) {
      return eatFirstBin();
    }

    return eatNormalBin();
  }
}
