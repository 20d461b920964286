/*
 * Jackson-bound settings for binning by join condition, extending DynamicBinStrategy: join column
 * expressions, a search string and type, a filter-out-matched flag, sort columns and a bin limit.
 * Each setter returns this so calls can be chained, and getSearchType overrides the base class
 * accessor to expose the configured search type.
 */
package com.vallalor.loom.analyzers.joinConditionBinner;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.analyzers.baseBinners.SearchType;
import com.vallalor.loom.analyzers.format.DynamicBinStrategy;

import java.util.List;

public class JoinConditionBinStrategy extends DynamicBinStrategy
{
  @JsonProperty("joinColumnsExpressionsUsedInCondition")
  List<String> joinColumnsExpressionsUsedInCondition;

  @JsonProperty("conditionSearchString")
  String conditionSearchString;

  @JsonProperty("searchType")
  SearchType searchType;

  @JsonProperty("filterOutMatched")
  boolean filterOutMatched;

  /**
   * With no explicit name in the annotation, the JSON key is the field name; each entry pairs a
   * column name with its direction.
   */
  @JsonProperty
  List<ColumnToSort> columnsToSort;

  /**
   * Bound to the JSON key maxBins by field name; unlike the other fields it has no getter or
   * setter here.
   */
  @JsonProperty
  int maxBins;

  public List<String> getJoinColumnsExpressionsUsedInCondition() {
    return joinColumnsExpressionsUsedInCondition;
  }
  public JoinConditionBinStrategy setJoinColumnsExpressionsUsedInCondition(List<String> joinColumnsExpressionsUsedInCondition) {
    this.joinColumnsExpressionsUsedInCondition = joinColumnsExpressionsUsedInCondition;
    return this;
  }

  public String getConditionSearchString() {
    return conditionSearchString;
  }
  public JoinConditionBinStrategy setConditionSearchString(String conditionSearchString) {
    this.conditionSearchString = conditionSearchString;
    return this;
  }

  @Override
  public SearchType getSearchType() {
    return searchType;
  }
  public JoinConditionBinStrategy setSearchType(SearchType searchType) {
    this.searchType = searchType;
    return this;
  }

  public boolean getFilterOutMatched() {
    return filterOutMatched;
  }
  public JoinConditionBinStrategy setFilterOutMatched(boolean filterOutMatched) {
    this.filterOutMatched = filterOutMatched;
    return this;
  }

  public List<ColumnToSort> getColumnsToSort() {
    return columnsToSort;
  }
  public JoinConditionBinStrategy setColumnsToSort(List<ColumnToSort> columnsToSort) {
    this.columnsToSort = columnsToSort;
    return this;
  }
}
