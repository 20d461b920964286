/*
 * Runs defined-interval binning for one column and turns the grouped counts into bins.
 * queryForAnalysis asks DefinedIntervalQueryGenerator for a model that groups rows by a bin code.
 * update then reads that result's rows and adds them into per-bin arrays and into the null,
 * below-range and above-range counters. getResult builds the bin list from those totals in
 * ascending or descending order. Totals live in fields and grow on each update call, so a result
 * reflects every update since construction.
 */
package com.vallalor.loom.analyzers.queryBinners.definedInterval;

import com.elverel.expressions.exceptions.ExpressionException;
import com.google.common.annotations.VisibleForTesting;
import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.api.Bin;
import com.vallalor.loom.analyzers.api.BinResultProperties;
import com.vallalor.loom.analyzers.api.BinningResult;
import com.vallalor.loom.analyzers.baseBinners.BinPagingProperties;
import com.vallalor.loom.analyzers.baseBinners.Binner;
import com.vallalor.loom.analyzers.baseBinners.BinnerHelpers;
import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;
import com.vallalor.loom.analyzers.providerHelpers.ProviderUtils;
import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.common.exceptions.LoomRuntimeException;
import com.vallalor.loom.lang.api.logicalmodel.Entity;
import com.vallalor.loom.lang.api.logicalmodel.LogicalModel;
import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;
import com.vallalor.loom.lang.api.model.providers.LongColumnProvider;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.elverel.server.status.reporting.TableauErrorCode;

import java.util.ArrayList;
import java.util.List;

public class DefinedIntervalBinner implements Binner {

    private final DefinedBinIntervals definedBinIntervals;
    private final String columnName;
    private final BasicType basicType;

    /**
     * Indexed by the bin code from the query: code k counts values between boundary k and boundary
     * k+1. There is one slot per boundary, but results read only indices 0 to size-2.
     */
    final long[] binCounts;
    final long[] binDistinctCounts;
    private long nullCount = 0;
    private long aboveRangeCount = 0;
    private long aboveRangeDistinct = 0;
    private long belowRangeCount = 0;
    private long belowRangeDistinct = 0;
    /**
     * Set to System.nanoTime() on each update and passed into every result.
     */
    private long version = 0;

    public DefinedIntervalBinner(final String columnName,
                                 final BasicType basicType,
                                 BinnerProperties properties,
                                 DefinedBinIntervals definedBinIntervals ) {
        this.columnName = columnName;
        // A null properties object is accepted. Any paging start value or child limit is rejected,
        // because update and getResult have no paging logic.
        if (properties != null && (properties.pagingProperties.childrenStartValue != null || properties.pagingProperties.childrenToReturn != null)) {
            throw new UnsupportedOperationException("Paging properties not supported.  See Story 649617");
        }
        this.definedBinIntervals = definedBinIntervals;
        // Throws NullPointerException if the settings or their list are null. The sizes fixed here
        // set the number of bins for the object's lifetime.
        binCounts = new long[definedBinIntervals.getBinIntervals().size()];
        binDistinctCounts = new long[definedBinIntervals.getBinIntervals().size()];
        this.basicType = basicType;
    }

    @Override
    public LogicalModel queryForAnalysis(LogicalModel base, LogicalModel baseWithoutBrushingFilter, BinnerProperties props, BinPagingProperties binPagingProperties, ExpressionCompiler expressionCompiler) {
        try {
            // restrictToRange from the paging properties becomes a range filter before bins are
            // computed. Expression errors become an unchecked LoomRuntimeException.
            Entity result = DefinedIntervalQueryGenerator.createIntervalMappedEntity(definedBinIntervals,
                    base.getEntity(), columnName, basicType, binPagingProperties.restrictToRange, expressionCompiler);
            return new LogicalModel(result);
        } catch (ExpressionException e) {
            throw new LoomRuntimeException(new TableauErrorCode(-1670539806), e);
        }
    }

    @Override
    public void startPartition(LogicalModel model, BinnerProperties binnerProperties) {

    }

    @Override
    public void update(AbstractColumnProvider[] columns) {
        version = System.nanoTime();
        // These names are the ones addIntervalAggregation gives the dimension and the measures, so
        // renaming either side breaks the lookup.
        LongColumnProvider domainValues = (LongColumnProvider)ProviderUtils.findColumn("Dimension", columns);
        LongColumnProvider count = (LongColumnProvider)ProviderUtils.findColumn("Measure", columns);
        LongColumnProvider distinctCount = (LongColumnProvider)ProviderUtils.findColumn("DistinctCnt", columns);
        for (int i = 0; i < domainValues.getSize(); i++) {
            // The code is one of the negative sentinels or a bin index. With boundaries [0, 10,
            // 20], a row with code 1 and Measure 7 adds 7 to binCounts[1], which is the bin from
            // 10 to 20.
            int domainVal = (int)domainValues.get(i);
            switch (domainVal) {
                case DefinedIntervalQueryGenerator.NULL_VAL:
                    // Null rows add to the row count only; no distinct count is kept for them.
                    nullCount += count.get(i);
                    break;
                case DefinedIntervalQueryGenerator.BELOW_RANGE:
                    belowRangeCount += count.get(i);
                    belowRangeDistinct += distinctCount.get(i);
                    break;
                case DefinedIntervalQueryGenerator.ABOVE_RANGE:
                    aboveRangeCount += count.get(i);
                    aboveRangeDistinct += distinctCount.get(i);
                    break;
                default:
                    binCounts[domainVal] += count.get(i);
                    binDistinctCounts[domainVal] += distinctCount.get(i);
                    break;
            }
        }
    }


    @Override
    public AnalysisResult getResult(BinnerProperties binnerProperties) {
        if (binnerProperties.ascending) {
            return getResultForward();
        } else {
            return getResultsReverse();
        }
    }

    public AnalysisResult getResultForward() {
        List<Bin> retVal = new ArrayList<>();
        List<Object> binIntervals = definedBinIntervals.getBinIntervals();
        addNullsIfDesired(retVal);
        // Each adjacent pair of boundaries becomes one bin, with the start inclusive and the end
        // exclusive. For [0, 10, 20] this gives [0, 10) with binCounts[0] and [10, 20) with
        // binCounts[1]. Fewer than two boundaries gives no range bins.
        for (int i=1; i<binIntervals.size(); i++) {
            retVal.add(new Bin(binIntervals.get(i-1), true, binIntervals.get(i), false, binCounts[i-1], binDistinctCounts[i-1], null, null ));
        }
        return new BinningResult(version, retVal, BinResultProperties.PREDEFINED);
    }

    public AnalysisResult getResultsReverse() {
        List<Bin> retVal = new ArrayList<>();
        List<Object> binIntervals = definedBinIntervals.getBinIntervals();
        addNullsIfDesired(retVal);
        // Walks the same pairs from the top down, listing the higher boundary first as exclusive
        // and the lower one as inclusive. For [0, 10, 20] this gives 20..10 with binCounts[1],
        // then 10..0 with binCounts[0].
        for (int i=binIntervals.size()-1; i>0; i--) {
            retVal.add(new Bin(binIntervals.get(i), false, binIntervals.get(i-1), true, binCounts[i-1], binDistinctCounts[i-1], null, null ));
        }
        return new BinningResult(version, retVal, BinResultProperties.PREDEFINED);
    }

    private void addNullsIfDesired(List<Bin> retVal) {
        if (definedBinIntervals.isIncludeNulls()) {
            // In both orders the nulls bin comes before any range bin, and it is added only when
            // includeNulls is set.
            retVal.add(BinnerHelpers.createNullsBin(nullCount));
        }
    }

    @VisibleForTesting
    final long getNumNulls() {
        return nullCount;
    }

    @Override
    public void clear() {
    }
}
