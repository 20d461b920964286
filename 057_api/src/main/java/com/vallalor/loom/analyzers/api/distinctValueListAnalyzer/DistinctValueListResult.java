/*
 * Wraps the distinct values found by an analysis as an untyped list, which may be null, next to
 * the version kept by AnalysisResult.
 */
package com.vallalor.loom.analyzers.api.distinctValueListAnalyzer;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.analyzers.api.AnalysisResult;

import java.util.List;

import javax.annotation.Nullable;

public class DistinctValueListResult extends AnalysisResult {

  @Nullable
  @JsonProperty("distinctValues")
  private final List<Object> distinctValues;

  /**
   * On deserialization the list is taken from the "values" property.
   */
  @JsonCreator
  public DistinctValueListResult(
      @JsonProperty("version") long version,
      @JsonProperty("values") List<Object> distinctValues) {
    super(version);
    this.distinctValues = distinctValues;
  }

  @Nullable
  public List<Object> getDistinctValues() {
    return this.distinctValues;
  }
}
