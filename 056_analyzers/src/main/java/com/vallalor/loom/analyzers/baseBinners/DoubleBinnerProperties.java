/*
 * Binner settings for double-valued domains: a ContinuousBinnerProperties fixed to Double that
 * forwards every argument unchanged, so the collation is empty here as well. DEFAULT sorts
 * ascending, orders by domain, pages all bins and uses DoubleCreationProperties.DEFAULT. It leaves
 * search text, search type, quick filter, semantic role and binned value state null.
 */
package com.vallalor.loom.analyzers.baseBinners;

import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class DoubleBinnerProperties extends ContinuousBinnerProperties <Double> {

    public DoubleBinnerProperties(boolean ascending,
                                  boolean byDomainOrder,
                                  @Nonnull BinPagingProperties<Double> pagingProperties,
                                  ContinuousCreationProperties<ContinousAxisProperties<Double>> binCreationProperties,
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
    public static final DoubleBinnerProperties DEFAULT = new DoubleBinnerProperties(
            true,
            true,
            BinPagingProperties.ALL_BINS,
            DoubleCreationProperties.DEFAULT,
            null,
            null,
            null,
            null,
            null
    );

}
