/*
 * Turns counted long values into bins whose boundaries are a fixed list of points supplied up
 * front. Data collection, the sorted partition manager and result handling all come from
 * LongQueryBinnerBase. This class only stores the defined intervals and, when a result is
 * requested, pairs them with the call's binner properties in a LongPredefinedBinCreator.
 */
package com.vallalor.loom.analyzers.queryBinners.longs;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.baseBinners.BinCreator;
import com.vallalor.loom.analyzers.baseBinners.LongBinnerProperties;
import com.vallalor.loom.analyzers.providerHelpers.LongDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.SortedPartitionManager;
import com.vallalor.loom.analyzers.queryBinners.definedInterval.DefinedBinIntervals;
import com.vallalor.loom.vizportal.VizportalAdaptor;

/**
 * The user predefined the bin intervals as a list of points along some sort order.
 *
 */
public class LongPredefinedBinner extends LongQueryBinnerBase<LongBinnerProperties, Long> {
    DefinedBinIntervals definedBinIntervals;

    /**
     * Lets the base class build a default sorted partition manager from the ascending and
     * byDomainOrder flags.
     */
    public LongPredefinedBinner(boolean ascending, String columnName, DefinedBinIntervals definedBinIntervals,
            boolean byDomainOrder, VizportalAdaptor vizportalAdaptor)
    {
        super(columnName, ascending, byDomainOrder, vizportalAdaptor);
        this.definedBinIntervals = definedBinIntervals;
    }

    /**
     * Takes a caller-built partition manager, so the sort order is whatever that manager was
     * configured with.
     */
    public LongPredefinedBinner(String columnName, DefinedBinIntervals definedBinIntervals, SortedPartitionManager sortedPartitionManager,
            VizportalAdaptor vizportalAdaptor)
    {
        super(columnName, sortedPartitionManager, vizportalAdaptor);
        this.definedBinIntervals = definedBinIntervals;
    }

    @Override
    public AnalysisResult getResult(LongBinnerProperties binnerProperties) {
        // A new creator is built on each call so it uses the properties passed with that request.
        BinCreator<LongDomainCountProvider> binCreator = new LongPredefinedBinCreator(this.definedBinIntervals, binnerProperties, this.vizportalAdaptor);
        return processResult(binCreator);
    }
}
