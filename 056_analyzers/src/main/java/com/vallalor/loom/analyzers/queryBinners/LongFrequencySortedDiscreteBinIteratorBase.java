/*
 * Walks an ordered domain-count container and groups consecutive entries into fixed-size discrete
 * bins, one Bin per call to next. Each bin sums its entries' row counts and records the smallest
 * and largest single-entry count. It reports its first and last values converted through a
 * LongValueToBinObject, and may carry per-value child bins. Children are subject to a limit shared
 * across the whole iteration and to an optional start value. The container cursor is shared state:
 * next consumes one bin's worth of entries and then advances once more, and every advance widens
 * the running min and max over non-null values.
 */
package com.vallalor.loom.analyzers.queryBinners;

import com.vallalor.loom.analyzers.api.Bin;
import com.vallalor.loom.analyzers.api.BinStat;
import com.vallalor.loom.analyzers.baseBinners.BinnerHelpers;
import com.vallalor.loom.analyzers.providerHelpers.DomainCountProviderContainer;
import com.vallalor.loom.analyzers.providerHelpers.LongDomainCountProviderBase;
import com.vallalor.loom.analyzers.providerHelpers.SemanticRoleLabelDomainCountProviderWithFilter;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class LongFrequencySortedDiscreteBinIteratorBase<T extends LongDomainCountProviderBase<U>,U extends LongColumnProvider> extends BinIteratorBase {
    // Enumerates a list of bins for a discrete-bin binning.  Each bin represents a set
    // of values and a count of associated rows.  Instances
    // should be created via the LongDomainDiscreteBinCreatorBase.  These can be
    // used by analysis providers (typically by the Binner-Types).
    //
    // This binner iterates over the values of the input-column and calculates ranges
    // and matching counts for each range.  Uses a LongValueToBinObject to convert results back
    // to objects.
    private final LongValueToBinObject valueToBinObject;
    /**
     * This is the entry count at construction, kept so the remainder bin's length can still be
     * computed after the cursor has moved.
     */
    private final long totalDomains;
    private final int totalBins;
    private int binSize;


    private final long childrenToReturn;
    private final long childStartVal; // Used to decide when to start including child bins.
    private final boolean returnAllChildrenInBin;
    private final boolean ascending;

    /**
     * This counts kept children over all bins, not per bin, so the limit in childrenToReturn is
     * spent across the whole iteration.
     */
    private long childrenReturned = 0;
    private int currIndex = 0;  // Current Bin

    /**
     * This is set once the start value, or with no start value any non-null value, has been seen,
     * and it is never reset.
     */
    private boolean foundFirstChild = false;
    private boolean startChildSpecified=false;
    protected final DomainCountProviderContainer<T> orderedDomainCounts;
    private Long minVal = null;
    private Long maxVal = null;

    //  Create a Long Bin-Iterator with the specified parameters
    public LongFrequencySortedDiscreteBinIteratorBase(
            int maxBins,
            DomainCountProviderContainer<T> orderedDomainCounts,
            boolean ascending,
            LongValueToBinObject valueToBinObject,
            @Nullable Long childrenToReturn,
            @Nullable Long childStartVal,
            @Nullable Boolean returnAllChildrenInBin) {
        this.valueToBinObject = valueToBinObject;
        this.orderedDomainCounts = orderedDomainCounts;

        int numKeys = orderedDomainCounts.domainsLeft();
        int calcMaxBins = Math.min(maxBins, numKeys);
        // For example, 10 entries with maxBins 4 give binSize ceil(10/4) = 3 and totalBins
        // ceil(10/3) = 4, so bins of 3, 3, 3 and 1. With maxBins 6 they give binSize 2 and only 5
        // bins.
        binSize = (int)Math.ceil((double)numKeys/calcMaxBins);
        totalBins = (int)Math.ceil((double)numKeys/binSize);

        // A null limit becomes -1, which makes createChildList, keepChild and keepNull all fail,
        // so no child is ever kept.
        this.childrenToReturn = childrenToReturn == null ? -1 : childrenToReturn.longValue();
        startChildSpecified = (childStartVal != null);
        // Without a start value the sentinel is stored but never compared, since keepChild checks
        // startChildSpecified first.
        this.childStartVal = startChildSpecified
                ? childStartVal.longValue()
                : ascending ? Long.MIN_VALUE : Long.MAX_VALUE;
        this.returnAllChildrenInBin = returnAllChildrenInBin != null && returnAllChildrenInBin.booleanValue();
        this.ascending = ascending;

        totalDomains = orderedDomainCounts.domainsLeft();
        // This seeds min and max from the first entry before any bin is produced.
        updateMinMax();
    }

    /**
     * Only the entry under the cursor is looked at. Null entries and a cursor past the end leave
     * min and max unchanged, so both stay null until a non-null value is reached.
     */
    void updateMinMax() {
        if (orderedDomainCounts.pastEnd()) {
            return;
        }

        if (orderedDomainCounts.peekIsNull()) {
            return;
        }

        Long value = orderedDomainCounts.getDomainCountProvider().peekDomain();

        if (minVal == null) {
            minVal = value.longValue();
            maxVal = value.longValue();
        } else {
            if (minVal > value) {
                minVal = value;
            }
            if (maxVal < value) {
                maxVal = value;
            }
        }
    }

    /**
     * Advancing does nothing once the cursor is past the end, so next can advance one step beyond
     * the last entry.
     */
    void incrementIteratorAndUpdateMinMax() {
        if (orderedDomainCounts.pastEnd()) {
            return;
        }
        orderedDomainCounts.next();
        updateMinMax();
    }

    @Override
    public boolean hasNext() {
        return (currIndex < totalBins) && !orderedDomainCounts.pastEnd();
    }

    protected final boolean createChildList(int binLen) {
        return (childrenReturned < childrenToReturn) && binLen > 1;
    }


    /**
     * A null is kept only while under the child limit, only after the start value has been seen
     * when one is given, and only in bins of more than one value.
     */
    private boolean keepNull(int binLen) {
        if(childrenReturned>=childrenToReturn) {
            return false;
        }
        if(startChildSpecified && !foundFirstChild) {
            return false;
        }
        if(binLen<=1) {
            return false;
        }
        return true;
    }

    /**
     * Before the start value is found, each non-matching value is rejected. The first value equal
     * to childStartVal, or the first value at all when none is given, sets foundFirstChild even in
     * a single-value bin where that value itself is not kept.
     */
    private boolean keepChild(int binLen,long value) {
        if(foundFirstChild) {
            return (childrenReturned < childrenToReturn) && binLen > 1;
        }
        // There might be an optimization here where we cutoff the loop once we find the
        // first child.  For now, we just let it run and don't add anything.
        if(startChildSpecified && value!=childStartVal) {
            return false;
        }
        foundFirstChild=true;
        return (childrenReturned < childrenToReturn) && binLen > 1;
    }

    private void maybeAddChild(int binLen,
                               long value,
                               long count,
                               Boolean hasSemanticRole,
                               List<Bin> children
                              ) {
        // keepChild runs before the null-list check so that foundFirstChild still updates in bins
        // that were given no child list.
        boolean keepThisChild = keepChild(binLen,value);
        if (children == null) {
            return;
        }
        // With returnAllChildrenInBin every value of the bin is listed, but only values that pass
        // keepChild count toward the limit.
        if (returnAllChildrenInBin || keepThisChild) {
            children.add(BinnerHelpers.createSingleValueBin(valueToBinObject.convert(value), count, hasSemanticRole));
            if (keepThisChild) {
                childrenReturned++;
            }
        }
    }

    private void maybeAddNull(int binLen,
                               long count,
                               Boolean hasSemanticRole,
                               List<Bin> children
                              ) {
        boolean keep = keepNull(binLen);
        if (children == null) {
            return;
        }
        if (returnAllChildrenInBin || keep) {
            children.add(BinnerHelpers.createSingleValueBin(null, count, hasSemanticRole));
            if (keep) {
                childrenReturned++;
            }
        }
    }

    /**
     * The shorter remainder bin is last in ascending order and first in descending order. With 10
     * entries and binSize 3, ascending gives 3, 3, 3, 1 and descending gives 1, 3, 3, 3.
     */
    private boolean isLastBin() {
        return ascending
                ? (currIndex == totalBins - 1)
                        : (currIndex == 0);
    }

    /**
     * Only the semantic-role container carries the extra flag; for any other container the label
     * is null.
     */
    private Boolean tryGetSemanticRoleLabel() {
        if (orderedDomainCounts instanceof SemanticRoleLabelDomainCountProviderWithFilter) {
            Object ev = ((SemanticRoleLabelDomainCountProviderWithFilter) orderedDomainCounts).peekExtendedDomainValue();
            return ev != null ? (Boolean) ev : null;
        }
        return null;
    }

    @Override
    public Bin next() {
        int len = binSize;

        if (isLastBin() == true) {
            long remainder = totalDomains % binSize;
            if (remainder != 0) {
                // The last bin holds the remainder, limited to the values still left
                len = Math.min((int) remainder, orderedDomainCounts.domainsLeft());
            }
        }


        // No child list is made for single-value bins or once the shared limit is used up; a null
        // list means the bin reports no children.
        List<Bin> children = createChildList(len) ? new ArrayList<Bin>(len) : null;

        // The bin's first entry is read without advancing, since the cursor already sits on it
        // from the constructor or the previous call.
        long count = orderedDomainCounts.peekCount();
        long minCount=count;
        long maxCount=count;

        long firstValue = orderedDomainCounts.getDomainCountProvider().peekDomain();
        boolean firstValueNull=false;
        Boolean firstValueSemanticRoleLabel = catchSemanticRoleLabellingError(this::tryGetSemanticRoleLabel);
        if (orderedDomainCounts.peekIsNull()) {
            maybeAddNull(len,  count, firstValueSemanticRoleLabel, children);
            firstValueNull = true;
        } else {
            maybeAddChild(len,  firstValue, count, firstValueSemanticRoleLabel, children);
        }

        // lastValue keeps the most recent non-null value. When the bin ends on a null,
        // lastValueNull makes the upper bound null instead.
        boolean lastValueNull = firstValueNull;
        long lastValue = firstValue;
        // Iterate across the remaining values of this bin
        for (int i = 1; i < len; i++) {
            // Advancing before reading moves from the bin's first entry to its second and later
            // entries.
            incrementIteratorAndUpdateMinMax();
            // If the container ends early, the bin stops short with the entries read so far.
            if (orderedDomainCounts.pastEnd()) {
                break;
            }
            long currCount = orderedDomainCounts.peekCount();
            minCount=Math.min(minCount,currCount);
            maxCount=Math.max(maxCount,currCount);
            if (orderedDomainCounts.peekIsNull()) {
                maybeAddNull(len, currCount,  catchSemanticRoleLabellingError(this::tryGetSemanticRoleLabel), children);
                lastValueNull = true;
            } else {
                lastValue = orderedDomainCounts.getDomainCountProvider().peekDomain();
                maybeAddChild(len, lastValue, currCount, catchSemanticRoleLabellingError(this::tryGetSemanticRoleLabel), children);
                lastValueNull = false;
            }
            count += currCount;
        }

        // The bin itself carries a semantic-role label only when it holds a single value.
        Boolean semanticRoleLabel = len == 1 ? catchSemanticRoleLabellingError(this::tryGetSemanticRoleLabel) : null;
        int numValuesInBin = len;
        if (orderedDomainCounts.pastEnd() && children != null) {
            // We're done iterating so count what we actually found in this bin
            if (children.size() > 1) {
                numValuesInBin = children.size();
            } else {
                // A bin with at most one child is reported as a single value without children.
                numValuesInBin = 1;
                children = null;
                semanticRoleLabel = firstValueSemanticRoleLabel;
            }
        }

        // Update iteration and keep going
        incrementIteratorAndUpdateMinMax();
        currIndex++;

        // Children gathered before the start value has ever been seen are dropped, so no child
        // list is returned until childStartVal appears.
        if (children != null && !foundFirstChild) {
            children = null;
        }

        // A null first or last entry gives a null bound instead of a converted value. BinStat
        // carries the smallest and largest single-entry counts in the bin.
        return new Bin(!firstValueNull ? valueToBinObject.convert(firstValue) : null, true,
                !lastValueNull ? valueToBinObject.convert(lastValue) : null, true,
                count, numValuesInBin, children, new BinStat(minCount,maxCount), semanticRoleLabel);
    }

    /**
     * Returns the smallest non-null Long the cursor has passed over, or null if none was reached.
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
