package com.vallalor.loom.analyzers.queryBinners.longs;

import com.vallalor.loom.analyzers.api.Bin;
import com.vallalor.loom.analyzers.api.BinStat;
import com.vallalor.loom.analyzers.baseBinners.BinnerHelpers;
import com.vallalor.loom.analyzers.providerHelpers.DomainCountProviderContainer;
import com.vallalor.loom.analyzers.providerHelpers.LongDomainCountProviderBase;
import com.vallalor.loom.analyzers.providerHelpers.SemanticRoleLabelDomainCountProviderWithFilter;
import com.vallalor.loom.analyzers.queryBinners.PredefinedBinIteratorBase;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Creates bins with user defined intervals.
 * Assumes the DomainCts are ordered in the sort order according to the user choice.
 * Values before the first interval boundary are consumed and discarded.
 * Lists are created for bins when the caller wants the leaf values.
 * To keep the interface simple this class effectively does a 1 pass over the sorted data.  Returning bins
 * only as they are requested.
 * ascending would allow for reverse sort order of the bins
 *
 */
public class LongPredefinedBinIterator<T extends LongDomainCountProviderBase> extends PredefinedBinIteratorBase {
    /**
     * Boundaries in sort order: N boundaries give N-1 bins, so [0, 10, 20] gives two bins.
     */
    protected final List<? extends Number> binIntervals;
    protected final boolean startInclusive;
    protected final boolean endInclusive;
    protected final boolean ascending;
    protected final long childrenToReturn;
    protected final long childStartVal;
    protected final boolean returnAllChildrenInBin;
    /**
     * Counts only children that passed keepChild, not those added just because
     * returnAllChildrenInBin is set.
     */
    long childrenReturned = 0L;
    long childrenReturnedAfterStartVal = 0L;
    // bindomain counts race ahead of currIndex of the bins as it is peeked ahead to determine the ending index of
    // the current bin
    DomainCountProviderContainer<T> orderedDomainCounts;
    /**
     * After each eatBin this is the index of the boundary that closes the bin just built. It
     * starts at -1, and the discarded pass before the first boundary moves it to 0.
     */
    int currIndex;
    protected static final int BEFORE_FIRST_INTERVAL = -1;

    public LongPredefinedBinIterator(List binIntervals, boolean startInclusive, boolean endInclusive, DomainCountProviderContainer<T> orderedDomainCounts,
            boolean ascending, @Nullable Long childrenToReturn, @Nullable Long childStartVal, @Nullable Boolean returnAllChildrenInBin)
    {
        this.binIntervals = binIntervals;
        this.startInclusive = startInclusive;
        this.endInclusive = endInclusive;
        this.ascending = ascending;
        currIndex = BEFORE_FIRST_INTERVAL;
        this.orderedDomainCounts = orderedDomainCounts;

        // A null limit becomes -1, so createChildList is never true and no child lists are made.
        this.childrenToReturn = (childrenToReturn == null) ? -1 : childrenToReturn;
        // A null start becomes the extreme value for the sort direction, so keepChildValue accepts
        // every value.
        this.childStartVal = (childStartVal == null) ? (this.ascending ? Long.MIN_VALUE : Long.MAX_VALUE) : childStartVal;
        this.returnAllChildrenInBin = returnAllChildrenInBin != null && returnAllChildrenInBin;
    }

    @Override
    public boolean hasNext() {
        // With [0, 10, 20] (size 3) this holds while currIndex is below 2, which allows exactly
        // two calls to next.
        return this.currIndex < (this.binIntervals.size() - 1);
    }

    // whether more children may still be returned
    protected final boolean createChildList() {
        return this.childrenReturned < this.childrenToReturn;
    }

    /**
     * Only adds child values if there is no childStartVal or the child values meets the requirements of the
     * childStartVal
     */
    protected boolean keepChildValue(@Nonnull long val) {
        return this.ascending ? val >= this.childStartVal : val <= this.childStartVal;
    }

    protected boolean keepChild(long value) {
        return (this.childrenReturned < this.childrenToReturn) && keepChildValue(value);
    }

    /**
     * Conditionally returns child value based on keepChild results or returnAllChildrenInBin settings
     */
    protected void maybeAddChild(long value, long count, Boolean hasSemanticRoleLabel, List<Bin> children) {
        boolean keepThisChild = keepChild(value);
        // With returnAllChildrenInBin every value is listed, but only values passing keepChild
        // count toward the limit.
        if (children != null && (this.returnAllChildrenInBin || keepThisChild)) {
            children.add(BinnerHelpers.createSingleValueBin(value, count, hasSemanticRoleLabel));
            if (keepThisChild) {
                this.childrenReturned += 1;
            }
        }
    }

    protected boolean isLastBin() {
        // When currIndex is size-2, the next eatBin closes at the final boundary, index size-1.
        return this.currIndex == this.binIntervals.size() - 2;
    }

    /**
     * Decides which values fall before the first boundary and are discarded. Ascending with
     * startInclusive, values below binVal go; without it, a value equal to binVal goes too.
     * Descending mirrors this.
     */
    protected boolean isBeforeFirst(long val, long binVal) {
        if (!this.ascending) {
            return this.startInclusive ? binVal < val : binVal <= val;
        }
        return this.startInclusive ? binVal > val : binVal >= val;
    }

    /**
     * The last bin takes a value equal to its boundary only when endInclusive is set.
     */
    protected boolean isInLastBin(long val, long binVal) {
        if (!this.ascending) {
            return this.endInclusive ? binVal <= val : binVal < val;
        } else {
            return this.endInclusive ? binVal >= val : binVal > val;
        }
    }

    /**
     * Inner bins are half-open: a value equal to the boundary is left for the next bin.
     */
    protected boolean isInCurrentBin(long val, long binVal) {
        return this.ascending ? binVal > val : binVal < val;
    }

    protected interface BinTester {
        boolean test(long value, long boundary);
    }

    /**
     * Null unless the container carries semantic role labels and the current value has one.
     */
    protected Boolean tryGetSemanticRoleLabel() {
        if (this.orderedDomainCounts instanceof SemanticRoleLabelDomainCountProviderWithFilter) {
            SemanticRoleLabelDomainCountProviderWithFilter cast = (SemanticRoleLabelDomainCountProviderWithFilter)this.orderedDomainCounts;
            Object value = cast.peekExtendedDomainValue();
            if (value != null) {
                return (Boolean)value;
            }
        }
        return null;
    }

    protected Bin eatBin(BinTester isInBin, boolean ignoreChildren, long endOfBin) {

        // No list once the child limit is reached, or for the discarded pass before the first
        // boundary.
        List<Bin> children = (ignoreChildren || !createChildList()) ? null : new ArrayList<Bin>();
        boolean hasBinStats = false;
        // INITIALIZE
        long binMinCount = Long.MAX_VALUE;
        long binMaxCount = 0;
        long totalCount = 0;
        long totalDistinctValues = 0;
        Boolean semanticRoleLabel = null;

        // process data while it is in the current bin
        while (!this.orderedDomainCounts.pastEnd() && isInBin.test(this.orderedDomainCounts.getDomainCountProvider().peekDomain(), endOfBin)) {
            hasBinStats = true;
            // get the count and increase bin counts
            long thisCount = this.orderedDomainCounts.peekCount();
            binMinCount = (thisCount < binMinCount) ? thisCount : binMinCount;
            binMaxCount = (thisCount > binMaxCount) ? thisCount : binMaxCount;
            totalCount += thisCount;
            totalDistinctValues++;
            // save the children if the user asked for them
            long lastValue = this.orderedDomainCounts.getDomainCountProvider().peekDomain();
            // Ends up holding the label of the last value in the bin.
            semanticRoleLabel = catchSemanticRoleLabellingError(this::tryGetSemanticRoleLabel);

            maybeAddChild(lastValue, thisCount, semanticRoleLabel, children);
            this.orderedDomainCounts.next();
        }
        // Advances even for an empty bin, so boundaries stay in step with the bin index.
        this.currIndex++;
        // if there weren't any values or no values are within the correct range of the childStartVal don't pass back the children
        if (children != null && (children.isEmpty() || !keepChildValue(endOfBin))) {
            children = null;
        }
        if (children != null) {
            // If returning the children of a Bin then the bin's attribute should not be set since all individual values are known
            semanticRoleLabel = null;
        }
        return buildCurrentBin(totalCount, totalDistinctValues, children, hasBinStats ? new BinStat(binMinCount, binMaxCount) : null, semanticRoleLabel);
    }

    protected long getBinIntervalBoundary(int index) {
        return BinnerHelpers.convertDoubleToLong(this.binIntervals.get(index).doubleValue());
    }

    // Process all the values up to but not including the the first bin
    protected void eatBeforeFirstBin() {
        long startValueOfFirstBin = BinnerHelpers.convertDoubleToLong(this.binIntervals.get(0).doubleValue());
        // don't keep any children for the bin before the first
        eatBin(this::isBeforeFirst, true, startValueOfFirstBin);
    }

    // Create the first bin
    private Bin eatFirstBin() {
        Bin bin = eatBin(this::isInCurrentBin, false, getBinIntervalBoundary(1));
        bin.setStartInclusive(this.startInclusive);
        return bin;
    }

    // Create a bin that is not the first or last bin
    // operates accordingly assuming that it is not the first or last bin
    private Bin eatNormalBin() {
        Bin bin = eatBin(this::isInCurrentBin, false, getBinIntervalBoundary(this.currIndex + 1));
        return bin;
    }

    // Create the last bin, operate accordingly assuming that it is the last bin
    private Bin eatLastBin() {
        Bin bin = eatBin(this::isInLastBin, false, getBinIntervalBoundary(this.binIntervals.size() - 1));
        bin.setEndInclusive(this.endInclusive);
        return bin;
    }

    // Build this bin using bin intervals boundaries and the provided totalCount/distinctValues/children
    protected Bin buildCurrentBin(long totalCount, long distinctValues, List<Bin> children, BinStat binStat, Boolean hasSemanticRole) {
        // currIndex was already advanced, so the bin spans boundaries currIndex-1 to currIndex.
        // After the first bin of [0, 10, 20] that is 0 to 10. The pass before the first boundary
        // gets no start.
        Long startVal = null;
        if (this.currIndex > 0) {
            startVal = BinnerHelpers.convertDoubleToLong(this.binIntervals.get(this.currIndex - 1).doubleValue());
        }
        Long endVal = null;
        if (this.currIndex < this.binIntervals.size()) {
            endVal = BinnerHelpers.convertDoubleToLong(this.binIntervals.get(this.currIndex).doubleValue());
        }
        // Built start-inclusive and end-exclusive; the first and last bins override these flags
        // afterwards.
        return new Bin(startVal, true, endVal, false, totalCount, distinctValues, children, binStat, hasSemanticRole);
    }

    @Override
    public Bin next() {
        // advance bins and build results from the data
        // if the current index is BEFORE_FIRST_INTERVAL then consume all the values up to the first
        // bin interval
        if (this.currIndex == BEFORE_FIRST_INTERVAL) {
            // eat all the values before the first bin and throw them away
            eatBeforeFirstBin();
        }

        // if last bin
        if (isLastBin()) {
            final boolean isFirstBin = this.currIndex == 0;
            Bin bin = eatLastBin();
            if (isFirstBin) {
                bin.setStartInclusive(this.startInclusive);
            }
            return bin;
        }

        // if first bin
        if (this.currIndex == 0) {
            return eatFirstBin();
        }
        return eatNormalBin();
    }

}
