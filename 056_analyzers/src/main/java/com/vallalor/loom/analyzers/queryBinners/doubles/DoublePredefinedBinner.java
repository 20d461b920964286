package com.vallalor.loom.analyzers.queryBinners.doubles;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.baseBinners.BinCreator;
import com.vallalor.loom.analyzers.baseBinners.DoubleBinnerProperties;
import com.vallalor.loom.analyzers.providerHelpers.DoubleDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.SortedPartitionManager;
import com.vallalor.loom.analyzers.queryBinners.definedInterval.DefinedBinIntervals;
import com.vallalor.loom.vizportal.VizportalAdaptor;

/**
 * The DoublePredefinedBinner class contains the logic needed to compute bins for any data that is either a double
 * or a double carrying dimension (i.e. datetime).
 * This class works by querying the query pipeline to get a list of (doubleed value, count) pairs and performing
 * the binning logic on these domain/count pairs.
 */
public class DoublePredefinedBinner extends DoubleQueryBinnerBase {

    /**
     * Intervals handed to every DoublePredefinedBinCreator that getResult builds; they are kept
     * for the binner's lifetime.
     */
    DefinedBinIntervals definedBinIntervals;

    /**
     * Builds the default partition manager from ascending and byDomainOrder; note that ascending
     * comes before columnName here, unlike in the base constructor.
     */
    public DoublePredefinedBinner(
            boolean ascending,
            String columnName,
            DefinedBinIntervals definedBinIntervals,
            boolean byDomainOrder,
            VizportalAdaptor vizportalAdaptor)
    {
        super(columnName, ascending, byDomainOrder, vizportalAdaptor);
        this.definedBinIntervals = definedBinIntervals;
    }

    /**
     * Takes a ready partition manager, so a caller can pass one that already holds a started
     * partition.
     */
    public DoublePredefinedBinner(
            String columnName,
            DefinedBinIntervals definedBinIntervals,
            SortedPartitionManager sortedPartitionManager,
            VizportalAdaptor vizportalAdaptor
    ){
        super(columnName, sortedPartitionManager, vizportalAdaptor);
        this.definedBinIntervals = definedBinIntervals;
    }

    @Override 
    public AnalysisResult getResult(DoubleBinnerProperties binnerProperties) {
        // A new creator is built on each call, so it always uses the binnerProperties passed in
        // for that call.
        BinCreator<DoubleDomainCountProvider> binCreator = new DoublePredefinedBinCreator(
            definedBinIntervals,
            binnerProperties,
            vizportalAdaptor
        );
        return processResult(binCreator);
    }
}
