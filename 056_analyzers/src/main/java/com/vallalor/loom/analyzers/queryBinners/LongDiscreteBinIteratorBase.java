/*
 * Walks a cursor over ordered long domain counts and groups consecutive values into roughly
 * equal-sized discrete bins, one bin per next call. Bin size and bin count are fixed in the
 * constructor from the number of values left and the bin limit. Each next consumes its values from
 * the shared cursor and tracks running minimum and maximum values. It can also attach single-value
 * child bins, limited by a paging quota and a start value.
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

public class LongDiscreteBinIteratorBase<T extends LongDomainCountProviderBase<U>, U extends LongColumnProvider>
        extends BinIteratorBase {
    private final LongValueToBinObject valueToBinObject;
    private final long totalDomains;
    private final int totalBins;
    private final int binSize;
    private final long childrenToReturn;
    private final long childStartVal;
    private final boolean returnAllChildrenInBin;
    private final boolean ascending;

    private long childrenReturned = 0;
    private int currIndex = 0;

    private boolean startChildSpecified = false;


    private Long minVal = null;
    private boolean minValIsNull = false;
    private Long maxVal = null;
    private boolean maxValNull = false;
    /**
     * Shared cursor: the constructor reads its size and first value, and each next advances it
     * past the values it puts in a bin.
     */
    protected final DomainCountProviderContainer<T> orderedDomainCounts;


    public LongDiscreteBinIteratorBase(int maxBins, DomainCountProviderContainer<T> orderedDomainCounts,
            boolean ascending, LongValueToBinObject valueToBinObject, @Nullable Long childrenToReturn,
            @Nullable Long childStartVal, @Nullable Boolean returnAllChildrenInBin) {
        this.valueToBinObject = valueToBinObject;
        this.orderedDomainCounts = orderedDomainCounts;
        int numKeys = orderedDomainCounts.domainsLeft();
        int calcMaxBins = Math.min(maxBins, numKeys);
        // Example: 10 values and maxBins 4 give binSize ceil(2.5)=3 and totalBins ceil(10/3)=4,
        // and the last bin holds 10 % 3 = 1 value. With no values, both divisions are 0/0.0; the
        // resulting NaN casts to 0, so hasNext is false from the start.
        this.binSize = (int) Math.ceil(numKeys / (double) calcMaxBins);
        this.totalBins = (int) Math.ceil(numKeys / (double) binSize);
        // Null means no children: with -1, the quota check childrenReturned < childrenToReturn
        // never passes.
        this.childrenToReturn = childrenToReturn == null ? -1 : childrenToReturn;
        this.startChildSpecified = childStartVal != null;
        // Without a start value, the extreme for the direction makes keepChildValue accept every
        // value.
        this.childStartVal =
                startChildSpecified ? childStartVal : (ascending ? Long.MIN_VALUE : Long.MAX_VALUE);
        this.returnAllChildrenInBin = returnAllChildrenInBin != null && returnAllChildrenInBin;
        this.ascending = ascending;
        this.totalDomains = orderedDomainCounts.domainsLeft();
        // Records the first value so that min and max include it; later values are added as the
        // cursor advances.
        updateMinMax();
    }

    @Override
    public boolean hasNext() {
        return currIndex < totalBins && !orderedDomainCounts.pastEnd();
    }

    protected final boolean createChildList(int binLen) {
        // A child list is made only when the quota still has room and the bin holds more than one
        // value.
        return childrenReturned < childrenToReturn && binLen > 1;
    }

    protected final boolean keepChildValue(long val) {
        return this.ascending ? val >= childStartVal : val <= childStartVal;
    }

    private boolean keepChild(int binLen, long value) {
        return childrenReturned < childrenToReturn && binLen > 1 && keepChildValue(value);
    }

    private void maybeAddChild(int binLen, long value, long count, Boolean hasSemanticRole,
            List<Bin> children) {
        boolean keepThisChild = keepChild(binLen, value);
        // With returnAllChildrenInBin set, every value is added once a list exists, but only
        // values passing keepChild use up the quota.
        if (children != null && (returnAllChildrenInBin || keepThisChild)) {
            children.add(BinnerHelpers.createSingleValueBin(valueToBinObject.convert(value), count,
                    hasSemanticRole));
            if (keepThisChild) {
                childrenReturned += 1;
            }
        }
    }

    private boolean isLastBin() {
        // When ascending, the short remainder bin is the final one; when descending, it is the
        // first one returned.
        return ascending ? currIndex == totalBins - 1 : currIndex == 0;
    }

    private void updateMinMax() {
        // Null domains are skipped, so min and max stay null until a non-null value is reached.
        if (orderedDomainCounts.pastEnd() || orderedDomainCounts.peekIsNull()) {
            return;
        }
        Long value = orderedDomainCounts.getDomainCountProvider().peekDomain();
        if (minVal == null) {
            minVal = value;
            maxVal = value;
            return;
        }
        if (minVal > value) {
            minVal = value;
        }

        if (maxVal < value) {
            maxVal = value;
        }
    }

    private void incrementIteratorAndUpdateMinMax() {
        if (orderedDomainCounts.pastEnd()) {
            return;
        }
        orderedDomainCounts.next();
        updateMinMax();
    }

    private Boolean tryGetSemanticRoleLabel() {
        // Only this container type carries labels; others give null. A non-Boolean extended value
        // throws ClassCastException, which catchSemanticRoleLabellingError records as a not-ready
        // error.
        if (orderedDomainCounts instanceof SemanticRoleLabelDomainCountProviderWithFilter) {
            Object extendedDomainValue =
                    ((SemanticRoleLabelDomainCountProviderWithFilter) orderedDomainCounts).peekExtendedDomainValue();
            if (extendedDomainValue != null) {
                return (Boolean) extendedDomainValue;
            }
        }

        return null;
    }

    @Override
    public Bin next() {
        int len = binSize;
        // Example: 10 values with binSize 3 make this bin 10 % 3 = 1 long; a zero remainder keeps
        // the full size.
        if (isLastBin()) {
            long remainder = totalDomains % binSize;
            if (remainder != 0) {
                len = (int) remainder;
            }
        }

        List<Bin> children = createChildList(len) ? new ArrayList<>(len) : null;
        // Assumes hasNext returned true, so the cursor sits on this bin's first value.
        long count = orderedDomainCounts.peekCount();
        long minCount = count;
        long maxCount = count;

        long firstValue = orderedDomainCounts.getDomainCountProvider().peekDomain();
        Boolean firstValueSemanticRoleLabel =
                catchSemanticRoleLabellingError(this::tryGetSemanticRoleLabel);
        maybeAddChild(len, firstValue, count, firstValueSemanticRoleLabel, children);

        long lastValue = firstValue;
        // Each pass advances first and then reads, so the cursor ends on the bin's last value.
        // Reaching the end early leaves the bin with fewer than len values.
        for (int i = 1; i < len; i++) {

            incrementIteratorAndUpdateMinMax();
            if (orderedDomainCounts.pastEnd()) {
                break;
            }

            long domain = orderedDomainCounts.getDomainCountProvider().peekDomain();
            lastValue = domain;
            long currCount = orderedDomainCounts.peekCount();
            minCount = Math.min(minCount, currCount);
            maxCount = Math.max(maxCount, currCount);
            count += currCount;
            maybeAddChild(len, domain, currCount,
                    catchSemanticRoleLabellingError(this::tryGetSemanticRoleLabel), children);
        }

        // Only a one-value bin gets its own label. Because the loop did not run, the cursor still
        // sits on that value.
        Boolean semanticRoleLabel =
                len == 1 ? catchSemanticRoleLabellingError(this::tryGetSemanticRoleLabel) : null;

        int numValuesInBin = len;
        // At the end of the data, a bin with a child list takes its value count from that list
        // instead of len.
        if (orderedDomainCounts.pastEnd() && children != null) {
            if (children.size() > 1) {
                numValuesInBin = children.size();
            } else {
                /*
                 If there's only one value in the bin, drop the child list and
                 use the first value's label for the main bin.
                 */
                numValuesInBin = 1;
                children = null;
                semanticRoleLabel = firstValueSemanticRoleLabel;
            }
        }

        // Moves the cursor onto the next bin's first value so that the following next call can
        // peek it directly.
        this.incrementIteratorAndUpdateMinMax();
        this.currIndex += 1;

        // Children are dropped when the bin's last value lies before the start value in the
        // iteration direction, e.g. ascending with start 50 and last value 40.
        if (children != null && !keepChildValue(lastValue)) {
            children = null;
        }

        return new Bin(valueToBinObject.convert(firstValue), true, valueToBinObject.convert(lastValue),
                true, count, numValuesInBin, children, new BinStat(minCount, maxCount),
                semanticRoleLabel);
    }

    @Override
    public Object getMinVal() {
        // Covers only the values the cursor has reached so far.
        return minVal;
    }

    @Override
    public Object getMaxVal() {
        return maxVal;
    }
}
