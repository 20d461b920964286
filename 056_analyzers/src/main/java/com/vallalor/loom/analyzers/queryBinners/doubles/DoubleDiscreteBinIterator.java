/*
 * Splits an ordered stream of distinct double values, read from a shared
 * DomainCountProviderContainer, into consecutive discrete bins that each hold the same number of
 * values, except one shorter remainder bin. The constructor fixes the bin size and bin count from
 * the values left in the container. Each next() call consumes one bin's worth of values, sums
 * their counts, tracks the smallest and largest count, optionally collects single-value child
 * bins, and then moves the container past the bin. minVal and maxVal widen each time a new
 * non-null value is peeked, so they reflect only the values read so far.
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

/***********************************************************************************************************************
 * The DoubleDiscreteBinIterator allows to bin discrete bins instead of continuous
 * ranges.
 ***********************************************************************************************************************
 */
public class DoubleDiscreteBinIterator extends BinIteratorBase {
    private final long totalDomains;
    private final int totalBins;
    private final int binSize;
    private final long childrenToReturn;
    private final double childStartVal;
    private final boolean returnAllChildrenInBin;

    private Double minVal = null;
    private Double maxVal = null;

    final boolean ascending;

    private boolean startChildSpecified = false;

    long childrenReturned = 0L;
    DomainCountProviderContainer<DoubleDomainCountProvider> orderedDomainCounts;
    int currIndex = 0;

    public DoubleDiscreteBinIterator(int maxBins,
                                     DomainCountProviderContainer<DoubleDomainCountProvider> orderedDomainCounts,
                                     boolean ascending,
                                     @Nullable Long childrenToReturn,
                                     @Nullable Double childStartVal,
                                     @Nullable Boolean returnAllChildrenInBin) {
        this.orderedDomainCounts = orderedDomainCounts;
        int numKeys = orderedDomainCounts.domainsLeft();
        // Capping at the number of values keeps every bin non-empty. Example: 10 values and
        // maxBins 4 give binSize ceil(10/4)=3 and totalBins ceil(10/3)=4, so bins of 3, 3, 3 and 1
        // values. With zero values both divisions are 0/0, which casts to 0, so hasNext is false
        // from the start.
        int calcMaxBins = Math.min(maxBins, numKeys);
        binSize = (int)Math.ceil((double)numKeys / (double)calcMaxBins);
        totalBins = (int)Math.ceil((double)numKeys / (double)binSize);
        // -1 when no limit is given: childrenReturned starts at 0 and is never below -1, so no
        // child list is created, and returnAllChildrenInBin then has no effect either.
        this.childrenToReturn = childrenToReturn == null ? -1L : childrenToReturn;
        startChildSpecified = childStartVal != null;
        // Without a start value, the infinity for the sort direction makes keepChildValue accept
        // every value.
        this.childStartVal = startChildSpecified ?
                childStartVal :
                ascending ?
                        Double.NEGATIVE_INFINITY :
                        Double.POSITIVE_INFINITY;
        this.returnAllChildrenInBin = returnAllChildrenInBin == null ? false : returnAllChildrenInBin;
        this.ascending = ascending;
        // Kept to size the remainder bin in next(), since domainsLeft changes as the container
        // advances.
        this.totalDomains = orderedDomainCounts.domainsLeft();

        // Seeds minVal and maxVal from the first value, so they are set even if next() is never
        // called.
        if (!orderedDomainCounts.pastEnd()) {
            updateMinMax();
        }
    }

    @Override
    public boolean hasNext() {
        return currIndex < totalBins && !orderedDomainCounts.pastEnd();
    }



    protected final boolean createChildList(int binLen) {
        // Single-value bins never get a child list, and none is made once the child quota is used
        // up.
        return childrenReturned < childrenToReturn && binLen > 1;
    }

    protected final boolean keepChildValue(double val) {
        return ascending ?
            val >= childStartVal :
            val <= childStartVal;

    }

    private boolean keepChild(int binLen, double value) {
        return childrenReturned < childrenToReturn && binLen > 1 && keepChildValue(value);
    }

    private void maybeAddChild(int binLen, double value, long count, Boolean hasSemanticRole, List<Bin> children){
        boolean keepThisChild = keepChild(binLen, value);
        // With returnAllChildrenInBin, every value in a bin that has a list is added, but only
        // values passing keepChild count toward the quota.
        if (children != null && (returnAllChildrenInBin || keepThisChild)){
            children.add(BinnerHelpers.createSingleValueBin(value, count, hasSemanticRole));
            if (keepThisChild){
                childrenReturned++;
            }
        }
    }

    private boolean isLastBin() {
        // The shorter remainder bin sits at index totalBins-1 when ascending and at index 0 when
        // descending.
        return ascending ?
                currIndex == totalBins - 1 :
                currIndex == 0;
    }

    void updateMinMax() {
        // Values at the end of the container, or null entries, leave the tracked range unchanged.
        if (orderedDomainCounts.pastEnd() || orderedDomainCounts.peekIsNull()){
            return;
        }
        double val = orderedDomainCounts.getDomainCountProvider().peekDomain();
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

    private void incrementIteratorAndUpdateMinMax() {
        // Guard so next() is never called on a container that is already past its end.
        if (orderedDomainCounts.pastEnd()) {
            return;
        }
        orderedDomainCounts.next();
        updateMinMax();
    }

    private Boolean tryGetSemanticRoleLabel() {
        // Only this container type supplies an extended value; every other type, or a null value,
        // gives a null label.
        if (orderedDomainCounts instanceof SemanticRoleLabelDomainCountProviderWithFilter) {
            Object extendedDomainValue = ((SemanticRoleLabelDomainCountProviderWithFilter)orderedDomainCounts).peekExtendedDomainValue();
            if (extendedDomainValue != null) {
                return (Boolean) extendedDomainValue;
            }
        }
        return null;
    }

    @Override
    public Bin next() {
        int len = binSize;

        if (isLastBin()) {
            // Example: totalDomains 10 and binSize 3 leave remainder 1, so this bin reads one
            // value; a remainder of 0 keeps the full size.
            long remainder = totalDomains % binSize;
            if (remainder != 0) {
                len = (int) remainder;
            }
        }

        List<Bin> children = createChildList(len) ?
                new ArrayList<>(len) :
                null;

        // The first value's count seeds the running total and both count extremes.
        long count = orderedDomainCounts.peekCount();
        long minCount = count;
        long maxCount = count;

        double firstValue = orderedDomainCounts.getDomainCountProvider().peekDomain();
        // Saved so the label can be restored if the bin later collapses to a single value.
        Boolean firstValueSemanticRoleLabel = catchSemanticRoleLabellingError(this::tryGetSemanticRoleLabel);

        maybeAddChild(
                len,
                firstValue,
                count,
                firstValueSemanticRoleLabel,
                children);



        double lastValue = firstValue;
        // The first value was already peeked, so each pass advances before reading and stops early
        // if the container runs out.
        for (int i=1; i<len; i++) {
            incrementIteratorAndUpdateMinMax();
            if (orderedDomainCounts.pastEnd()) {
                break;
            }
            double domain = orderedDomainCounts.getDomainCountProvider().peekDomain();
            lastValue = domain;
            long currCount = orderedDomainCounts.peekCount();
            minCount = Math.min(minCount, currCount);
            maxCount = Math.max(maxCount, currCount);
            count += currCount;
            maybeAddChild(
                    len,
                    domain,
                    currCount,
                    catchSemanticRoleLabellingError(this::tryGetSemanticRoleLabel),
                    children);
        }


        // A single-value bin takes its label from the current position, which is still the first
        // value because the loop did not run.
        Boolean semanticRoleLabel = len == 1 ?
                catchSemanticRoleLabellingError(this::tryGetSemanticRoleLabel) :
                null;

        int numValuesInBin = len;
        // If the container ran out mid-bin, the value count becomes the number of children
        // collected; one or no children turns it into a single-value bin without a list, carrying
        // the first value's label. Bins without a list keep len.
        if (orderedDomainCounts.pastEnd() && children != null) {
            if (children.size() > 1) {
                numValuesInBin = children.size();
            } else {
                numValuesInBin = 1;
                children = null;
                semanticRoleLabel = firstValueSemanticRoleLabel;
            }
        }

        // Moves past the bin's last value so the following call starts on an unread value.
        incrementIteratorAndUpdateMinMax();
        currIndex++;


        // A bin whose last value lies before the child start value in sort order drops its
        // children, even though those already counted toward the quota.
        if (children != null && !keepChildValue(lastValue)) {
            children = null;
        }

        BinStat binStat = new BinStat(minCount, maxCount);
        // Both ends are inclusive because the bin covers exactly the values it read.
        return new Bin(
                firstValue,
                true,
                lastValue,
                true,
                count,
                numValuesInBin,
                children,
                binStat,
                semanticRoleLabel);

    }

    @Override
    public Object getMinVal() {
        // Null until a non-null value has been peeked.
        return minVal;
    }

    @Override
    public Object getMaxVal() {
        return maxVal;
    }
}
