/*
 * Applies predefined bin boundaries to domain values that arrive in frequency order rather than
 * value order. The constructor drains the container into parallel value and count arrays. In every
 * bin test, a value's position in that order replaces its numeric value: a value belongs to a bin
 * when its position lies before the position of the bin's end boundary. The inherited next()
 * drives the eat methods, which here walk the arrays through currDomainIndex instead of the
 * container. Paging keeps values whose position is at or after the position of the requested start
 * value.
 */
package com.vallalor.loom.analyzers.queryBinners.doubles;

import com.vallalor.loom.analyzers.api.Bin;
import com.vallalor.loom.analyzers.api.BinStat;
import com.vallalor.loom.analyzers.providerHelpers.DomainCountProviderContainer;
import com.vallalor.loom.analyzers.providerHelpers.DoubleDomainCountProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class DoubleFrequencySortedPredefinedBinIterator<T extends DoubleDomainCountProvider>
        extends DoublePredefinedBinIterator {
    /**
     * Values and counts in the order the container yielded them; only the first
     * providedDomainValues entries are filled.
     */
    double[] domainValues;
    long[] domainCounts;
    private int providedDomainValues;
    /**
     * Position of the value matching childStartVal, or -1 when no start value was given or none
     * matched; at -1 every position passes keepChild.
     */
    int childStartIndex = -1;
    /**
     * Value-to-position lookup; an equal value seen later overwrites the earlier position.
     */
    Map<Double, Integer> domainValueIndex = new HashMap<>();

    int currDomainIndex = 0;

    /**
     * Tries an exact map lookup first, then scans for the first position within
     * DEFAULT_FLOATING_EPSILON, returning -1 when nothing is close; a boundary value absent from
     * the domain therefore maps to -1.
     */
    int findDomainIndex(double val) {
        if (domainValueIndex.containsKey(val)) {
            return domainValueIndex.get(val);
        }

        for (int i = 0; i < domainValues.length; ++i) {
            if (Math.abs(val - domainValues[i]) < DoubleFrequencySortedDiscreteBinIterator.DEFAULT_FLOATING_EPSILON) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected boolean keepChild(final double value) {
        if (childrenReturned >= childrenToReturn) {
            return false;
        }

        final int valIndex = this.findDomainIndex(value);
        // Compares positions, not values: with childStartIndex 3, the entries at positions 0 to 2
        // are skipped.
        return valIndex >= this.childStartIndex;
    }

    public DoubleFrequencySortedPredefinedBinIterator(
            final List binIntervals,
            final boolean startInclusive,
            final boolean endInclusive,
            final DomainCountProviderContainer<DoubleDomainCountProvider> orderedDomainCounts,
            final boolean ascending,
            @Nullable final Long childrenToReturn,
            @Nullable final Double childStartVal,
            @Nullable final Boolean returnAllChildrenInBin) {
        super(binIntervals, startInclusive, endInclusive, orderedDomainCounts, ascending, childrenToReturn,
                childStartVal,
                returnAllChildrenInBin);

        // Reads every remaining entry up front and leaves the container past its end; the super
        // constructor only stores the container.
        final int countDomainVals = orderedDomainCounts.domainsLeft();
        this.domainValues = new double[countDomainVals];
        this.domainCounts = new long[countDomainVals];
        int domainIndex = 0;
        while (!orderedDomainCounts.pastEnd() && domainIndex < countDomainVals) {
            final double domainValue = orderedDomainCounts.getDomainCountProvider().peekDomain();
            final long domainFrequency = orderedDomainCounts.peekCount();
            // If several entries lie within epsilon of childStartVal, the last one becomes the
            // start position.
            if (childStartVal != null && Math.abs(childStartVal - domainValue) <=
                    DoubleFrequencySortedDiscreteBinIterator.DEFAULT_FLOATING_EPSILON) {
                this.childStartIndex = domainIndex;
            }
            this.domainValues[domainIndex] = domainValue;
            this.domainCounts[domainIndex] = domainFrequency;
            this.domainValueIndex.put(domainValue, domainIndex);
            orderedDomainCounts.next();
            ++domainIndex;
        }
        // Can be less than the array length if the container ended early.
        this.providedDomainValues = domainIndex;
    }

    /**
     * With startInclusive, a value is discarded only when its position comes strictly before the
     * first boundary's position; otherwise the boundary's own position is discarded too.
     */
    private boolean isBeforeFirst(final double val, final double binVal) {
        final int binValIndex = findDomainIndex(binVal);
        final int valIndex = findDomainIndex(val);
        return this.startInclusive ? binValIndex > valIndex : binValIndex >= valIndex;
    }

    /**
     * The last bin also takes the boundary's own position when endInclusive is set.
     */
    private boolean isInLastBin(final double val, final double binVal) {
        final int binValIndex = findDomainIndex(binVal);
        final int valIndex = findDomainIndex(val);
        return this.endInclusive ? binValIndex >= valIndex : binValIndex > valIndex;
    }

    /**
     * Middle bins are half-open by position: the end boundary's own entry falls into the next bin.
     */
    private boolean isInCurrentBin(final double val, final double binVal) {
        final int binValIndex = findDomainIndex(binVal);
        final int valIndex = findDomainIndex(val);
        return valIndex < binValIndex;
    }

    /**
     * Eats domain values while they fall into the current bin
     *
     * @param isInBin         bin test
     * @param ignoreChildren  if we ignore the children
     * @param endOfBin        bin value testing
     */
    private Bin eatBin(final BinTester isInBin, final boolean ignoreChildren, final double endOfBin) {
        List<Bin> children = (!ignoreChildren && createChildList()) ? new ArrayList<>() : null;
        long minCount = Long.MAX_VALUE;
        long maxCount = 0;
        boolean hasBinStat = false;
        long totalCount = 0;
        long totalDistinctValues = 0;
        // Stops at the first position that fails the test and leaves currDomainIndex there for the
        // next bin.
        while (currDomainIndex < providedDomainValues && isInBin.test(domainValues[currDomainIndex], endOfBin)) {
            hasBinStat = true;
            final long binCount = domainCounts[currDomainIndex];
            minCount = Math.min(minCount, binCount);
            maxCount = Math.max(maxCount, binCount);

            totalCount += binCount;
            ++totalDistinctValues;

            final double lastValue = domainValues[currDomainIndex];
            maybeAddChild(lastValue, binCount, null, children);
            ++currDomainIndex;
        }
        // currIndex moves even for an empty bin, so buildCurrentBin still picks the right
        // boundaries.
        ++currIndex;

        // Unlike the value-ordered parent, this does not drop children based on the end boundary;
        // only an empty list is cleared.
        if (children != null && children.isEmpty()) {
            children = null;
        }

        final BinStat stat = hasBinStat ? new BinStat(minCount, maxCount) : null;
        return buildCurrentBin(totalCount, totalDistinctValues, children, stat);
    }

    @Override
    protected void eatBeforeFirstBin() {
        final double startValueOfFirstBin = this.binIntervals.get(0).doubleValue();
        eatBin(this::isBeforeFirst, true, startValueOfFirstBin);
    }

    @Override
    protected Bin eatFirstBin() {
        Bin bin = eatBin(this::isInCurrentBin, false, this.binIntervals.get(1).doubleValue());
        bin.setStartInclusive(this.startInclusive);
        return bin;
    }

    @Override
    protected Bin eatNormalBin() {
        Bin bin = eatBin(this::isInCurrentBin, false, this.binIntervals.get(this.currIndex + 1).doubleValue());
        return bin;
    }

    @Override
    protected Bin eatLastBin() {
        Bin bin = eatBin(this::isInLastBin, false, this.binIntervals.get(this.binIntervals.size() - 1).doubleValue());
        bin.setEndInclusive(this.endInclusive);
        return bin;
    }
}
