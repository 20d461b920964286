/*
 * Splits the domain values from a container into consecutive bins of equal size, in the order the
 * container yields them, and gives each bin its first and last value as inclusive ends. The
 * constructor fixes the bin size and the bin count from the number of domains left. Each next()
 * call consumes one bin's worth of entries, sums their counts, tracks the smallest and largest
 * count, and leaves the container on the first entry of the following bin. Paging state (children
 * returned so far and whether the start child has been found) carries across next() calls, so one
 * child budget is shared by all bins. The minimum and maximum non-null domain values are widened
 * each time the container advances.
 */
package com.vallalor.loom.analyzers.queryBinners.doubles;

import com.vallalor.loom.analyzers.api.Bin;
import com.vallalor.loom.analyzers.api.BinStat;
import com.vallalor.loom.analyzers.baseBinners.BinnerHelpers;
import com.vallalor.loom.analyzers.providerHelpers.DomainCountProviderContainer;
import com.vallalor.loom.analyzers.providerHelpers.DoubleDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.SemanticRoleLabelDomainCountProviderWithFilter;
import com.vallalor.loom.analyzers.queryBinners.BinIteratorBase;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Discrete bin iterator over domain values that are ordered by frequency.
 */
public class DoubleFrequencySortedDiscreteBinIterator extends BinIteratorBase {
    /**
     * Domain count taken at construction; next() uses it modulo binSize to size the final bin.
     */
    private final long totalDomains;
    private final int totalBins;
    private final int binSize;
    /**
     * Holds -1 when no paging limit was given; since childrenReturned starts at 0, every child and
     * null check then fails.
     */
    private final long childrenToReturn;
    /**
     * Defaults to negative infinity when ascending and positive infinity otherwise, but it is only
     * compared when startChildSpecified is true.
     */
    private final double childStartVal;
    private final boolean returnAllChildrenInBin;
    final boolean ascending;

    /**
     * Set by keepChild once a value matches childStartVal, or on the first value when no start was
     * given; it stays true for the rest of the iteration, so later values are kept without further
     * matching.
     */
    private boolean foundFirstChild = false;
    private boolean startChildSpecified = false;
    private Double minVal = null;
    private Double maxVal = null;

    long childrenReturned = 0;
    DomainCountProviderContainer<DoubleDomainCountProvider> orderedDomainCounts;

    /**
     * Tolerance for matching a domain value to the requested start value; the frequency-sorted
     * predefined iterator uses it too.
     */
    public static final Double DEFAULT_FLOATING_EPSILON = Math.pow(10, -14);

    /**
     * Index of the next bin to produce, compared against totalBins.
     */
    int currIndex = 0;

    public DoubleFrequencySortedDiscreteBinIterator(final int maxBins,
                                       final DomainCountProviderContainer<DoubleDomainCountProvider> orderedDomainCounts,
                                       final boolean ascending,
                                       @Nullable final Long childrenToReturn,
                                       @Nullable final Double childStartVal,
                                       @Nullable final Boolean returnAllChildrenInBin) {
        this.orderedDomainCounts = orderedDomainCounts;
        final int numKeys = orderedDomainCounts.domainsLeft();
        final int calcMaxBins = Math.min(maxBins, numKeys);
        // Capping the bin count at the key count keeps binSize at least 1 when keys exist.
        // Example: 10 keys and maxBins 4 give binSize ceil(2.5) = 3 and totalBins ceil(10/3) = 4,
        // with the last bin holding the one leftover key. With no keys both divisions are 0/0, NaN
        // casts to 0, and hasNext is false from the start.
        this.binSize = (int) Math.ceil((double) numKeys / calcMaxBins);
        this.totalBins = (int) Math.ceil((double) numKeys / this.binSize);
        this.childrenToReturn = childrenToReturn == null ? -1 : childrenToReturn;
        this.startChildSpecified = childStartVal != null;
        this.childStartVal = (this.startChildSpecified) ? childStartVal :
                ascending ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
        this.returnAllChildrenInBin = returnAllChildrenInBin != null && returnAllChildrenInBin;
        this.ascending = ascending;
        this.totalDomains = orderedDomainCounts.domainsLeft();
        // Records the value under the cursor so getMinVal and getMaxVal have data before next() is
        // called.
        this.updateMinMax();
    }

    @Override
    public boolean hasNext() {
        // If we have run out of bins or run out of domains
        return (this.currIndex < this.totalBins && !this.orderedDomainCounts.pastEnd());
    }

    /**
     * See if we have any children left to return.
     *
     * @return If we have any children left to return.
     */
    protected final boolean createChildList(final int binLen) {
        // A single-value bin never gets a child list, and with the default budget of -1 no bin
        // gets one.
        return (this.childrenReturned < this.childrenToReturn) && binLen > 1;
    }

    /**
     * Like keepChild, except a null never counts as the start match, so nulls before the start
     * value are dropped and foundFirstChild is left unchanged.
     */
    private boolean keepNull(final int binLen) {
        if (this.childrenReturned >= this.childrenToReturn) {
            return false;
        } else if (this.startChildSpecified && !this.foundFirstChild) {
            return false;
        } else {
            return binLen > 1;
        }
    }

    /**
     * Checks if we will keep this child.
     *
     * @param value  Value to check.
     * @return If we will keep it.
     */
    private boolean keepChild(final int binLen, final Double value) {
        if (this.childrenReturned >= this.childrenToReturn) {
            return false;
        }

        if (this.foundFirstChild) { // Already found a non-radically-different value, so just add
            return binLen > 1;
        } else if (!this.startChildSpecified || (Math.abs(value - this.childStartVal) <= DEFAULT_FLOATING_EPSILON)) {
            // Found first child/value
            this.foundFirstChild = true;
            // The matching value itself counts as the first child, provided its bin holds more
            // than one value.
            return binLen > 1;
        } else {
            return false;
        }
    }

    /**
     * Adds a child to the input array if we will keep it.
     *
     * @param binLen   Length of the containing bin.
     * @param value    Child value to add if we keep it.
     * @param count    Count value to add if we keep it
     * @param children List to add children which we keep to.
     */
    private void maybeAddChild(final int binLen, final double value, final long count, final Boolean hasSemanticRole,
                               final List<Bin> children) {
        // Called even when children is null, so the start-value search still moves forward across
        // single-value bins.
        final boolean keepThisChild = keepChild(binLen, value);
        // With returnAllChildrenInBin every value is listed, but only those that pass keepChild
        // use up the budget.
        if (children != null && (this.returnAllChildrenInBin || keepThisChild)) {
            children.add(BinnerHelpers.createSingleValueBin(value, count, hasSemanticRole));
            if (keepThisChild) {
                ++this.childrenReturned;
            }
        }
    }

    private void maybeAddNull(final int binLen, final long count, final Boolean hasSemanticRole,
                              final List<Bin> children) {
        final boolean keep = keepNull(binLen);
        if (children != null && (this.returnAllChildrenInBin || keep)) {
            children.add(BinnerHelpers.createSingleValueBin(null, count, hasSemanticRole));
            if (keep) {
                ++this.childrenReturned;
            }
        }
    }

    private boolean isLastBin() {
        // Ascending iteration treats the bin at totalBins - 1 as last; descending iteration treats
        // index 0 as last.
        return this.ascending ? this.currIndex == this.totalBins - 1 : this.currIndex == 0;
    }

    /**
     * Widens minVal and maxVal with the value under the cursor; nulls and the end position are
     * ignored, so both stay null if no non-null value is ever seen.
     */
    void updateMinMax() {
        if (orderedDomainCounts.pastEnd() || orderedDomainCounts.peekIsNull()) {
            return;
        }

        final double val = orderedDomainCounts.getDomainCountProvider().peekDomain();
        if (minVal == null) {
            minVal = val;
            maxVal = val;
        }

        if (minVal > val) {
            minVal = val;
        }

        if (maxVal < val) {
            maxVal = val;
        }
    }

    /**
     * Every advance of the container in this class goes through here, so min and max stay current.
     */
    void incrementIteratorAndUpdateMinMax() {
        if (orderedDomainCounts.pastEnd()) {
            return;
        }
        orderedDomainCounts.next();
        updateMinMax();
    }

    /**
     * Returns the extended domain value as a Boolean only for semantic-role-label containers; in
     * every other case, or when that value is null, it returns null.
     */
    private Boolean tryGetSemanticRoleLabel() {
        if (orderedDomainCounts instanceof SemanticRoleLabelDomainCountProviderWithFilter) {
            final Object extendedDomainValue = ((SemanticRoleLabelDomainCountProviderWithFilter) orderedDomainCounts)
                    .peekExtendedDomainValue();
            if (extendedDomainValue != null) {
                return (Boolean) extendedDomainValue;
            }
        }
        return null;
    }

    @Override
    public Bin next() {
        int len = this.binSize;
        // Only the last bin can be short: with 10 domains and binSize 3, the remainder 1 makes it
        // a single-value bin, further capped by the domains actually left.
        if (this.isLastBin()) {
            final long remainder = this.totalDomains % this.binSize;
            if (remainder != 0) {
                len = Math.min((int) remainder, this.orderedDomainCounts.domainsLeft());
            }
        }
        List<Bin> children = createChildList(len) ? new ArrayList<>(len) : null;
        // count gathers the bin total, while minCount and maxCount feed the BinStat.
        long count = this.orderedDomainCounts.peekCount();
        long minCount = count;
        long maxCount = count;

        final double firstValue = this.orderedDomainCounts.getDomainCountProvider().peekDomain();
        final Boolean firstValueSemanticRoleLabel = catchSemanticRoleLabellingError(this::tryGetSemanticRoleLabel);
        boolean firstValueNull = false;

        if (this.orderedDomainCounts.peekIsNull()) {
            maybeAddNull(len, count, firstValueSemanticRoleLabel, children);
            firstValueNull = true;
        } else {
            maybeAddChild(len, firstValue, count, firstValueSemanticRoleLabel, children);
        }

        boolean lastValueNull = firstValueNull;
        double lastValue = firstValue;
        // The loop advances before it reads, so on entry the cursor is still on the bin's first
        // value and on exit it sits on the bin's last value.
        for (int i = 1; i < len; ++i) {
            incrementIteratorAndUpdateMinMax();
            if (this.orderedDomainCounts.pastEnd()) {
                //Terminated before going through all of the bin. Break out.
                break;
            }

            final long currCount = this.orderedDomainCounts.peekCount();
            minCount = Math.min(minCount, currCount);
            maxCount = Math.max(maxCount, currCount);
            count += currCount;

            if (orderedDomainCounts.peekIsNull()) {
                maybeAddNull(len, currCount, catchSemanticRoleLabellingError(this::tryGetSemanticRoleLabel),
                        children);
                lastValueNull = true;
            } else {
                lastValue = this.orderedDomainCounts.getDomainCountProvider().peekDomain();
                maybeAddChild(len, lastValue, currCount,
                        catchSemanticRoleLabellingError(this::tryGetSemanticRoleLabel), children);
                lastValueNull = false;
            }
        }

        // Only single-value bins carry a semantic role label of their own.
        Boolean semanticRoleLabel = (len == 1) ? catchSemanticRoleLabellingError(this::tryGetSemanticRoleLabel) : null;

        int numValuesInBin = len;
        // When the data ran out mid-bin, the bin's value count comes from the children collected;
        // one child or fewer turns it into an unbinned single-value bin labelled with the first
        // value's role.
        if (this.orderedDomainCounts.pastEnd() && children != null) {
            // If we have too few children, consider this a binned bin, not an unbinned bin (mutually exclusive)
            if (children.size() > 1) {
                numValuesInBin = children.size();
            } else {
                // There is at most 1 child, so count the bin as an unbinned bin
                numValuesInBin = 1;
                children = null;
                semanticRoleLabel = firstValueSemanticRoleLabel;
            }
        }

        // Moves the cursor past the bin's last value so the next call starts on a fresh entry.
        incrementIteratorAndUpdateMinMax();
        this.currIndex++;
        // Children are withheld until the start value has been matched in this bin or an earlier
        // one.
        if (children != null && !foundFirstChild) {
            children = null;
        }

        final BinStat binStat = new BinStat(minCount, maxCount);

        // A null first or last value becomes a null bound; both ends are inclusive.
        return new Bin(
                (firstValueNull ? null : firstValue), true,
                (lastValueNull ? null : lastValue), true, count, numValuesInBin, children, binStat,
                semanticRoleLabel);
    }

    /**
     * Smallest non-null domain value visited so far; it covers all domains only once iteration has
     * finished.
     */
    @Override
    public Object getMinVal() {
        return minVal;
    }

    @Override
    public Object getMaxVal() {
        return maxVal;
    }
}
