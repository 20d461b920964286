/*
 * Builds a continuous histogram over a long-valued column. A subclass supplies the range
 * boundaries through createIterator, and each pair of consecutive boundaries becomes a half-open
 * range bin. The ordered domain counts are swept once, with each value added to the range that
 * contains it. Nulls get a leading bin when requested, and a paged set of single-value child bins
 * can be attached. Label lookup failures are gathered into the result instead of thrown. The
 * domain order must follow the boundary order, or bin creation throws IllegalStateException.
 */
package com.vallalor.loom.analyzers.queryBinners;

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
import com.vallalor.loom.analyzers.baseBinners.HashableBinner;
import com.vallalor.loom.analyzers.providerHelpers.DomainCountProviderContainer;
import com.vallalor.loom.analyzers.providerHelpers.DomainCountProviderContainerCreator;
import com.vallalor.loom.analyzers.providerHelpers.LongDomainCountProviderBase;
import com.vallalor.loom.analyzers.providerHelpers.SemanticRoleLabelDomainCountProviderWithFilter;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;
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

/*
 This class handles the case where we have to create a histogram over data that does not have discrete values (e.g. an INT64 column)
 Since there are an unmanageable number of potential values in the result set, we have to use the number of bins to come up with range divisions.
 */
public abstract class LongDomainContinousBinCreatorBase<T extends LongDomainCountProviderBase<U>, U extends LongColumnProvider>
        extends HashableBinner<T> {
    private final LongValueToBinObject valueToBinObject;
    private final long childStartVal;
    protected final boolean ascending;
    protected final BinnerProperties binnerProperties;
    protected final boolean showNulls;
    private final boolean alwaysIncludeNullBin;
    private final long numChildrenToInclude;
    /**
     * Filled by tryGetSemanticRoleLabel and returned by generate; nothing in this class clears it.
     */
    private Map<String, AnalyzerException> errors = new HashMap<>();
    private final VizportalAdaptor vizportalAdaptor;
    private static final Logger logger = LoggerFactory
            .getLogger(LongDomainContinousBinCreatorBase.class);

    public LongDomainContinousBinCreatorBase(BinnerProperties binnerProperties,
            LongValueToBinObject valueToBinObject, VizportalAdaptor vizportalAdaptor) {
        super(binnerProperties);
        this.valueToBinObject = valueToBinObject;
        this.ascending = binnerProperties.ascending;
        this.binnerProperties = binnerProperties;
        this.showNulls = binnerProperties.binnedValueState != BinnedValueState.INVALID;
        this.alwaysIncludeNullBin =
                binnerProperties.getBinCreationProperties().alwaysIncludeNullBin;
        // -1 means no children: the checks against numChildrenToInclude then never pass.
        this.numChildrenToInclude = binnerProperties.pagingProperties.childrenToReturn == null
                ? -1 : binnerProperties.pagingProperties.childrenToReturn;
        // Without a start value, the extreme for the direction lets every value qualify. A given
        // value is parsed from its string form, so a non-numeric one throws NumberFormatException.
        this.childStartVal = binnerProperties.pagingProperties.childrenStartValue == null
                ? (ascending ? Long.MIN_VALUE : Long.MAX_VALUE)
                : Long.parseLong(binnerProperties.pagingProperties.childrenStartValue.toString());
        this.vizportalAdaptor = vizportalAdaptor;
    }

    protected abstract LongRangeIterator createIterator(T domainCountProvider, long numNulls);

    @Override
    public AnalysisResult generate(long version, T domainCountProvider, long numNulls) {
        // The null count is passed on only when a null bin is forced or nulls are shown. Otherwise
        // it is zero, and createBins adds no null bin.
        long numNullsToBin = (alwaysIncludeNullBin || showNulls) ? numNulls : 0;
        LongRangeIterator iterator = createIterator(domainCountProvider, numNullsToBin);
        List<Bin> retVal = createBins(iterator, domainCountProvider, numNullsToBin);
        long contentHash = contentHash(domainCountProvider);
        // Read only after createBins has consumed the iterator.
        Long minVal = iterator.getMinVal();
        Long maxVal = iterator.getMaxVal();

        BinResultProperties binResultProperties =
                new BinResultProperties(BinResultType.continuous, contentHash, minVal, maxVal);

        // Label lookup failures recorded while binning are returned alongside the bins rather than
        // failing the call.
        List<AnalyzerException> binningErrors =
                this.errors.values().stream().collect(Collectors.toList());

        return new BinningResult(version, retVal, binResultProperties, binningErrors);
    }

    /**
     * Checks that the cursor has not fallen behind the start of the current range. Ascending needs
     * peek >= start; descending needs peek < start, because the start of a descending range is its
     * excluded upper end.
     */
    private final boolean aboveValue(T domainCountProvider, double prevValue) {
        return ascending ? domainCountProvider.peekDomain() >= prevValue
                : domainCountProvider.peekDomain() < prevValue;
    }


    /**
     * Ranges are half-open: ascending covers [start, end) and descending covers [end, start).
     * Example with ascending boundaries 0, 10, 20: the value 3 falls in [0,10), and 12 and 15 fall
     * in [10,20).
     */
    private final boolean stillInRange(long currValue, long lastValueInRange) {
        return ascending ? currValue < lastValueInRange : currValue >= lastValueInRange;
    }

    private final boolean keepChild(long val) {
        return ascending ? val >= childStartVal : val <= childStartVal;
    }

    /**
     * Children are possible only while the quota has room and the start value lies before this
     * bin's closing boundary; otherwise no child list is created.
     */
    private final boolean canBinHaveChildren(long childrenIncluded, long lastValOfBin) {
        return childrenIncluded < numChildrenToInclude
                && stillInRange(childStartVal, lastValOfBin);
    }

    private final Boolean tryGetSemanticRoleLabel(
            DomainCountProviderContainer<T> domainCountProviderContainer) {
        // Only this container type carries labels. Authentication failures are stored as
        // session-expired errors. Any other Exception, including a ClassCastException from a
        // non-Boolean value, is stored as a not-ready error, and the label becomes null.
        if (domainCountProviderContainer instanceof SemanticRoleLabelDomainCountProviderWithFilter) {
            try {
                Object extendedDomainValue =
                        ((SemanticRoleLabelDomainCountProviderWithFilter) domainCountProviderContainer).peekExtendedDomainValue();
                if (extendedDomainValue == null) {
                    return null;
                } else {
                    return (Boolean) extendedDomainValue;
                }
            } catch (AuthenticationRuntimeException ex) {
                this.errors.put(ex.getMessage(),
                        new DataRoleSessionExpiredException(new ServerStatusInfo(
                                new TableauErrorCode(-1551913581), TableauErrorSource.Client,
                                TableauStatusCode.UNAUTHENTICATED), ex.getCause()));
                return null;
            } catch (Exception ex) {
                this.errors.put(ex.getMessage(),
                        new DataRoleNotReadyException(
                                new ServerStatusInfo(new TableauErrorCode(-1628014248),
                                        TableauErrorSource.Client,
                                        TableauStatusCode.FAILED_PRECONDITION),
                                ex.getCause()));
                return null;
            }
        }

        return null;
    }

    private void addNonNullBins(LongRangeIterator rangeIncrementer,
            DomainCountProviderContainer<T> domainCountProviderContainer, List<Bin> retVal) {
        // Checked only when assertions are enabled; createBins calls this method only after
        // hasNext returned true.
        assert (rangeIncrementer.hasNext());
        long childrenIncluded = 0;

        // The first boundary opens the first range. Each later boundary closes one range and opens
        // the next, so n boundaries give n-1 bins.
        long lastValue = rangeIncrementer.next();
        Object lastBinValue = valueToBinObject.convert(lastValue);
        // TODO: Create bins at the same time as we are iterating the table groups.
        // Don't forget to check if domainCountProvider is pastEnd first
        while (rangeIncrementer.hasNext()) {
            long currValue = rangeIncrementer.next();
            Object currBinValue = valueToBinObject.convert(currValue);
            List<Bin> childBins =
                    canBinHaveChildren(childrenIncluded, currValue) ? new ArrayList<>() : null;
            // The bin starts empty and gains counts and sub-bins during the sweep. The flags
            // include the start when ascending and the end when descending, matching stillInRange.
            Bin bin = new Bin(lastBinValue, ascending, currBinValue, !ascending, 0, 0, childBins,
                    null);
            retVal.add(bin);

            // A cursor value behind this range's start means the two orders disagree. Binning then
            // stops after logging the iterator's min and max and a snapshot of the next three
            // domains and the last one.
            if (!domainCountProviderContainer.pastEnd()
                    && !aboveValue(domainCountProviderContainer.getDomainCountProvider(),
                            lastValue)) {
                List<Object> next3DomainValues =
                        domainCountProviderContainer.getDomainCountProvider().peekNDomains(3);
                String valuesText = next3DomainValues.stream().map(Object::toString)
                        .collect(Collectors.joining(", "));
                logger.error(
                        "Invariant violated - domainCountProvider ordering does not match rangeIncrementer ordering."
                                + "  rangeIncrementer minval = {} maxval = {} lastValue = {}, currValue = {}, domainCountProvider peek3Domains = {} peekLast = {}",
                        rangeIncrementer.getMinVal(), rangeIncrementer.getMaxVal(), lastValue,
                        currValue, valuesText, domainCountProviderContainer.getDomainCountProvider().peekLast());
                throw new IllegalStateException(
                        "Invariant violated - domainCountProvider ordering does not match rangeIncrementer ordering.");
            }

            boolean hasBinStats = false;
            // Long.MAX_VALUE lets the first count replace the minimum. A BinStat is set only if
            // some value fell in the range, so empty bins keep none.
            long minCount = domainCountProviderContainer.pastEnd() ? 0 : Long.MAX_VALUE;
            long maxCount = 0;
            // Consumes every value before the range's end. The first value at or past the end
            // stays on the cursor for the next range.
            while (!domainCountProviderContainer.pastEnd() && stillInRange(
                    domainCountProviderContainer.getDomainCountProvider().peekDomain(), currValue)) {
                hasBinStats = true;
                long binCount = domainCountProviderContainer.peekCount();
                minCount = binCount < minCount ? binCount : minCount;
                maxCount = binCount > maxCount ? binCount : maxCount;
                bin.addToCount(binCount);
                bin.addToNumValuesInBin(1);
                // Conditionally populate sub-bins (children)
                if (childrenIncluded < numChildrenToInclude && keepChild(
                        domainCountProviderContainer.getDomainCountProvider().peekDomain())) {
                    Object childBinValue = valueToBinObject.convert(
                            domainCountProviderContainer.getDomainCountProvider().peekDomain());
                    Bin childBin = BinnerHelpers.createSingleValueBin(childBinValue,
                            domainCountProviderContainer.peekCount(),
                            tryGetSemanticRoleLabel(domainCountProviderContainer));
                    bin.getSubBins().add(childBin);
                    childrenIncluded++;
                }
                domainCountProviderContainer.next();
            }

            if (hasBinStats) {
                bin.setBinStat(new BinStat(minCount, maxCount));
            }
            // The closing boundary becomes the next range's start.
            lastValue = currValue;
            lastBinValue = currBinValue;
        }
    }

    private final List<Bin> createBins(LongRangeIterator rangeIncrementer, T domainCountProvider,
            long numNulls) {
        // A forced null bin is added even when there are zero nulls, and it always comes before
        // any range bin.
        boolean includeNulls = alwaysIncludeNullBin || numNulls > 0;
        int numRangeBuckets = rangeIncrementer.totalBuckets();
        int numNullBuckets = includeNulls ? 1 : 0;
        List<Bin> retVal = new ArrayList<>(numRangeBuckets + numNullBuckets);

        if (includeNulls) {
            retVal.add(BinnerHelpers.createNullsBin(numNulls));
        }

        // The container built here is what tryGetSemanticRoleLabel checks for label support.
        DomainCountProviderContainerCreator<T> domainCountProviderContainerCreator =
                new DomainCountProviderContainerCreator<>(binnerProperties, vizportalAdaptor);
        DomainCountProviderContainer<T> extendedDomainCountProvider =
                domainCountProviderContainerCreator.create(domainCountProvider);

        // With no boundaries at all, only the null bin, if any, is returned.
        if (rangeIncrementer.hasNext()) {
            addNonNullBins(rangeIncrementer, extendedDomainCountProvider, retVal);
        }

        return retVal;
    }
}
