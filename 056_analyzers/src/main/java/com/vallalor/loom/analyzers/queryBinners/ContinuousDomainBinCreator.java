/*
 * Picks between a discrete and a continuous bin creator and hands the whole request to the chosen
 * one. It compares the number of bins the discrete path would need, counting a possible null bin,
 * against a configured cardinality cutoff.
 */
package com.vallalor.loom.analyzers.queryBinners;

import com.vallalor.loom.analyzers.api.AnalysisResult;
import com.vallalor.loom.analyzers.baseBinners.BinCreator;
import com.vallalor.loom.analyzers.baseBinners.BinnedValueState;
import com.vallalor.loom.analyzers.baseBinners.BinnerProperties;
import com.vallalor.loom.analyzers.baseBinners.ContinuousCreationProperties;
import com.vallalor.loom.analyzers.providerHelpers.AbstractDomainCountProvider;

/*
Chooses whether to bin continuously or discretely based on the cardinality of the domain.
 */
public class ContinuousDomainBinCreator<T extends AbstractDomainCountProvider>
        implements BinCreator<T> {
    private final long cardinalityCutoff;
    private final BinnedValueState binnedValueState;
    private final boolean alwaysIncludeNullBin;
    private final BinCreator<T> discreteBinCreator;
    private final BinCreator<T> continuousBinCreator;

    public ContinuousDomainBinCreator(BinnerProperties binnerProperties,
            BinCreator<T> discreteBinCreator, BinCreator<T> continuousBinCreator) {
        // The cast assumes the bin creation properties are continuous ones; any other kind throws
        // ClassCastException here.
        this.cardinalityCutoff =
                ((ContinuousCreationProperties) binnerProperties.binCreationProperties).cardinalityCutoff;
        this.binnedValueState = binnerProperties.binnedValueState;
        this.alwaysIncludeNullBin = binnerProperties.getBinCreationProperties().alwaysIncludeNullBin;
        this.discreteBinCreator = discreteBinCreator;
        this.continuousBinCreator = continuousBinCreator;
    }

    @Override
    public AnalysisResult generate(long version, T domainCountProvider, long numNulls) {
        // A null bin counts when it is always wanted, or when nulls exist and the binned value
        // state is not INVALID.
        boolean discreteBinCreatorIncludeNulls =
                alwaysIncludeNullBin || (numNulls > 0 && binnedValueState != BinnedValueState.INVALID);
        // Example: with a cutoff of 10, ten domains left and a null bin counted, the size is 11,
        // which exceeds the cutoff and routes to the continuous creator.
        int domainCountProviderSize = discreteBinCreatorIncludeNulls
                ? domainCountProvider.domainsLeft() + 1
                : domainCountProvider.size();
        // A size exactly equal to the cutoff still goes to the discrete creator.
        if (domainCountProviderSize <= cardinalityCutoff) {
            return discreteBinCreator.generate(version, domainCountProvider, numNulls);
        } else {
            return continuousBinCreator.generate(version, domainCountProvider, numNulls);
        }
    }
}
