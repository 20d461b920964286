package com.vallalor.loom.analyzers.queryBinners.doubles;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.baseBinners.BinCreator;
import com.vallalor.loom.analyzers.baseBinners.DoubleBinnerProperties;
import com.vallalor.loom.analyzers.providerHelpers.DoubleDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.SortedPartitionManager;
import com.vallalor.loom.analyzers.queryBinners.ContinuousDomainBinCreator;
import com.vallalor.loom.vizportal.VizportalAdaptor;

/**
 * The DoubleQueryBinner class contains the logic needed to compute bins for any data that is either a double
 * or a double carrying dimension (i.e. datetime).
 * This class works by querying the query pipeline to get a list of (doubleed value, count) pairs and performing
 * the binning logic on these domain/count pairs.
 */
public class DoubleQueryBinner extends DoubleQueryBinnerBase {

    /**
     * Uses the default partition manager chosen by ascending and byDomainOrder.
     */
    public DoubleQueryBinner(String columnName, boolean ascending, boolean byDomainOrder, VizportalAdaptor vizportalAdaptor)
    {
        super(columnName, ascending, byDomainOrder, vizportalAdaptor);
    }

    /**
     * The supplied manager is used as it is, including any partition it has already started.
     */
    public DoubleQueryBinner(String columnName, SortedPartitionManager sortedPartitionManager, VizportalAdaptor vizportalAdaptor) {
        super(columnName, sortedPartitionManager, vizportalAdaptor);
    }

    @Override 
    public AnalysisResult getResult(DoubleBinnerProperties binnerProperties) {
        // Both a discrete and a continuous creator are handed over, and ContinuousDomainBinCreator
        // chooses which one applies; each call builds fresh creators from binnerProperties.
        BinCreator<DoubleDomainCountProvider> binCreator = new ContinuousDomainBinCreator<>(
            binnerProperties,
            new DoubleDomainDiscreteBinCreator(binnerProperties, vizportalAdaptor),
            new DoubleDomainContinousBinCreator(binnerProperties, vizportalAdaptor)
        );
        return processResult(binCreator);
    }

}
