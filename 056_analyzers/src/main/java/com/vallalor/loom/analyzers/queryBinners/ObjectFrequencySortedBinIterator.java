/*
 * Groups domain entries, read in order from a shared container cursor, into at most maxBins bins
 * of equal size; one bin holds any remainder. Each next() consumes one bin's entries, summing
 * their counts and tracking min and max counts. It can also build single-value child bins for a
 * paged window chosen by childStartVal and childrenToReturn. Every non-null domain value visited
 * is folded into a running comparator min and max, which the getters swap when descending. Because
 * next() moves the container cursor in place, bins can only be taken in sequence.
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

import javax.annotation.Nullable;

public class ObjectFrequencySortedBinIterator<T, P extends ObjectColumnProvider<T>> extends BinIteratorBase {

    final private long totalDomains;
    final private int totalBins;
    final private int binSize;
    final private long childrenToReturn;
    final private T childStartVal;
    final private boolean returnAllChildrenInBin;
    final private Comparator<T> comparator;
    final boolean ascending;

    private boolean foundFirstChild = false;
    private T minVal = null;
    private T maxVal = null;
    private boolean minValIsNull = false;
    long childrenReturned = 0;

    DomainCountProviderContainer<ObjectDomainCountProvider<T, P>> orderedDomainCounts;
    int currIndex = 0;

    public ObjectFrequencySortedBinIterator(int maxBins, DomainCountProviderContainer orderedDomainCounts,
                                            Comparator<T> comparator, boolean ascending,
                                            @Nullable Long childrenToReturn, @Nullable T childStartVal,
                                            @Nullable Boolean returnAllChildrenInBin) {

        this.orderedDomainCounts = orderedDomainCounts;
        this.comparator = comparator;

        int numKeys = orderedDomainCounts.domainsLeft();
        // Clamping stops bins from outnumbering keys. Example: 10 keys and maxBins 4 give binSize
        // ceil(10/4)=3 and totalBins ceil(10/3)=4, so the bins hold 3, 3, 3 and 1 entries.
        maxBins = Math.min(maxBins, numKeys);
        this.binSize = (int) Math.ceil(((double)numKeys)/maxBins);
        this.totalBins = (int) Math.ceil(((double)numKeys)/this.binSize);
        this.childrenToReturn = childrenToReturn == null ? -1 : childrenToReturn.longValue();
        this.childStartVal = childStartVal;
        this.returnAllChildrenInBin = returnAllChildrenInBin != null && returnAllChildrenInBin.booleanValue();
        this.ascending = ascending;

        // Captured before any entry is consumed; next() uses it to size the remainder bin.
        this.totalDomains = orderedDomainCounts.domainsLeft();

        // Seeds min and max from the first entry before any bin is taken.
        this.updateMinMax();
    }

    @Override
    public boolean hasNext() {
        // Ends after totalBins bins, or earlier if the container runs out of entries.
        return (currIndex < this.totalBins) && !orderedDomainCounts.pastEnd();
    }

    /**
     * A child list is only worth allocating when the page budget is not spent and the bin holds
     * more than one value.
     */
    protected final boolean createChildList(int binLen) {
        return (childrenReturned < childrenToReturn) && (binLen > 1);
    }

    /**
     * Once the budget is spent, nothing is kept. Before the first child is found, entries are
     * skipped until one compares equal to childStartVal; any entry qualifies when childStartVal is
     * null. That entry sets foundFirstChild even in a single-value bin, where no child is kept.
     */
    private boolean keepChild(int binLen, T value) {
        if (childrenReturned >= childrenToReturn) {
            return false;
        } else if (foundFirstChild) {
            return binLen > 1;
        } else {
            if ((childStartVal != null) && (comparator.compare(value, childStartVal) != 0)) {
                return false;
            }

            foundFirstChild = true;
            return binLen > 1; // can't have children in bin of singleton only
        }
    }

    private void maybeAddChild(int binLen, T value, long count,
                               Boolean hasSemanticRole,
                               List<Bin> children) {
        boolean keepThisChild = keepChild(binLen, value);
        // With no list there is nothing to add. Otherwise a child is added if it is kept, or if
        // every value in the bin must be returned.
        if (children == null || !(returnAllChildrenInBin || keepThisChild)) {
            return;
        }
        children.add(BinnerHelpers.createSingleValueBin(value, count, hasSemanticRole));
        if (keepThisChild) {
            // only children that were asked for count toward the page
            childrenReturned++;
        }
    }


    /**
     * When ascending, the bin with the highest index is last. When descending, index 0 counts as
     * last, so the short remainder bin comes first. Example: 10 keys, binSize 3 descending gives
     * sizes 1, 3, 3, 3.
     */
    private boolean isLastBin() {
        return this.ascending ? (currIndex == (this.totalBins - 1)) : (currIndex == 0);
    }


    private void updateMinMax() {
        if (orderedDomainCounts.pastEnd() || orderedDomainCounts.peekIsNull()) {
            return;
        }

        T value = orderedDomainCounts.getDomainCountProvider().peekDomain();
        if (this.minVal == null) {
            this.minVal = value;
            this.maxVal = value;
        } else {
            // On a tie, min keeps its old value and max takes the new value; both are equal either
            // way.
            minVal = (comparator.compare(this.minVal, value) > 0) ? value : minVal;
            maxVal = (comparator.compare(this.maxVal, value) > 0) ? maxVal : value;
        }
    }

    /**
     * Does nothing once past the end; otherwise it advances and folds the new current value into
     * min and max.
     */
    private void incrementIteratorAndUpdateMinMax() {
        if (orderedDomainCounts.pastEnd()) {
            return;
        }

        orderedDomainCounts.next();
        this.updateMinMax();
    }

    /**
     * Returns a label only for the semantic-role filtering container when its current extended
     * value is non-null; in every other case it returns null.
     */
    private Boolean tryGetSemanticRoleLabel() {
        if (orderedDomainCounts instanceof SemanticRoleLabelDomainCountProviderWithFilter) {
            Object extendedDomainValue = ((SemanticRoleLabelDomainCountProviderWithFilter)orderedDomainCounts)
                    .peekExtendedDomainValue();
            if (extendedDomainValue != null) {
                return (Boolean) extendedDomainValue;
            }
        }
        return null;
    }

    @Override
    public Bin next() {
        int len = binSize;
        if (this.isLastBin()) {
            // Example: 10 domains with binSize 3 leave remainder 1, so the last bin takes 1 entry,
            // capped by the entries actually left.
            long remainder = this.totalDomains % binSize;
            if (remainder != 0) {
                len = Math.min((int)remainder, orderedDomainCounts.domainsLeft());
            }
        }

        List<Bin> children = this.createChildList(len) ? new ArrayList<>(len) : null;
        // The first entry is read here, so the loop below starts at i = 1 and must advance before
        // each read.
        long count = orderedDomainCounts.peekCount();
        long minCount = count;
        long maxCount = count;

        // Folding the current entry again leaves min and max unchanged if it was already counted.
        updateMinMax();
        T firstValue = null;
        // Kept separately so it can become the bin's label if the bin collapses to one value
        // below.
        Boolean firstValueSemanticRoleLabel = this.catchSemanticRoleLabellingError(this::tryGetSemanticRoleLabel);
        if(!orderedDomainCounts.peekIsNull()) {
            firstValue = orderedDomainCounts.getDomainCountProvider().peekDomain();
        }
        this.maybeAddChild(len, firstValue, count, firstValueSemanticRoleLabel, children);
        T lastValue = firstValue;

        for (int i = 1; i < len; ++i) {
            incrementIteratorAndUpdateMinMax();
            // Ends the bin early when the container has fewer entries than len.
            if (orderedDomainCounts.pastEnd()) {
                break;
            }

            T domain = orderedDomainCounts.getDomainCountProvider().peekDomain();

            // A null domain does not move lastValue, so the bin's end bound stays on the last
            // non-null value. The null itself still becomes a null child.
            if (!orderedDomainCounts.peekIsNull()) {
                lastValue = domain;
            }

            long currCount = orderedDomainCounts.peekCount();
            minCount= Math.min(minCount, currCount);
            maxCount = Math.max(maxCount, currCount);
            count += currCount;
            T val = null;
            if (!orderedDomainCounts.peekIsNull()) {
                val = domain;
            }

            this.maybeAddChild(len, val, currCount,
                    this.catchSemanticRoleLabellingError(this::tryGetSemanticRoleLabel), children);
        }

        // Read while the cursor still sits on the bin's only entry; larger bins get no label.
        Boolean semanticRoleLabel = (len == 1) ? this.catchSemanticRoleLabellingError(this::tryGetSemanticRoleLabel) : null;
        int numValuesInBin = len;
        // If the container ran out, a list with several children gives the real value count.
        // Otherwise the bin is reported as a single value with no children and the first value's
        // label.
        if (orderedDomainCounts.pastEnd() && children != null) {
            if (children.size() > 1) {
                numValuesInBin = children.size();
            } else {
                numValuesInBin = 1;
                children = null;
                semanticRoleLabel = firstValueSemanticRoleLabel;
            }
        }

        // Moves the cursor onto the next bin's first entry, which the next call's first peek
        // depends on.
        incrementIteratorAndUpdateMinMax(); // must be penultimate, after performing any counts
        currIndex += 1;

        // if we didn't find the first child, then children not on the last page!
        if (children != null && !foundFirstChild) {
            children = null;
        }
        return new Bin(
                firstValue, // keep any null visible
                true, // always inclusive
                lastValue,
                true,
                count,
                numValuesInBin,
                children,
                new BinStat(minCount, maxCount),
                semanticRoleLabel); // only set for bin of singleton
    }

    public int getTotalBins() {
        return this.totalBins;
    }

    @Override
    public T getMinVal() {
        // Descending order walks values in reverse, so the comparator's max is reported as the
        // minimum.
        return this.ascending ? this.minVal : this.maxVal;
    }

    @Override
    public T getMaxVal() {
        return this.ascending ? this.maxVal : this.minVal;
    }
}
