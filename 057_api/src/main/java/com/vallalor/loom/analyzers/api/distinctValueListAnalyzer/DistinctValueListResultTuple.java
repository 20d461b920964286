/*
 * Pairs one distinct value, which may be null, with an outOfSample flag. DistinctValueListResultV2
 * holds a list of these, and Jackson builds each one from its "value" and "outOfSample"
 * properties.
 */
package com.vallalor.loom.analyzers.api.distinctValueListAnalyzer;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class DistinctValueListResultTuple {

  @Nullable
  @JsonProperty("value")
  private Object value;

  @Nonnull
  @JsonProperty("outOfSample")
  private boolean outOfSample;

  @JsonCreator
  public DistinctValueListResultTuple(
      @JsonProperty("value") Object value,
      @JsonProperty("outOfSample") boolean outofSample

  )
  {
    this.value = value;
    this.outOfSample = outofSample;
  }

  @Nullable
  public Object getValue()
  {
    return value;
  }

  @Nullable
  public boolean getOutOfSample() { return outOfSample; }
}
