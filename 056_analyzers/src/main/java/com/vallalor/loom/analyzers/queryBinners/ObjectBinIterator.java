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

import javax.annotation.Nullable;

/**
 * Groups object domain values, in container order, into up to maxBins contiguous bins; min, max
 * and the child cutoff follow the comparator.
 */
public class ObjectBinIterator<T,P extends ObjectColumnProvider<T>> extends BinIteratorBase {

    private final long totalDomains;
    private final int totalBins;
    private final int binSize;
    private final long childrenToReturn;
    private final T childStartVal; // used to cut off sub-bin values.. if null, include all
    private final boolean returnAllChildrenInBin;
    private final Comparator<T> comparator;
    final boolean ascending;


    private T minVal = null;
    private T maxVal = null;

    // current state of the iterator
    long childrenReturned = 0;
    DomainCountProviderContainer<ObjectDomainCountProvider<T,P>> orderedDomainCounts;
    int currIndex = 0;  // Current Bin


    public ObjectBinIterator(
            int maxBins,
            DomainCountProviderContainer orderedDomainCounts,
            Comparator<T> comparator,
            boolean ascending,
            @Nullable Long childrenToReturn,
            @Nullable T childStartVal,
            @Nullable Boolean returnAllChildrenInBin) {
        this.orderedDomainCounts = orderedDomainCounts;
        this.comparator = comparator;

        int numKeys = orderedDomainCounts.domainsLeft();
        int calcMaxBins = Math.min(maxBins, numKeys);
        // No keys or a non-positive maxBins yields zero bins, so hasNext() is false. Otherwise 7
        // keys with maxBins 3 give binSize 3 and totalBins 3 (3+3+1).
        if (calcMaxBins <= 0) {
            binSize = 0;
            totalBins = 0;
        } else {
            binSize = (int) Math.ceil((double) numKeys / calcMaxBins);
            totalBins = (int) Math.ceil((double) numKeys / binSize);
        }

        // A null limit becomes -1, so no child lists are ever built.
        this.childrenToReturn = childrenToReturn == null ? -1 : childrenToReturn;
        this.childStartVal = childStartVal;

        this.returnAllChildrenInBin = returnAllChildrenInBin != null && returnAllChildrenInBin;
        this.ascending = ascending;

        totalDomains = orderedDomainCounts.domainsLeft();
        // Seeds min and max from the first value before any bin is produced.
        updateMinMax();
    }

    /**
     * Null entries are skipped, so min and max cover only non-null values and stay null if there
     * are none.
     */
    private void updateMinMax() {
        if (orderedDomainCounts.pastEnd()) {
            return;
        }

        if (orderedDomainCounts.peekIsNull()) {
            return;
        }

        T value = orderedDomainCounts.getDomainCountProvider().peekDomain();

        if (minVal == null) {
            minVal = value;
            maxVal = value;
        } else {
            // update min/max vals if we are into new territory
            minVal = comparator.compare(minVal, value) > 0 ? value : minVal;
            maxVal = comparator.compare(maxVal, value) > 0 ? maxVal : value;
        }
    }

    private void incrementIteratorAndUpdateMinMax() {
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

    // Default behavior fills in child elements as long as the number hasn't gone over the limit
    protected final boolean createChildList(int binLen) {
        return (childrenReturned < childrenToReturn) && binLen > 1; // len == 1, no children
    }

    // Default behavior is to consider all children values
    protected final boolean keepChildValue(T val) {
        if(childStartVal==null) {
            return true;
        }
        // Keeps values at or after childStartVal by the comparator; the ascending flag does not
        // change this test.
        return (comparator.compare(val, childStartVal) >= 0);
    }

    // Determines if the child should be returned based on the specified limits
    private boolean keepChild(int binLen,T value) {
        return (childrenReturned < childrenToReturn) && binLen > 1 && keepChildValue(value);
    }

    // Adds the child if there are spaces still available
    private void maybeAddChild(int binLen,
                               T value,
                               long count,
                               Boolean hasSemanticRole,
                               List<Bin> children) {
        boolean keepThisChild = keepChild(binLen,value);
        if (children == null) {
            return;
        }
        if (returnAllChildrenInBin || keepThisChild) {
            children.add(BinnerHelpers.createSingleValueBin(value, count, hasSemanticRole));
            if (keepThisChild) {
                // Children added only because of returnAllChildrenInBin do not count toward the
                // limit.
                childrenReturned++;
            }
        }
    }

    /**
     * When descending, the remainder bin is the first one emitted, at index 0.
     */
    private boolean isLastBin() {
        return ascending
                ? (currIndex == totalBins - 1)
                : (currIndex == 0);
    }

    private Boolean tryGetSemanticRoleLabel() {
        if (orderedDomainCounts instanceof SemanticRoleLabelDomainCountProviderWithFilter) {
            Object ev = ((SemanticRoleLabelDomainCountProviderWithFilter) orderedDomainCounts).peekExtendedDomainValue();
            return ev != null ? (Boolean) ev : null;
        }
        return null;
    }

    /*
     Generic enumeration of objects
     Bins are assigned by iterating through a list of values ascending or descending (specified in creation).
     Values are bucketed together based on the number of bins required (specified in creation).
        We iterate across a list of values grouping these together until the size of the group matches the
     required bin size.  The first/last values in the group are then specified along with the count of rows across
     those values.
        Values are represented with objects.  The passed in comparator determines the min/max values and
     where child values start.
    */
    @Override
    public Bin next() {
        int len = binSize;

        if (isLastBin() == true) {  // final bin may need to be adjusted length
            long remainder = totalDomains % binSize;
            if (remainder != 0) {
                // Not capped by the values left; the loop's end-of-data break covers any
                // shortfall.
                len = (int) remainder;
            }
        }

        List<Bin> children = createChildList(len) ? new ArrayList<Bin>(len) : null;

        long count = orderedDomainCounts.peekCount();
        // Repeats the update for the current value; this is harmless because min and max do not
        // change for a value already seen.
        updateMinMax();
        long minCount = count;
        long maxCount = count;
        T firstValue = orderedDomainCounts.getDomainCountProvider().peekDomain();

        Boolean firstValueSemanticRoleLabel = catchSemanticRoleLabellingError(this::tryGetSemanticRoleLabel);
        maybeAddChild(len,  firstValue, count, firstValueSemanticRoleLabel, children);
        T lastValue = firstValue;

        // Iterate across the remaining values of this bin
        for (int i = 1; i < len; i++) {
            incrementIteratorAndUpdateMinMax();
            if (orderedDomainCounts.pastEnd()) {
                break;
            }
            T domain = orderedDomainCounts.getDomainCountProvider().peekDomain();
            lastValue = domain;
            long currCount = orderedDomainCounts.peekCount();
            minCount = Math.min(minCount, currCount);
            maxCount = Math.max(maxCount, currCount);
            count += currCount;
            maybeAddChild(len, domain, currCount, catchSemanticRoleLabellingError(this::tryGetSemanticRoleLabel), children);
        }

        // Only a single-value bin carries a label, read while still positioned on that value.
        Boolean semanticRoleLabel = len == 1 ? catchSemanticRoleLabellingError(this::tryGetSemanticRoleLabel) : null;
        int numValuesInBin = len;
        // Once data runs out, the count reflects the children actually collected; one or none
        // makes a plain single-value bin.
        if (orderedDomainCounts.pastEnd() && children != null) {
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

        // If the bin's last value sorts before childStartVal, its children are dropped, even ones
        // kept via returnAllChildrenInBin.
        if (children != null && !keepChildValue(lastValue)) {
            children = null;
        }

        return new Bin(firstValue, true, lastValue, true, count, numValuesInBin, children,
                new BinStat(minCount, maxCount), semanticRoleLabel);
    }

    public int getTotalBins() {
        return totalBins;
    }

    //TODO: this is where you can have dragons appear.   We need to figure out what is the correct
    // thing to do for types that don't have notion of min/max (like string) ignored  vs ascending/descending order.
    // e.g. a column sorted in descending order -- then reversed (%-1).. what should that mean for string?
    // Let's do the simple thing for now.. if we need to change it..then so be it.
    @Override
    public T getMinVal() {
        // When descending, the two swap: getMinVal returns the comparator's largest value.
        return ascending ? minVal : maxVal;
    }

    @Override
    public T getMaxVal() {
        return ascending ? maxVal : minVal;
    }
}
