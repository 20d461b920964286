package com.elverel.expressions.lang.expressions.api.utils;

/**
 * Provides a central point for generating logical field ids
 */
public class FieldIdUtils {

  /**
   * Example: node "n1" and field "Sales" give "n1-Sales". Hyphens inside either part are not
   * escaped.
   */
  public static String generateFieldId(String nodeId, String fieldName) {
    return String.format("%s-%s", nodeId, fieldName);
  }
}
