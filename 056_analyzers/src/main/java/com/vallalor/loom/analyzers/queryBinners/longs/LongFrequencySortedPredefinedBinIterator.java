package com.vallalor.loom.analyzers.queryBinners.longs;

import com.vallalor.loom.analyzers.api.Bin;
import com.vallalor.loom.analyzers.api.BinStat;
import com.vallalor.loom.analyzers.baseBinners.BinnerHelpers;
import com.vallalor.loom.analyzers.providerHelpers.DomainCountProviderContainer;
import com.vallalor.loom.analyzers.providerHelpers.LongDomainCountProviderBase;
import com.vallalor.loom.analyzers.providerHelpers.SemanticRoleLabelDomainCountProviderWithFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Predefined-interval binning when domain values arrive sorted by frequency. Comparisons use each
 * value's position in that order, not its numeric value, so bin boundaries only match when they
 * are themselves domain values.
 */
public class LongFrequencySortedPredefinedBinIterator<T extends LongDomainCountProviderBase>
        extends LongPredefinedBinIterator<T> {

    // TODO: currently, this code can only put c domain values into a bin, where c is int. This code needs to be
    // reworked so that it can process as many domain values as long so that when binning is done over query results,
    // the number of domain values does not need to fit into int space.
    Map<Long, Integer> domainValueIndex = new HashMap<>();
    // setting to -1 currently for default. However we may want this to
    // null if no start value is provided - and not to start at the beginning
    int childStartIndex = -1;
    /**
     * Parallel arrays: domainValues[i] and domainCounts[i] describe the i-th value in provider
     * order.
     */
    private long[] domainValues;
    private long[] domainCounts;
    /**
     * Number of values actually copied. This can be less than the array length if the provider
     * ends early.
     */
    private int providedDomainValues;
    private Map<Long, Boolean> semanticRoleLabels = new HashMap<>();
    /**
     * Position of the next value to assign to a bin. It carries over between eatBin calls.
     */
    int currDomainIndex = 0;

    public LongFrequencySortedPredefinedBinIterator(List binIntervals,
                                                    boolean startInclusive,
                                                    boolean endInclusive,
                                                    DomainCountProviderContainer<T> orderedDomainCounts,
                                                    boolean ascending,
                                                    @Nullable Long childrenToReturn,
                                                    @Nullable Long childStartVal,
                                                    @Nullable Boolean returnAllChildrenInBin) {
        super(binIntervals, startInclusive, endInclusive, orderedDomainCounts, ascending, childrenToReturn, childStartVal, returnAllChildrenInBin);
        setUpFrequencyCounts();
    }

    private void setUpFrequencyCounts() {
        // All remaining values are copied up front, which consumes the provider before any bin is
        // built.
        int countDomainVals = orderedDomainCounts.domainsLeft();
        domainValues = new long[countDomainVals];
        domainCounts = new long[countDomainVals];
        int domainIndex;
        for (domainIndex = 0;!orderedDomainCounts.pastEnd() && domainIndex < countDomainVals; domainIndex++) {
            long domainValue = orderedDomainCounts.getDomainCountProvider().peekDomain();
            long domainFrequency = orderedDomainCounts.peekCount();
            domainValues[domainIndex] = domainValue;
            domainCounts[domainIndex] = domainFrequency;
            domainValueIndex.put(domainValue, domainIndex);
            // childStartIndex stays -1 if the start value never appears, and keepChildValue then
            // keeps every value.
            if (domainValue == childStartVal) {
                childStartIndex = domainIndex;
            }
            orderedDomainCounts.next();
        }
        providedDomainValues = domainIndex;
        labelSemanticRoles();
    }

    private void labelSemanticRoles() {
        /**
         *
         * We now need to label domain values ONLY IF they are to be returned to the client.
         * The only values not labeled are at the end beyond the final bin.
         */
        if (orderedDomainCounts instanceof SemanticRoleLabelDomainCountProviderWithFilter) {
            // TODO: fix below to run over the bin intervals to determine domain values to label
            long startValueOfFirstBin = BinnerHelpers.convertDoubleToLong(binIntervals.get(0).doubleValue());
            // Labelling covers values from the first bin's start to the last bin's start. Values
            // past that point are left unlabelled.
            long startValueOfLastBin = getBinIntervalBoundary(binIntervals.size() - 1);

            // If either boundary is absent from the data, no labels are requested and
            // semanticRoleLabels stays empty.
            if (domainValueIndex.containsKey(startValueOfFirstBin) && domainValueIndex.containsKey(startValueOfLastBin)) {
                int startIndex = domainValueIndex.get(startValueOfFirstBin);
                int lastBinStartIndex = domainValueIndex.get(startValueOfLastBin);
                List<Long> domainsForLabelling = new ArrayList<>();
                for (int i = startIndex; i <= lastBinStartIndex; i++) {
                    domainsForLabelling.add(domainValues[i]);
                }
                ((SemanticRoleLabelDomainCountProviderWithFilter) orderedDomainCounts).doLabelling(domainsForLabelling.toArray());
                semanticRoleLabels = ((SemanticRoleLabelDomainCountProviderWithFilter) orderedDomainCounts).getSemanticRoleLabels();
            }
        }
    }

    @Override
    public boolean hasNext() {
        // The intervals hold n+1 boundaries for n bins, so iteration stops one short of the list
        // size.
        return currIndex < (binIntervals.size() - 1);
    }

    // used in the comparator to only allow start values specified to be those provided by the domain values
    // in the data - given sorting is based on frequency
    private int findIndex(long val) {
        // Unknown values map past the last index, so they compare as later than every value
        // present in the data.
        if (domainValueIndex.containsKey(val)) {
            return domainValueIndex.get(val);
        }
        // never returns an index that is valid
        // returning this value means false will be returned for first/last bin compare tests when val is a bin value
        return providedDomainValues + 1;
    }

    @Override
    protected boolean keepChildValue(@Nonnull long val) {
        int valIndex = findIndex(val);
        return valIndex >= childStartIndex;
    }

    @Override
    protected boolean isBeforeFirst(long val, long binVal){
        int valIndex = findIndex(val);
        int binValIndex = findIndex(binVal);
        if (binValIndex > providedDomainValues) {
            // end of values reached - true would not make sense
            return false;
        }
        // For example, with both value and boundary at index 3, this gives false when the start is
        // inclusive and true when it is exclusive.
        return startInclusive ? binValIndex > valIndex : binValIndex >= valIndex;
    }

    @Override
    protected boolean isInLastBin(long val, long binVal) {
        int valIndex = findIndex(val);
        int binValIndex = findIndex(binVal);
        return endInclusive ? binValIndex >= valIndex : binValIndex > valIndex;
    }

    @Override
    protected boolean isInCurrentBin(long val, long binVal){
        int valIndex = findIndex(val);
        int binValIndex = findIndex(binVal);
        // A value at the same position as the boundary is not in the current bin; it falls to the
        // next test.
        return valIndex < binValIndex;
    }

    @Override
    protected Bin eatBin(BinTester isInBin, boolean ignoreChildren, long endOfBin) {
        List<Bin> children = (ignoreChildren || !createChildList()) ? null : new ArrayList<Bin>();
        boolean hasBinStats = false;
        long binMinCount = Long.MAX_VALUE;
        long binMaxCount = 0;
        long totalCount = 0;
        long totalDistinctValues = 0;
        Boolean semanticRoleLabel = null;
        // Values are consumed in provider order until one fails the test, so each bin is a
        // contiguous run in that order.
        while (currDomainIndex < providedDomainValues && isInBin.test(domainValues[currDomainIndex], endOfBin)) {
            hasBinStats = true;
            long thisCount = domainCounts[currDomainIndex];
            // binMinCount starts at Long.MAX_VALUE so the first count replaces it. BinStat is only
            // built when at least one value landed in the bin.
            binMinCount = thisCount < binMinCount ? thisCount : binMinCount;
            binMaxCount = thisCount > binMaxCount ? thisCount : binMaxCount;
            totalCount += thisCount;
            totalDistinctValues += 1;
            // Only the last value's label survives the loop, and it is cleared below when children
            // are returned.
            semanticRoleLabel = semanticRoleLabels.get(domainValues[currDomainIndex]);
            long lastValue = domainValues[currDomainIndex];
            maybeAddChild(lastValue, thisCount, semanticRoleLabel, children);
            currDomainIndex++;
        }
        // need to do this here since we are not calling a base class method that does this
        currIndex++;
        // keepChildValue compares frequency positions, so a bin whose end comes before the child
        // start position sends no children.
        if (children != null && (children.isEmpty() || !keepChildValue(endOfBin))) {
            // If there are no children or the bin ends before the child start value, don't send down the children
            children = null;
        }
        if (children != null) {
            // semantic role labels only needed for children that will be returned.
            semanticRoleLabel = null;
        }
        return buildCurrentBin(
                totalCount,
                totalDistinctValues,
                children,
                hasBinStats ? new BinStat(binMinCount, binMaxCount) : null,
                semanticRoleLabel);
    }
}
