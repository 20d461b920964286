/*
 * Binner settings for long-valued domains: a ContinuousBinnerProperties fixed to Long that
 * forwards every argument unchanged, so its collation is also empty. DEFAULT sorts ascending,
 * orders by domain, pages all bins and uses LongCreationProperties.DEFAULT. It leaves search text,
 * search type, quick filter, semantic role and binned value state null.
 */
package com.vallalor.loom.analyzers.baseBinners;

import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class LongBinnerProperties extends ContinuousBinnerProperties <Long> {

    public LongBinnerProperties(boolean ascending,                                  boolean byDomainOrder,
                                @Nonnull BinPagingProperties<Long> pagingProperties,
                                ContinuousCreationProperties<ContinousAxisProperties<Long>>
                                        binCreationProperties,
                                String searchText,
                                @Nullable SearchType searchType,
                                @Nullable String quickFilterExpression,
                                @Nullable SemanticRole semanticRole,
                                @Nullable BinnedValueState binnedValueState) {
        super(ascending,
                byDomainOrder,
                pagingProperties,
                binCreationProperties,
                searchText,
                searchType,
                quickFilterExpression,
                semanticRole,
                binnedValueState);
    }


    public static final LongBinnerProperties DEFAULT = new LongBinnerProperties(
            true,
            true,
            BinPagingProperties.ALL_BINS,
            LongCreationProperties.DEFAULT,
            null, null, null, null, null

    );





}
