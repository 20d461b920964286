/*
 * Distinct value result whose list holds DistinctValueListResultTuple entries rather than bare
 * values, so each value keeps its outOfSample flag. The list is bound to the "values" JSON
 * property and may be null.
 */
package com.vallalor.loom.analyzers.api.distinctValueListAnalyzer;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.analyzers.api.AnalysisResult;

import java.util.List;

import javax.annotation.Nullable;

public class DistinctValueListResultV2 extends AnalysisResult {

  @Nullable
  @JsonProperty("values")
  private final List<DistinctValueListResultTuple> values;

  @JsonCreator
  public DistinctValueListResultV2(
      @JsonProperty("version") long version,
      @JsonProperty("values") List<DistinctValueListResultTuple> values) {
    super(version);
    this.values = values;
  }

  @Nullable
  public List<DistinctValueListResultTuple> getDistinctValues() {
    return this.values;
  }
}
