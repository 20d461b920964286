/*
 * Maps condition operator strings to enum constants through a lookup table built once from each
 * constant's str. It also formats operators for display: only "==" becomes "=", and any other
 * string passes through unchanged.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.google.common.collect.ImmutableMap;

public enum ConditionType {
  cEq("=="),
  cNotEq("!="),
  cGreaterEq(">="),
  cGreater(">"),
  cLessEq("<="),
  cLess("<"),
  cIntersects("st_intersects"),
  cAll("ALL");

  public static final ImmutableMap<String, ConditionType> types;

  public final String str;

  static {
    ImmutableMap.Builder<String, ConditionType> builder = ImmutableMap.builder();
    for (ConditionType conditionType : values()) {
      builder.put(conditionType.str, conditionType);
    }
    types = builder.build();
  }

  public static ConditionType fromString(String str) {
    // Returns null for a string that no constant carries, e.g. "=" or "all".
    return types.get(str);
  }

  ConditionType(String str) {
    this.str = str;
  }

  public static String getDisplayString(String conditionType) {
    switch (conditionType) {
      case "==":
        return "=";
      default:
        return conditionType;
    }
  }
}
