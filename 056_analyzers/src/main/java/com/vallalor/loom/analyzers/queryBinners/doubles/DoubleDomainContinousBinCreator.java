/*
 * Builds continuous range bins over an ordered stream of double values and their counts. generate
 * picks a value range (the requested restriction, or else the provider's current and last values)
 * and builds a DoubleRangeIncrementer of bucket boundaries, from either a fixed increment or a
 * bucket budget. createBins then walks the boundaries and the provider together, adding each
 * value's count to the bucket whose range holds it. An optional nulls bin comes first and uses up
 * one of the maxBins slots. Failures while reading semantic role labels are gathered in a map and
 * returned with the result, and binning continues with a null label.
 */
package com.vallalor.loom.analyzers.queryBinners.doubles;

import com.vallalor.loom.analyzers.api.AnalysisRange;
import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.AnalyzerException;
import com.vallalor.loom.analyzers.api.Bin;
import com.vallalor.loom.analyzers.api.BinResultProperties;
import com.vallalor.loom.analyzers.api.BinResultType;
import com.vallalor.loom.analyzers.api.BinStat;
import com.vallalor.loom.analyzers.api.BinningResult;
import com.vallalor.loom.analyzers.api.DataRoleNotReadyException;
import com.vallalor.loom.analyzers.api.DataRoleSessionExpiredException;
import com.vallalor.loom.analyzers.baseBinners.BinnedValueState;
import com.vallalor.loom.analyzers.baseBinners.BinnerHelpers;
import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;
import com.vallalor.loom.analyzers.baseBinners.ContinousAxisProperties;
import com.vallalor.loom.analyzers.baseBinners.ContinuousCreationProperties;
import com.vallalor.loom.analyzers.baseBinners.DoubleBinnerProperties;
import com.vallalor.loom.analyzers.baseBinners.HashableBinner;
import com.vallalor.loom.analyzers.providerHelpers.DomainCountProviderContainer;
import com.vallalor.loom.analyzers.providerHelpers.DomainCountProviderContainerCreator;
import com.vallalor.loom.analyzers.providerHelpers.DoubleDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.SemanticRoleLabelDomainCountProviderWithFilter;
import com.vallalor.loom.semanticservice.AuthenticationRuntimeException;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***********************************************************************************************************************
 * Bin creator class that implements the algorithm to create a set of double continuous bins from an ordered input
 * set (created by a provider).
 ***********************************************************************************************************************
 */
public class DoubleDomainContinousBinCreator extends HashableBinner<DoubleDomainCountProvider> {
    private final AnalysisRange restrictToRange;
    private final ContinuousCreationProperties binCreationProperties;
    private final ContinousAxisProperties axisProperties;
    private final double childStartVal;
    private final boolean ascending;
    private final BinnerProperties binnerProperties;
    private final boolean showNulls;
    private final long numChildrenToInclude;
    private final boolean alwaysIncludeNullBin;
    /**
     * Keyed by exception message, so repeated failures with the same message keep only the most
     * recent exception.
     */
    private Map<String, AnalyzerException> errors = new HashMap<>();
    private final VizportalAdaptor vizportalAdaptor;
    private static final Logger logger = LoggerFactory.getLogger(DoubleDomainContinousBinCreator.class);

    public DoubleDomainContinousBinCreator(DoubleBinnerProperties binnerProperties,
                                           VizportalAdaptor vizportalAdaptor) {
        super(binnerProperties);
        binCreationProperties = (ContinuousCreationProperties)binnerProperties.binCreationProperties;
        this.ascending = binnerProperties.ascending;
        this.binnerProperties = binnerProperties;
        // Nulls are shown unless the binned value state is INVALID.
        this.showNulls = binnerProperties.binnedValueState != BinnedValueState.INVALID;
        this.axisProperties = (ContinousAxisProperties)(((ContinuousCreationProperties)binnerProperties.binCreationProperties).axisProperties);
        this.restrictToRange = binnerProperties.pagingProperties.restrictToRange;
        // -1 means no children, since childrenIncluded starts at 0 and is never below -1.
        numChildrenToInclude = (binnerProperties.pagingProperties.childrenToReturn == null) ? -1L : binnerProperties.pagingProperties.childrenToReturn;
        // The default infinity for the sort direction lets keepChild accept every value.
        childStartVal = (binnerProperties.pagingProperties.childrenStartValue == null) ?
                (ascending ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY) :
                (Double)binnerProperties.pagingProperties.childrenStartValue;
        this.alwaysIncludeNullBin =
                ((ContinuousCreationProperties)binnerProperties.getBinCreationProperties()).alwaysIncludeNullBin;
        this.vizportalAdaptor = vizportalAdaptor;
    }

    @Override
    public AnalysisResult generate(long version, DoubleDomainCountProvider domainCountProvider, long numNulls) {
        // The nulls bucket takes one slot, so maxBins 10 with nulls leaves 9 range buckets for the
        // incrementer.
        boolean includeNulls = alwaysIncludeNullBin || (showNulls && numNulls > 0);
        int adjustedMaxBuckets = includeNulls ?
                binCreationProperties.maxBins - 1 :
                binCreationProperties.maxBins;

        AnalysisRange<Double> range;
        if (restrictToRange != null) {
            range = restrictToRange;
        } else if (domainCountProvider.pastEnd()) {
            range = null;
        } else {
            // The range runs from the provider's current value to its last value, both inclusive.
            double max = domainCountProvider.peekLast();
            double min = domainCountProvider.peekDomain();
            range = new AnalysisRange<>(min, true, max, true);
        }

        DoubleRangeIncrementer rangeIncrementer;
        if (range == null) {
            rangeIncrementer = DoubleRangeIncrementer.createEmpty();
        } else if (axisProperties.incrementValue != null) {
            // Descending bins are walked downward, so the increment is negated: 5 becomes -5.
            double incrementValue = ascending ?
                    (Double) axisProperties.incrementValue :
                    -1.0 * (Double) axisProperties.incrementValue;
            rangeIncrementer = DoubleRangeIncrementer.createWithIncrement(
                    range,
                    (Double) axisProperties.origin,
                    incrementValue);
        } else {
            // Without a fixed increment, the incrementer is passed the bucket budget, origin and
            // increment factor to place its boundaries.
            rangeIncrementer = DoubleRangeIncrementer.create(
                    range,
                    adjustedMaxBuckets,
                    (Double) axisProperties.origin,
                    axisProperties.incrementFactor);
        }

        // When nulls are hidden this passes 0, and createBins then adds no nulls bin, because
        // alwaysIncludeNullBin was false as well.
        List<Bin> retVal = createBins(rangeIncrementer, domainCountProvider, includeNulls ? numNulls : 0L);
        Double minVal = rangeIncrementer.getMinVal();
        Double maxVal = rangeIncrementer.getMaxVal();
        long contentHash = contentHash(domainCountProvider);
        BinResultProperties binResultProperties = new BinResultProperties(
                BinResultType.continuous,
                contentHash,
                minVal,
                maxVal);
        // Copies the collected labelling errors into the result.
        List<AnalyzerException> binningErrors = errors.values().stream().collect(Collectors.toList());
        return new BinningResult(version, retVal, binResultProperties, binningErrors);
    }

    private final boolean aboveValue(DoubleDomainCountProvider domainCountProvider, double prevValue) {
        // True when the provider has not fallen before the bin start: at or past it when
        // ascending, strictly below it when descending, matching the start's inclusive flag on
        // each Bin.
        return ascending ?
                domainCountProvider.peekDomain() >= prevValue :
                domainCountProvider.peekDomain() < prevValue;
    }

    private final boolean stillInRange(double currValue, double lastValueInRange) {
        // Membership test against the bin's far boundary: ascending bins exclude it (value < end),
        // while descending bins include it (value >= end), matching the end's inclusive flag on
        // each Bin.
        return ascending ?
                currValue < lastValueInRange :
                currValue >= lastValueInRange;
    }

    private final boolean keepChild(double val) {
        return ascending ?
                val >= childStartVal :
                val <= childStartVal;
    }

    private final Boolean tryGetSemanticRoleLabel(
            DomainCountProviderContainer<DoubleDomainCountProvider> domainCountProviderContainer){
        // Only this container type carries labels; every other type yields null.
        if (domainCountProviderContainer instanceof SemanticRoleLabelDomainCountProviderWithFilter){

            try {
                Object extendedDomainValue = ((SemanticRoleLabelDomainCountProviderWithFilter) domainCountProviderContainer)
                        .peekExtendedDomainValue();
                return extendedDomainValue == null ? null : (Boolean) extendedDomainValue;
            } catch (AuthenticationRuntimeException e) {
                // An authentication failure is recorded as a session-expired error that keeps the
                // original cause, and the method falls through to return null.
                errors.put(
                        e.getMessage(),
                        new DataRoleSessionExpiredException(
                                new ServerStatusInfo(
                                        new TableauErrorCode(1423976089),
                                        TableauErrorSource.Client,
                                        TableauStatusCode.UNAUTHENTICATED), e.getCause()));
            } catch (Exception e) {
                // Any other failure is recorded as a not-ready error, again with a null label.
                errors.put(e.getMessage(),
                        new DataRoleNotReadyException(
                        new ServerStatusInfo(
                                new TableauErrorCode(328915049),
                                TableauErrorSource.Client,
                                TableauStatusCode.FAILED_PRECONDITION), e.getCause()));
            }
        }
        return null;
    }

    private final boolean canBinHaveChildren(long childrenIncluded, double lastValOfBin) {
        // A bin gets a child list only while quota remains and the child start value lies before
        // the bin's far boundary. Ascending example: with start 7, a bin ending at 10 qualifies (7
        // < 10), while one ending at 5 does not.
        return childrenIncluded < numChildrenToInclude &&
                stillInRange(childStartVal, lastValOfBin);
    }

    private void addNonNullBins(
            DoubleRangeIncrementer rangeIncrementer,
            DomainCountProviderContainer<DoubleDomainCountProvider> domainCountProviderContainer,
            List<Bin> retVal) {
        long childrenIncluded = 0;

        // The first boundary opens the first bin, and each later boundary closes one. Boundaries
        // 0, 10, 20 give the bins [0,10) and [10,20) when ascending.
        double lastValue = rangeIncrementer.next();
        while (rangeIncrementer.hasNext()) {
            double currValue = rangeIncrementer.next();

            List<Bin> childBins = canBinHaveChildren(childrenIncluded, currValue) ? new ArrayList<>() : null;

            // The count and the value count start at zero; the scan below fills them.
            Bin bin = new Bin(
                    lastValue,
                    ascending,
                    currValue,
                    !ascending,
                    0L,
                    0L,
                    childBins,
                    null);

            retVal.add(bin);
            // The provider must not lie before this bin's start, or the value ordering and the
            // boundary ordering disagree. The next three values are logged and an
            // IllegalStateException is thrown.
            if (!domainCountProviderContainer.pastEnd() &&
                    !aboveValue(domainCountProviderContainer.getDomainCountProvider(), lastValue)) {
                List<Object> next3DomainValues = domainCountProviderContainer.getDomainCountProvider().peekNDomains(3);
                String valuesText = next3DomainValues.stream().map(Object::toString).collect(Collectors.joining(", "));
                logger.error(
                        "Invariant violated - domainCountProvider ordering does not match rangeIncrementer ordering.  " +
                                "rangeIncrementer minval = {} maxval = {} lastValue = {}, currValue = {}, " +
                                "domainCountProvider peek3Domains = {} peekLast = {}",
                        rangeIncrementer.getMinVal(), rangeIncrementer.getMaxVal(), lastValue, currValue,
                        valuesText, domainCountProviderContainer.getDomainCountProvider().peekLast());
                throw new IllegalStateException("Invariant violated - domainCountProvider ordering does not match " +
                        "rangeIncrementer ordering.");
            }
            // there is a tough invariant where we don't want to let the
            // domainValueProvider to step before the start of our bin
            // or after our last value.
            boolean hasBinStats = false;
            // Long.MAX_VALUE lets the first count replace the minimum; the stats are only attached
            // when at least one value was read.
            long minCount = domainCountProviderContainer.pastEnd() ? 0L : Long.MAX_VALUE;
            long maxCount = 0L;
            // Consumes every value that falls inside this bin, leaving the provider on the first
            // value of a later bin.
            while (!domainCountProviderContainer.pastEnd() &&
                    stillInRange(domainCountProviderContainer.getDomainCountProvider().peekDomain(), currValue)) {
                hasBinStats = true;
                long binCount = domainCountProviderContainer.peekCount();
                minCount = binCount < minCount ? binCount : minCount;
                maxCount = binCount > maxCount ? binCount : maxCount;
                bin.addToCount(binCount);
                bin.addToNumValuesInBin(1);

                // A value that passes keepChild lies between childStartVal and currValue, so
                // canBinHaveChildren held for this bin and its child list was created above.
                if (childrenIncluded < numChildrenToInclude &&
                        keepChild(domainCountProviderContainer.getDomainCountProvider().peekDomain())) {

                    Bin childBin = BinnerHelpers.createSingleValueBin(
                            domainCountProviderContainer.getDomainCountProvider().peekDomain(),
                            domainCountProviderContainer.peekCount(),
                            tryGetSemanticRoleLabel(domainCountProviderContainer));
                    bin.getSubBins().add(childBin);
                    childrenIncluded++;
                }
                // Advances the shared container, which the next bin's scan continues from.
                domainCountProviderContainer.next();
            }
            // Bins that received no values get no BinStat.
            if (hasBinStats) {
                BinStat binStat = new BinStat(minCount, maxCount);
                bin.setBinStat(binStat);
            }

            lastValue = currValue;
        }
    }

    private final List<Bin> createBins(
            DoubleRangeIncrementer rangeIncrementer,
            DoubleDomainCountProvider domainCountProvider,
            long numNulls) {
        // Recomputed from the count that generate passes in, which is 0 when nulls are hidden.
        boolean includeNulls = alwaysIncludeNullBin || numNulls > 0;

        int numRangeBuckets = rangeIncrementer.totalBuckets();
        int numNullBuckets = includeNulls ? 1 : 0;
        List<Bin> retVal = new ArrayList<>(numRangeBuckets + numNullBuckets);
        if (includeNulls) {
            // The nulls bin always comes before the range bins.
            retVal.add(BinnerHelpers.createNullsBin(numNulls));
        }

        // Wraps the raw provider in a container built from the binner properties; the range bins
        // read and advance through this wrapper.
        DomainCountProviderContainerCreator<DoubleDomainCountProvider> domainCountProviderContainerCreator =
                new DomainCountProviderContainerCreator<DoubleDomainCountProvider>(
                        binnerProperties, vizportalAdaptor);
        DomainCountProviderContainer<DoubleDomainCountProvider> extendedDomainCountProvider =
                domainCountProviderContainerCreator.create(domainCountProvider);

        // addNonNullBins needs at least one boundary to open the first bin.
        if (rangeIncrementer.hasNext()) {
            addNonNullBins(rangeIncrementer, extendedDomainCountProvider, retVal);
        }

        return retVal;
    }
}
