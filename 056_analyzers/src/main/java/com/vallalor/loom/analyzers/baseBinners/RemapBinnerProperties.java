/*
 * Extends the shared binner settings with a list of values to sort by for remap binning.
 */
package com.vallalor.loom.analyzers.baseBinners;

import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;

import java.util.List;

/** Common settings for remap binning */
public class RemapBinnerProperties extends BinnerProperties  {
    /** The values to sort by */
    public final List sortByValues;

    /**
     * Every argument except sortByValues goes to the BinnerProperties constructor in the same
     * order; sortByValues is a raw List stored as the reference passed in.
     */
    public RemapBinnerProperties(boolean sortAscending,
                                 boolean sortByDomainOrder,
                                 List sortByValues,
                                 BinPagingProperties binPagingProperties,
                                 BinCreationProperties binCreationProperties,
                                 String collation,
                                 String searchText,
                                 SearchType searchType,
                                 String quickFilterExpression,
                                 SemanticRole semanticRole,
                                 BinnedValueState valueState) {
        super(sortAscending, sortByDomainOrder, binPagingProperties, binCreationProperties, collation, searchText, searchType, quickFilterExpression, semanticRole, valueState);
        this.sortByValues = sortByValues;
    }
}
