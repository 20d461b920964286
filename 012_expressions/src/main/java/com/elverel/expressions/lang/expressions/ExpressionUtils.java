/*
 * Translates between operator spellings and the function names the compiler uses for them, in both
 * directions.
 */
package com.elverel.expressions.lang.expressions;

import com.google.common.collect.ImmutableMap;

import jakarta.annotation.Nonnull;

import java.util.Map;
import java.util.stream.Collectors;

public class ExpressionUtils {


  /**
   * Maps an operator or keyword to its function name, for example ^ to POWER and AND to &&.
   */
  public static final ImmutableMap<String, String> BINARY_FUNCTION_NAME_MAP = ImmutableMap.<String,
      String>builder()
      .put("^", "POWER")
      .put("<>", "!=")
      .put("=", "==")
      .put("OR", "||")
      .put("AND", "&&")
      .build();
  /**
   * The reverse map; toMap rejects duplicate keys, so loading the class fails if two operators
   * share a function name.
   */
  private static final Map<String, String> RESERVED_MAP = BINARY_FUNCTION_NAME_MAP.entrySet().stream()
      .collect(Collectors.toMap(Map.Entry::getValue, Map.Entry::getKey));


  /**
   * Upper-cases before the lookup, so and becomes &&; unknown names come back unchanged in their
   * original case.
   */
  public static String lookupFunctionName(@Nonnull String binaryFunctionName) {
    String uppercaseFunctionName = binaryFunctionName.toUpperCase();
    return BINARY_FUNCTION_NAME_MAP.getOrDefault(uppercaseFunctionName, binaryFunctionName);
  }

  public static String lookupBinaryFunctionName(@Nonnull String functionName) {
    String uppercaseFunctionName = functionName.toUpperCase();
    return RESERVED_MAP.getOrDefault(uppercaseFunctionName, functionName);
  }

  /**
   * Matches exactly, without upper-casing, against function names such as POWER or ==.
   */
  public static boolean isBinaryFunction(@Nonnull String functionName) {
    return RESERVED_MAP.containsKey(functionName);
  }

}
