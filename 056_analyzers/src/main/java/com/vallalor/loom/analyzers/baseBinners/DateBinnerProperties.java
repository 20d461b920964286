/*
 * Binner settings for date domains, where paging positions are Long values and creation uses
 * DateCreationProperties. Like the continuous binners, it passes an empty string as the collation.
 * DEFAULT sorts ascending, orders by domain, pages all bins and uses the default date creation
 * settings. It leaves search text, search type, quick filter, semantic role and binned value state
 * null.
 */
package com.vallalor.loom.analyzers.baseBinners;

import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class DateBinnerProperties extends BinnerProperties <DateCreationProperties, Long> {


    public DateBinnerProperties(boolean ascending,
                                boolean byDomainOrder,
                                @Nonnull BinPagingProperties<Long> pagingProperties,
                                DateCreationProperties dateCreationProperties,
                                String searchText,
                                @Nullable SearchType searchType,
                                @Nullable String quickFilterExpression,
                                @Nullable SemanticRole semanticRole,
                                @Nullable BinnedValueState binnedValueState)  {
        super(ascending,
                byDomainOrder,
                pagingProperties,
                dateCreationProperties,
                "",
                searchText,
                searchType,
                quickFilterExpression,
                semanticRole,
                binnedValueState);
    }
    public static final DateBinnerProperties DEFAULT = new DateBinnerProperties
            (true,
                    true,
                    BinPagingProperties.ALL_BINS,
                    DateCreationProperties.DEFAULT,
                    null,
                    null,
                    null,
                    null,
                    null);


}
