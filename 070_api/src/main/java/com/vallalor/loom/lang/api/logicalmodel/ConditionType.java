/*
 * Comparison and spatial operators, each with its text form, plus a lookup from text to constant.
 */
package com.vallalor.loom.lang.api.logicalmodel;

import com.google.common.collect.ImmutableMap;

public enum ConditionType {
	cEq("=="), cNotEq("!="), cGreaterEq(">="), cGreater(">"), cLessEq("<="), cLess("<"), cIntersects("intersects"), cAll("ALL");

	/**
	 * Keys are each constant's str plus aliases; the builder throws on a duplicate key when built,
	 * so a new alias must not repeat an existing string.
	 */
	public static final ImmutableMap<String, ConditionType> types;

	// Some conditions are also looked up under alias names
	static {
		ImmutableMap.Builder<String, ConditionType> builder = ImmutableMap.builder();
		for (ConditionType type: ConditionType.values()) {
			builder.put(type.str, type);
		}

		builder.put("st_intersects", cIntersects);

		types = builder.build();
	}

	public static ConditionType fromString(String str) {
		// Returns null for unknown strings; for example "=" is not a key, while "==" maps to cEq.
		return types.get(str);
	}

	public final String str;
	ConditionType(String s) {
		this.str = s;
	}

	public static String getDisplayString(String conditionType) {
		// Only "==" is rewritten, to "="; every other string, known or not, is returned unchanged.
		switch (conditionType) {
			case "==":
				return "=";
			default:
				return conditionType;
		}
	}
}
