package com.vallalor.loom.analyzers.baseBinners;

import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;

/**
 * Mutable options bag for binners. Fields are public, so setters are not the only way to change
 * state.
 */
public class BinnerProperties<T extends BinCreationProperties, U extends Comparable>
{
  /**
   * The sort direction.
   */
  public boolean ascending;
  /**
   * True if we should always sort by domainOrder.  False if we should sort using value count when
   * appropriate.
   */
  public boolean byDomainOrder;
  /**
   * Pagination properties; may be null.
   */
  public BinPagingProperties<U> pagingProperties;
  /**
   * Creation properties for the bins.  This may be a specialization of the basic properties for some binners which support extra options.
   */
  public T binCreationProperties;
  // TODO -- some of the properties might be binner-specific -- like collation.
  /**
   * The collation to apply to strings
   */
  public String collation;
  /**
   * Search text to filter based on or null if no search is being performed.
   */
  public String searchText;
  /**
   * Search type
   */
  public SearchType searchType;
  /**
   * Quick Filter to filter on
   */
  public String quickFilterExpression;
  /**
   * The semantic role to apply to the Bins.
   */
  public SemanticRole semanticRole;
  /**
   * Describes the binned value state
   */
  public BinnedValueState binnedValueState;

  /**
   * Create the default binner properties (ascending discrete)
   */
  public static BinnerProperties createDefaultDiscrete(String collation)
  {
    // Ascending, by domain order, all bins, default discrete creation, and no search, quick filter
    // or semantic role. The null binnedValueState becomes ALL in the constructor.
    return new BinnerProperties<>(
      /*ascending*/ true, /*byDomain*/true, BinPagingProperties.ALL_BINS, BinCreationProperties.DEFAULT_DISCRETE, collation,
      null /*searchText*/, null /*searchType*/, null /*quickFilter*/, null /*semantic role*/,  null );
  }


  public BinnerProperties(boolean ascending,
                          boolean byDomainOrder,
                          BinPagingProperties<U> pagingProperties,
                          T binCreationProperties,
                          String collation,
                          String searchText,
                          SearchType searchType,
                          String quickFilterExpression,
                          SemanticRole semanticRole,
                          BinnedValueState binnedValueState)
  {
    this.ascending = ascending;
    this.pagingProperties = pagingProperties;
    this.binCreationProperties = binCreationProperties;
    this.byDomainOrder = byDomainOrder;
    this.collation = collation;
    this.searchText = searchText;
    this.searchType = searchType;
    this.quickFilterExpression = quickFilterExpression;
    this.semanticRole = semanticRole;
    this.binnedValueState = binnedValueState;

    // After construction binnedValueState is never null. Only a direct field write can make it
    // null again.
    if(this.binnedValueState == null)
    {
      this.binnedValueState = BinnedValueState.ALL;
    }
  }

  public boolean isAscending()
  {
    return ascending;
  }

  /**
   * Setters return this for chaining, but as the raw type, so T and U are lost in chained calls.
   */
  public BinnerProperties setAscending(boolean ascending)
  {
    this.ascending = ascending;
    return this;
  }

  public boolean isByDomainOrder()
  {
    return byDomainOrder;
  }

  public BinnerProperties setByDomainOrder(boolean byDomainOrder)
  {
    this.byDomainOrder = byDomainOrder;
    return this;
  }

  public BinPagingProperties<U> getPagingProperties()
  {
    return pagingProperties;
  }

  public BinnerProperties setPagingProperties(BinPagingProperties<U> pagingProperties)
  {
    this.pagingProperties = pagingProperties;
    return this;
  }

  public T getBinCreationProperties()
  {
    return binCreationProperties;
  }

  public BinnerProperties setBinCreationProperties(T binCreationProperties)
  {
    this.binCreationProperties = binCreationProperties;
    return this;
  }

  public String getCollation()
  {
    return collation;
  }

  public BinnerProperties setCollation(String collation)
  {
    this.collation = collation;
    return this;
  }

  public String getSearchText()
  {
    return searchText;
  }

  public BinnerProperties setSearchText(String searchText)
  {
    this.searchText = searchText;
    return this;
  }

  public SearchType getSearchType()
  {
    return searchType;
  }

  public BinnerProperties setSearchType(SearchType searchType)
  {
    this.searchType = searchType;
    return this;
  }

  public String getQuickFilterExpression()
  {
    return quickFilterExpression;
  }

  public BinnerProperties setQuickFilterExpression(String quickFilterExpression)
  {
    this.quickFilterExpression = quickFilterExpression;
    return this;
  }

  public SemanticRole getSemanticRole()
  {
    return semanticRole;
  }

  public BinnerProperties setSemanticRole(SemanticRole semanticRole)
  {
    this.semanticRole = semanticRole;
    return this;
  }

  public BinnedValueState getBinnedValueState()
  {
    return binnedValueState;
  }

  /**
   * Null maps to ALL, matching the constructor default.
   */
  public BinnerProperties setBinnedValueState(BinnedValueState binnedValueState)
  {
    if(binnedValueState != null)
    {
      this.binnedValueState = binnedValueState;
    }
    else
    {
      this.binnedValueState = BinnedValueState.ALL;
    }
    return this;
  }
}
