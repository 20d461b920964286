/*
 * Binner settings for continuous, comparable-valued domains. The type parameters tie paging values
 * of type T to creation properties whose axis is a ContinousAxisProperties of the same T. The
 * constructor forwards every argument to BinnerProperties and fixes the collation argument to an
 * empty string, so continuous binners never carry a collation.
 */
package com.vallalor.loom.analyzers.baseBinners;

import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ContinuousBinnerProperties <T extends Comparable> extends BinnerProperties <
        ContinuousCreationProperties<ContinousAxisProperties<T>>,
        T> {

    public ContinuousBinnerProperties(boolean ascending,
                                      boolean byDomainOrder,
                                      @Nonnull BinPagingProperties<T> pagingProperties,
                                      ContinuousCreationProperties<ContinousAxisProperties<T>> binCreationProperties,
                                      String searchText,
                                      @Nullable SearchType searchType,
                                      @Nullable String quickFilterExpression,
                                      @Nullable SemanticRole semanticRole,
                                      @Nullable BinnedValueState binnedValueState) {
        // The empty string fills the collation slot of BinnerProperties.
        super(ascending,
                byDomainOrder,
                pagingProperties,
                binCreationProperties,
                "",
                searchText,
                searchType,
                quickFilterExpression,
                semanticRole,
                binnedValueState);
    }



}
