/*
 * Walks domain values from a container in value order and assigns them to bins defined by a list
 * of boundaries, so n + 1 boundaries give n bins. A counter, currIndex, starts at -1 and drives
 * the sequence. On the first next() call, values before the first boundary are discarded. Every
 * call then consumes values until one reaches the current bin's end boundary, using the test that
 * fits the first, middle or last bin. Each bin totals the counts and distinct values it consumed
 * and, while the paging budget lasts, lists them as single-value children. Subclasses can replace
 * keepChild and the eat methods while reusing next() and buildCurrentBin.
 */
package com.vallalor.loom.analyzers.queryBinners.doubles;

import com.vallalor.loom.analyzers.api.Bin;
import com.vallalor.loom.analyzers.api.BinStat;
import com.vallalor.loom.analyzers.baseBinners.BinnerHelpers;
import com.vallalor.loom.analyzers.providerHelpers.DomainCountProviderContainer;
import com.vallalor.loom.analyzers.providerHelpers.DoubleDomainCountProvider;
import com.vallalor.loom.analyzers.queryBinners.PredefinedBinIteratorBase;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class DoublePredefinedBinIterator extends PredefinedBinIteratorBase {
    /**
     * Decides whether a domain value still belongs to the bin that ends at binVal.
     */
    protected interface BinTester {
        boolean test(final double val, final double binVal);
    }

    private final static int BEFORE_FIRST_INTERVAL = -1;
    protected final List<? extends Number> binIntervals;
    protected final boolean startInclusive;
    protected final boolean endInclusive;
    protected final boolean ascending;
    /**
     * Holds -1 when no limit was given, which turns off child lists entirely.
     */
    protected final long childrenToReturn;
    /**
     * Defaults to negative infinity when ascending and positive infinity otherwise, so
     * keepChildValue then accepts every value.
     */
    protected final double childStartVal;
    protected final boolean returnAllChildrenInBin;

    long childrenReturned = 0;
    DomainCountProviderContainer<DoubleDomainCountProvider> orderedDomainCounts;

    /**
     * Index of the boundary that ends the bin built most recently; it stays -1 until the values
     * before the first boundary have been discarded.
     */
    int currIndex = BEFORE_FIRST_INTERVAL;

    public DoublePredefinedBinIterator(
            final List binIntervals,
            final boolean startInclusive,
            final boolean endInclusive,
            final DomainCountProviderContainer<DoubleDomainCountProvider> orderedDomainCounts,
            final boolean ascending,
            @Nullable final Long childrenToReturn,
            @Nullable final Double childStartVal,
            @Nullable final Boolean returnAllChildrenInBin) {
        this.binIntervals = binIntervals;
        this.startInclusive = startInclusive;
        this.endInclusive = endInclusive;
        this.ascending = ascending;
        this.orderedDomainCounts = orderedDomainCounts;
        this.childrenToReturn = childrenToReturn == null ? -1 : childrenToReturn;
        this.childStartVal = (childStartVal == null) ?
                this.ascending ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY : childStartVal;
        this.returnAllChildrenInBin = returnAllChildrenInBin != null && returnAllChildrenInBin;
    }

    /**
     * With boundaries b0 to b3, the bins end at indices 1, 2 and 3, so iteration stops once
     * currIndex reaches 3.
     */
    @Override
    public boolean hasNext() {
        // If we have run out of bins
        return currIndex < binIntervals.size() - 1;
    }

    /**
     * See if we have any children left to return.
     *
     * @return If we have any children left to return.
     */
    protected final boolean createChildList() {
        return childrenReturned < childrenToReturn;
    }

    /**
     * Checks if we will keep this child based on childStartVal.
     * @param val value to check.
     * @return If we will keep it.
     */
    protected boolean keepChildValue(final double val) {
        // Example: ascending with start value 5 keeps 5 and 7 but skips 4.
        return this.ascending ? val >= childStartVal : val <= childStartVal;
    }

    /**
     * Checks if we will keep this child.
     * @param value  Value to check.
     * @return If we will keep it.
     */
    protected boolean keepChild(final double value) {
        return (childrenReturned < childrenToReturn && keepChildValue(value));
    }

    /**
     * Adds a child to the input array if we will keep it.
     * @param value    Child value to add if we keep it.
     * @param count    Count value to add if we keep it
     * @param children List to add children which we keep to.
     */
    protected void maybeAddChild(final double value, final long count, final Boolean hasSemanticRole,
                               final List<Bin> children) {
        final boolean keepThisChild = keepChild(value);
        // returnAllChildrenInBin lists every value, while only kept values use up the budget.
        if (children != null && (returnAllChildrenInBin || keepThisChild)) {
            children.add(BinnerHelpers.createSingleValueBin(value, count, hasSemanticRole));
            if (keepThisChild) {
                ++childrenReturned;
            }
        }
    }

    private boolean isLastBin() {
        // True when the next bin to build ends at the final boundary.
        return currIndex == binIntervals.size() - 2;
    }

    /**
     * When ascending, a value below the first boundary is discarded if startInclusive is set;
     * without it, the boundary value itself is discarded too. Descending mirrors this for values
     * above the boundary.
     */
    private boolean isBeforeFirst(final double val, final double binVal) {
        if (!this.ascending) {
            return startInclusive ? binVal < val : binVal <= val;
        }
        return startInclusive ? binVal > val : binVal >= val;
    }

    /**
     * When ascending, endInclusive lets the last bin take in the final boundary value; descending
     * mirrors this.
     */
    private boolean isInLastBin(final double val, final double binVal) {
        if (!this.ascending) {
            return endInclusive ? binVal <= val : binVal < val;
        }
        return endInclusive ? binVal >= val : binVal > val;
    }

    /**
     * Middle bins exclude their end boundary, and that value then opens the next bin.
     */
    private boolean isInCurrentBin(final double val, final double binVal) {
        return this.ascending ? binVal > val : binVal < val;
    }

    /**
     * Eats domain values while they fall into the current bin
     *
     * @param isInBin        bin test
     * @param ignoreChildren if we ignore the children
     * @param endOfBin        bin value testing
     */
    private Bin eatBin(final BinTester isInBin, final boolean ignoreChildren, final double endOfBin) {
        List<Bin> children = (!ignoreChildren && createChildList()) ? new ArrayList<>() : null;
        // minCount starts at Long.MAX_VALUE, so a BinStat is built only when at least one value
        // was consumed.
        long minCount = Long.MAX_VALUE;
        long maxCount = 0;
        boolean hasBinStat = false;
        long totalCount = 0;
        long totalDistinctValues = 0;
        // The loop stops at the first value that fails the test, so the container must yield
        // values in the iteration direction; values left behind stay for the next bin.
        while (!orderedDomainCounts.pastEnd() && isInBin.test(orderedDomainCounts.getDomainCountProvider().peekDomain(), endOfBin)) {
            hasBinStat = true;
            final long binCount = orderedDomainCounts.peekCount();
            minCount = Math.min(minCount, binCount);
            maxCount = Math.max(maxCount, binCount);

            totalCount += binCount;
            ++totalDistinctValues;

            final double lastValue = orderedDomainCounts.getDomainCountProvider().peekDomain();
            maybeAddChild(lastValue, binCount, null, children);
            orderedDomainCounts.next();
        }
        ++currIndex;

        // Children are also dropped when the bin's end boundary lies before the start value, for
        // example ascending with start 5 and a bin ending at 3.
        if (children != null && (children.isEmpty() || !keepChildValue(endOfBin))) {
            children = null;
        }

        final BinStat stat = hasBinStat ? new BinStat(minCount, maxCount) : null;
        return buildCurrentBin(totalCount, totalDistinctValues, children, stat);
    }

    //Remove any values before our intervals start.
    protected void eatBeforeFirstBin() {
        final double startValueOfFirstBin = this.binIntervals.get(0).doubleValue();
        eatBin(this::isBeforeFirst, true, startValueOfFirstBin);
    }

    protected Bin eatFirstBin() {
        Bin bin = eatBin(this::isInCurrentBin, false, this.binIntervals.get(1).doubleValue());
        bin.setStartInclusive(this.startInclusive);
        return bin;
    }

    protected Bin eatNormalBin() {
        Bin bin = eatBin(this::isInCurrentBin, false, this.binIntervals.get(this.currIndex + 1).doubleValue());
        return bin;
    }

    protected Bin eatLastBin() {
        Bin bin = eatBin(this::isInLastBin, false, this.binIntervals.get(this.binIntervals.size() - 1).doubleValue());
        bin.setEndInclusive(this.endInclusive);
        return bin;
    }

    /**
     * Called after eatBin has incremented currIndex, so the bin spans boundaries currIndex - 1 and
     * currIndex, start inclusive and end exclusive; the first and last bins get their inclusivity
     * adjusted afterwards.
     */
    protected Bin buildCurrentBin(final long totalCount, final long distinctValues,
                                  final List<Bin> children, final BinStat binStat) {
        // currIndex is 0 here only for the discarded before-first bin, which gets a null start.
        final Double startVal = (currIndex > 0) ? binIntervals.get(currIndex - 1).doubleValue() : null;
        final Double endVal = (currIndex < binIntervals.size()) ?
                binIntervals.get(currIndex).doubleValue() : null;

        return new Bin(startVal, true, endVal, false, totalCount, distinctValues,
                children, binStat, null);
    }

    @Override
    public Bin next() {
        // Only the first call discards leading values, which moves currIndex from -1 to 0.
        if (currIndex == BEFORE_FIRST_INTERVAL) {
            eatBeforeFirstBin();
        }

        // Trace with boundaries b0 to b3: call one discards, then builds b0 to b1; call two builds
        // b1 to b2; call three builds the last bin, b2 to b3, with its end inclusivity taken from
        // endInclusive. With only two boundaries, the single bin is both first and last, so both
        // inclusivity flags are applied.
        if (this.isLastBin()) {
            final boolean isFirstBin = currIndex == 0;
            final Bin bin = eatLastBin();
            if (isFirstBin) {
                bin.setStartInclusive(this.startInclusive);
            }
            return bin;
        } else if (currIndex == 0) {
            return eatFirstBin();
        } else {
            return eatNormalBin();
        }
    }
}
