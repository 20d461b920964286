/*
 * Immutable paging settings for binning, which can be read from JSON through the annotated
 * constructor. They hold an optional range restriction, the value children start from, how many
 * children to return, and whether to return all children in a bin. Every field may be null, as the
 * shared constants show.
 */
package com.vallalor.loom.analyzers.baseBinners;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.analyzers.api.AnalysisRange;

import javax.annotation.Nullable;

public class BinPagingProperties<T> {
  /**
   * All four settings null.
   */
  public static final BinPagingProperties ALL_BINS = new BinPagingProperties<>(null, null, null, null);
  /**
   * Same as ALL_BINS, but caps returned children at 300.
   */
  public static final BinPagingProperties ALL_BINS_300_Children = new BinPagingProperties<>(null, null, 300L, null);
  /**
   * Asks for Long.MAX_VALUE children, so the child count has no practical cap.
   */
  public static final BinPagingProperties ALL_BINS_AND_CHILDREN = new BinPagingProperties<>(null, null, Long.MAX_VALUE, null);

  @JsonProperty("restrictToRange")
  @Nullable
  public final AnalysisRange<T> restrictToRange;

  @JsonProperty("childrenStartValue")
  @Nullable
  public final T childrenStartValue;

  @JsonProperty("childrenToReturn")
  @Nullable
  public final Long childrenToReturn;

  @JsonProperty("returnAllChildrenInBin")
  @Nullable
  public final Boolean returnAllChildrenInBin;

  @JsonCreator
  public BinPagingProperties(
      @JsonProperty("restrictToRange") @Nullable AnalysisRange<T> restrictToRange,
      @JsonProperty("childrenStartValue") T childrenStartValue,
      @JsonProperty("childrenToReturn") @Nullable Long childrenToReturn,
      @JsonProperty("returnAllChildrenInBin") @Nullable Boolean returnAllChildrenInBin) {
    this.restrictToRange = restrictToRange;
    this.childrenStartValue = childrenStartValue;
    this.childrenToReturn = childrenToReturn;
    this.returnAllChildrenInBin = returnAllChildrenInBin;
  }
}
