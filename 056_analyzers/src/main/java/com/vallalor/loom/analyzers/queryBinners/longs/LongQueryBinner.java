/*
 * Produces bins for a long column when no interval points are given, using the partition handling
 * inherited from LongQueryBinnerBase. At result time it builds a ContinuousDomainBinCreator from
 * the request properties.
 */
package com.vallalor.loom.analyzers.queryBinners.longs;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.baseBinners.BinCreator;
import com.vallalor.loom.analyzers.baseBinners.LongBinnerProperties;
import com.vallalor.loom.analyzers.providerHelpers.LongDomainCountProvider;
import com.vallalor.loom.analyzers.providerHelpers.SortedPartitionManager;
import com.vallalor.loom.analyzers.queryBinners.ContinuousDomainBinCreator;
import com.vallalor.loom.vizportal.VizportalAdaptor;

public class LongQueryBinner extends LongQueryBinnerBase<LongBinnerProperties, Long> {

    public LongQueryBinner(String columnName, boolean ascending, boolean byDomainOrder, VizportalAdaptor vizportalAdaptor) {
        super(columnName, ascending, byDomainOrder, vizportalAdaptor);
    }

    public LongQueryBinner(String columnName, SortedPartitionManager sortedPartitionManager, VizportalAdaptor vizportalAdaptor) {
        super(columnName, sortedPartitionManager, vizportalAdaptor);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AnalysisResult getResult(LongBinnerProperties binnerProperties) {
        // The discrete and the continuous creators are built from the same properties and adaptor,
        // and both are handed to ContinuousDomainBinCreator with those properties.
        BinCreator<LongDomainCountProvider> binCreator = new ContinuousDomainBinCreator<LongDomainCountProvider>(binnerProperties,
                new LongDomainDiscreteBinCreator(binnerProperties, this.vizportalAdaptor),
                new LongDomainContinousBinCreator(binnerProperties, this.vizportalAdaptor));
        return processResult(binCreator);
    }
}
