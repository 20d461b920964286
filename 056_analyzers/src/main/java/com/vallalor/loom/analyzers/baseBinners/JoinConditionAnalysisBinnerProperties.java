/*
 * Binner settings for join condition analysis. They extend the raw BinnerProperties with columns
 * to append, a filterOutMatched flag, the columns to sort by and the analyzer domain. Unlike the
 * typed binners, this class takes the collation as an argument, and it passes null for semantic
 * role and binned value state.
 */
package com.vallalor.loom.analyzers.baseBinners;

import com.vallalor.loom.analyzers.joinAnalyzers.JoinConditionAnalyzerDomain;
import com.vallalor.loom.analyzers.joinConditionBinner.ColumnToSort;

import java.util.List;

import javax.annotation.Nullable;

public class JoinConditionAnalysisBinnerProperties extends BinnerProperties {
    /**
     * The lists here and below are stored as the references passed in.
     */
    public final List<String> columnsToAppend;

    public final boolean filterOutMatched;
    public final List<ColumnToSort> columnsToSort;
    public final JoinConditionAnalyzerDomain domain;


    public JoinConditionAnalysisBinnerProperties(List<String> columnsToAppend,
                                                 boolean ascending,
                                                 boolean byDomainOrder,
                                                 BinPagingProperties pagingProperties,
                                                 BinCreationProperties binCreationProperties,
                                                 String collation,
                                                 @Nullable String searchText,
                                                 @Nullable SearchType searchType,
                                                 @Nullable String quickFilterExpression,
                                                 boolean filterOutMatched,
                                                 List<ColumnToSort> columnsToSort,
                                                 JoinConditionAnalyzerDomain domain) {
        // The two trailing nulls fill the semantic role and binned value state slots.
        super(ascending,
                byDomainOrder,
                pagingProperties,
                binCreationProperties,
                collation,
                searchText,
                searchType,
                quickFilterExpression,
                null,
                null);
        this.columnsToAppend  = columnsToAppend;
        this.filterOutMatched = filterOutMatched;
        this.columnsToSort = columnsToSort;
        this.domain = domain;
    }
}
