/*
 * Mutable settings for how values are grouped into bins: sort direction, whether to sort by domain
 * values, paging, optional search options, a quick-filter expression and an optional binned-value
 * state. Every setter stores its value and returns this so calls can be chained. The return type
 * is the raw BinStrategy, so a chain started on a subclass loses the subclass type after the first
 * base setter.
 */
package com.vallalor.loom.analyzers.format;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.vallalor.loom.analyzers.baseBinners.BinPagingProperties;
import com.vallalor.loom.analyzers.baseBinners.BinnedValueState;
import com.vallalor.loom.analyzers.baseBinners.SearchOptions;
import com.vallalor.loom.analyzers.baseBinners.SearchType;

import javax.annotation.Nullable;

/**
 * Jackson writes the class name, relative to this package, into an "op" property and reads it back
 * to choose which subclass to build.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.MINIMAL_CLASS, include = JsonTypeInfo.As.PROPERTY, property = "op")
public class BinStrategy<T>
{
    boolean ascending = true;
    boolean sortByDomainValues = true;
    BinPagingProperties<T> pagingProperties;
    /**
     * When search is null, getSearchString and getSearchType return null instead of failing.
     */
    @JsonProperty
    @Nullable SearchOptions search;
    @Nullable String quickFilterExpression;
    @JsonProperty
    @Nullable BinnedValueState binnedValueState;

    public boolean isAscending()
    {
        return ascending;
    }

    public boolean isSortByDomainValues()
    {
        return sortByDomainValues;
    }

    public BinStrategy setAscending(boolean ascending)
    {
        this.ascending = ascending;
        return this;
    }

    public BinStrategy setSortByDomainValues(boolean sortByDomainValues)
    {
        this.sortByDomainValues = sortByDomainValues;
        return this;
    }

    public BinPagingProperties<T> getPagingProperties()
    {
        return pagingProperties;
    }

    public BinStrategy setPagingProperties(BinPagingProperties<T> pagingProperties)
    {
        this.pagingProperties = pagingProperties;
        return this;
    }

    public SearchOptions getSearchOptions()
    {
        return search;
    }

    public BinStrategy setSearchOptions(SearchOptions search)
    {
        this.search = search;
        return this;
    }

    public String getSearchString()
    {
        return search != null ? search.searchText : null;
    }

    public SearchType getSearchType()
    {
        return search != null ? search.searchType : null;
    }

    public String getQuickFilterExpression()
    {
        return quickFilterExpression;
    }

    public BinStrategy setQuickFilterExpression(String quickFilterExpression)
    {
        this.quickFilterExpression = quickFilterExpression;
        return this;
    }

    public BinnedValueState getBinnedValueState()
    {
        return binnedValueState;
    }

    public BinStrategy setBinnedValueState(BinnedValueState binnedValueState)
    {
        this.binnedValueState = binnedValueState;
        return this;
    }
}
