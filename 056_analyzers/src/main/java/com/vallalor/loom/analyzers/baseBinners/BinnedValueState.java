/*
 * Three states that serialize to JSON as their lowercase strings and are read back through
 * forValue.
 */
package com.vallalor.loom.analyzers.baseBinners;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum BinnedValueState {
  ALL("all"),
  VALID("valid"),
  INVALID("invalid");

  private String binnedValueState;

  BinnedValueState(String binnedValueState) {
    this.binnedValueState = binnedValueState;
  }

  @JsonValue
  public String getBinnedValueState() {
    return binnedValueState;
  }

  @JsonCreator
  public static BinnedValueState forValue(String strValue) {
    for (BinnedValueState val : values()) {
      // Exact, case-sensitive match: "valid" gives VALID, while "Valid" reaches the throw. A null
      // input throws NullPointerException here.
      if (strValue.equals(val.getBinnedValueState()))
        return val;
    }

    throw new RuntimeException("Unrecognized BinnedValueState value '" + strValue + "'");
  }
}
