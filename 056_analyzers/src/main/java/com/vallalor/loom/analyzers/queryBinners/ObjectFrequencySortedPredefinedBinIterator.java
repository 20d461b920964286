/*
 * Bins frequency-ordered domain values into caller-supplied intervals whose boundaries are domain
 * values. Position is judged by each value's index in frequency order, not by comparing values.
 * The constructor drains the container into parallel value and count arrays plus a value-to-index
 * map, and records where childStartVal sits. It then requests semantic-role labels for the bounded
 * range when the container supports labelling, storing failures as errors keyed by message. The
 * overridden eat* methods then walk currDomainIndex forward, each consuming the contiguous run of
 * entries that its bin predicate accepts.
 */
package com.vallalor.loom.analyzers.queryBinners;

import com.vallalor.loom.analyzers.api.Bin;
import com.vallalor.loom.analyzers.api.BinStat;
import com.vallalor.loom.analyzers.api.DataRoleNotReadyException;
import com.vallalor.loom.analyzers.api.DataRoleSessionExpiredException;
import com.vallalor.loom.analyzers.providerHelpers.DomainCountProviderContainer;
import com.vallalor.loom.analyzers.providerHelpers.ObjectDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.SemanticRoleLabelDomainCountProviderWithFilter;
import com.vallalor.loom.lang.api.model.providers.ObjectColumnProvider;
import com.vallalor.loom.semanticservice.AuthenticationRuntimeException;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ObjectFrequencySortedPredefinedBinIterator<T, P extends ObjectColumnProvider<T>> extends ObjectPredefinedBinIterator<T, P> {

    /**
     * Maps each value to its frequency-order position; a repeated value keeps its last position. A
     * null domain is stored under the null key.
     */
    private final Map<T, Integer> domainValueIndex = new HashMap<>();
    private final T[] domainValues;
    private final long[] domainCounts;
    private Map<T, Boolean> semanticRoleLabels = new HashMap<>();

    /**
     * Stays -1 when childStartVal is null or absent, so keepChildValue then accepts every index.
     */
    int childStartIndex = -1;
    private int currDomainIndex = 0;

    public ObjectFrequencySortedPredefinedBinIterator(
            List binIntervals,
            boolean startInclusive,
            boolean endInclusive,
            DomainCountProviderContainer<ObjectDomainCountProvider<T, P>> orderedDomainCounts,
            Comparator<T> comparator,
            boolean ascending,
            @Nullable Long childrenToReturn,
            @Nullable T childStartVal,
            @Nullable Boolean returnAllChildrenInBin) {

        super(
                binIntervals,
                startInclusive,
                endInclusive,
                orderedDomainCounts,
                comparator,
                ascending,
                childrenToReturn,
                childStartVal,
                returnAllChildrenInBin);

        // The arrays are sized from domainsLeft before draining. If the container ends early, the
        // trailing slots keep null values and zero counts.
        int countDomainVals = orderedDomainCounts.domainsLeft();
        this.domainValues = (T[])new Object[countDomainVals];
        this.domainCounts = new long[countDomainVals];

        for (int domainIndex = 0; domainIndex < countDomainVals && !orderedDomainCounts.pastEnd(); domainIndex++) {
            T domainValue = null;
            if(!orderedDomainCounts.peekIsNull()) {
                domainValue = orderedDomainCounts.getDomainCountProvider().peekDomain();
            }
            long domainFrequency = orderedDomainCounts.peekCount();

            domainValues[domainIndex] = domainValue;
            this.domainCounts[domainIndex] = domainFrequency;

            if (childStartVal != null && comparator.compare(domainValue, childStartVal) == 0) {
                this.childStartIndex = domainIndex;
            }

            domainValueIndex.put(domainValue, domainIndex);
            orderedDomainCounts.next();
        }
        // Runs after the arrays are filled because the labelled range is cut from domainValues.
        labelSemanticRoles();
    }

    private void labelSemanticRoles() {
        if (this.orderedDomainCounts instanceof SemanticRoleLabelDomainCountProviderWithFilter) {
            T startEntry = this.binIntervals.get(0);
            int startIndex = findIndex(startEntry);

            T lastBinStartEntry = this.binIntervals.get(this.binIntervals.size() - 1);
            int lastBinStartIndex = findIndex(lastBinStartEntry);

            // A boundary missing from the map has index length + 1. Clamping start to length, and
            // end to at least start, keeps copyOfRange from throwing. Example: 5 values, start
            // index 6 and last start 2 become range 5..5, which is empty.
            int labelFrom = Math.min(startIndex, domainValues.length);
            T[] domainsForLabelling = Arrays.copyOfRange(domainValues, labelFrom, Math.max(labelFrom, lastBinStartIndex));
            try {
                this.semanticRoleLabels =
                        ((SemanticRoleLabelDomainCountProviderWithFilter)this.orderedDomainCounts)
                                .doLabelling(domainsForLabelling);
            } catch (AuthenticationRuntimeException ex) {
                this.errors.put(ex.getMessage(),
                        new DataRoleSessionExpiredException(new ServerStatusInfo(
                                new TableauErrorCode(-1663930576),
                                TableauErrorSource.Client,
                                TableauStatusCode.UNAUTHENTICATED),
                                ex.getCause()));
            } catch (Exception ex) {
                this.errors.put(ex.getMessage(),
                        new DataRoleNotReadyException(new ServerStatusInfo(
                                new TableauErrorCode(-2075223637),
                                TableauErrorSource.Client,
                                TableauStatusCode.FAILED_PRECONDITION),
                                ex.getCause()));
            }
        }
    }

    @Override
    public boolean hasNext() {
        // Every eatBin call advances currIndex, including the one that skips entries before the
        // first bin. Iteration stops when currIndex reaches the last boundary's position.
        return this.currIndex < (this.binIntervals.size() - 1);
    }

    /**
     * Unknown values get length + 1, past every real index, so they sort after all known values.
     */
    int findIndex(T val) {
        if (this.domainValueIndex.containsKey(val)) {
            return this.domainValueIndex.get(val).intValue();
        }
        return this.domainValues.length + 1;
    }

    /**
     * Example: with the start boundary at index 2, inclusive treats indices 0 and 1 as before the
     * first bin; exclusive also treats index 2 as before.
     */
    protected boolean isBeforeFirst(T val) {
        T startEntry = this.binIntervals.get(0);
        int startIndex = findIndex(startEntry);
        int valIndex = findIndex(val);
        return this.startInclusive ? (startIndex > valIndex) : (startIndex >= valIndex);
    }

    /**
     * Accepts indices up to the last boundary's index; that index itself is included only when the
     * end is inclusive.
     */
    protected boolean isInLastBin(T val) {
        T lastBinStartEntry = this.binIntervals.get(this.binIntervals.size() - 1);
        int lastBinStartIndex = findIndex(lastBinStartEntry);
        int valIndex = findIndex(val);
        return this.endInclusive ? (lastBinStartIndex >= valIndex) : (lastBinStartIndex > valIndex);
    }

    /**
     * The current bin ends just before the index of the boundary at currIndex + 1.
     */
    protected boolean isInCurrentBin(T val) {
        T nextBinStartEntry = this.binIntervals.get(this.currIndex + 1);
        int nextBinStartIndex = findIndex(nextBinStartEntry);
        int valIndex = findIndex(val);
        return valIndex < nextBinStartIndex;
    }

    @Override
    protected boolean keepChildValue(@Nonnull T val) {
        int valIndex = findIndex(val);
        return valIndex >= this.childStartIndex;
    }

    @Override
    protected void eatBeforeFirstBin() {
        // Consumes entries ahead of the first boundary without building children; the returned bin
        // is discarded.
        eatBin(this::isBeforeFirst, true);
    }

    @Override
    protected Bin eatFirstBin() {
        Bin bin = eatBin(this::isInCurrentBin, false);
        bin.setStartInclusive(this.startInclusive);
        return bin;
    }

    @Override
    protected Bin eatNormalBin() {
        Bin bin = eatBin(this::isInCurrentBin, false);
        return bin;
    }

    @Override
    protected Bin eatLastBin() {
        Bin bin = eatBin(this::isInLastBin, false);
        bin.setEndInclusive(this.endInclusive);
        return bin;
    }

    protected Bin eatBin(Predicate<T> isInBin, boolean ignoreChildren) {
        List<Bin> children = (ignoreChildren || !this.createChildList()) ? null : new ArrayList<>();
        // MAX_VALUE lets the first entry set the minimum. hasBinStat stops this sentinel from
        // being reported for an empty bin, which gets a null stat instead.
        long minCount = Long.MAX_VALUE;
        long maxCount = 0;
        boolean hasBinStat = false;

        long totalCount = 0;
        long totalDistinctValues = 0;
        T lastValue = null;
        Boolean semanticRoleLabel = null;
        // Consumes only the contiguous run from currDomainIndex and stops at the first entry the
        // predicate rejects.
        while (currDomainIndex < domainValues.length && isInBin.test(domainValues[currDomainIndex])) {
            hasBinStat = true;
            long binCount = domainCounts[currDomainIndex];
            minCount = Math.min(minCount, binCount);
            maxCount = Math.max(maxCount, binCount);
            totalCount += binCount;
            totalDistinctValues++;

            lastValue = domainValues[currDomainIndex];
            semanticRoleLabel = semanticRoleLabels.get(domainValues[currDomainIndex]);

            this.maybeAddChild(lastValue, domainCounts[currDomainIndex], semanticRoleLabel, children);
            currDomainIndex += 1;
        }
        this.currIndex += 1;

        // Children are dropped when the bin is empty or its last value lies before
        // childStartIndex. Paging therefore begins in the bin that reaches the start value.
        if (children != null
                && (lastValue == null || !this.keepChildValue(lastValue))) {
            children = null;
        }

        // A label survives only when a child list exists but is empty; otherwise it is cleared.
        if (children == null || children.size() > 0) {
            semanticRoleLabel = null;
        }
        BinStat stat = hasBinStat ? new BinStat(minCount, maxCount) : null;

        return this.buildCurrentBin(totalCount, totalDistinctValues, children, stat, semanticRoleLabel);
    }
}
