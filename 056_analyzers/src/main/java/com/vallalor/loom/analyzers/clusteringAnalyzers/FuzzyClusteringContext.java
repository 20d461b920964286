/*
 * Immutable settings object that Jackson builds from JSON. It holds the name of the field to
 * cluster, the fuzzy clustering algorithm to use and an integer sensitivity threshold, and its
 * getters only return the values fixed at construction.
 */
package com.vallalor.loom.analyzers.clusteringAnalyzers;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.analyzers.api.FuzzyClusteringAlgorithmType;

import javax.annotation.Nonnull;

public class FuzzyClusteringContext {

  @Nonnull
  @JsonProperty("fieldName")
  private final String fieldName;

  @Nonnull
  @JsonProperty("algorithmType")
  private final FuzzyClusteringAlgorithmType algorithmType;

  @JsonProperty("threshold")
  private final int threshold;

  /**
   * Jackson calls this constructor and binds each JSON property by name; because threshold is a
   * primitive int, an absent property leaves it at 0 by default.
   */
  @JsonCreator
  public FuzzyClusteringContext(@JsonProperty("fieldName") @Nonnull String fieldName,
      @JsonProperty("algorithmType") @Nonnull FuzzyClusteringAlgorithmType algorithmType,
      @JsonProperty("threshold") int threshold) {
    this.fieldName = fieldName;
    this.algorithmType = algorithmType;
    this.threshold = threshold;
  }


  @Nonnull
  public String getFieldName() {
    return fieldName;
  }

  @Nonnull
  public FuzzyClusteringAlgorithmType getAlgorithmType() {
    return algorithmType;
  }

  /**
   * @return the sensitivity threshold
   */
  public int getThreshold() {
    return threshold;
  }
}
