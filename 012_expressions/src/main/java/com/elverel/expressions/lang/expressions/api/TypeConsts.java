package com.elverel.expressions.lang.expressions.api;

/**
 * This class provides common type name consts
 *
 */
public class TypeConsts {

  /**
   * These are compile-time constants and are inlined into callers, so changing a value needs
   * dependents recompiled. NONE and NULL are different names and do not match each other.
   */
  public static final String NONE = "none";
  /** String Type */
  public static final String STRING = "string";
  /** Boolean Type */
  public static final String BOOLEAN = "boolean";
  /** Date Type */
  public static final String DATE = "date";
  /** Datetime Type */
  public static final String DATE_TIME = "datetime";
  /** Integer Type */
  public static final String INTEGER = "integer";
  /** Real Type */
  public static final String REAL = "real";
  /** Locale Specific String Type */
  public static final String LOCAL_STRING = "localstring";
  /** Locale Specific Real Type */
  public static final String LOCAL_REAL = "localreal";
  /** Locale Specific Integer Type */
  public static final String LOCAL_INT = "localint";
  /** Null Type */
  public static final String NULL = "null";
  /** Error Type */
  public static final String ERROR = "error";
  /** Tuple Type */
  public static final String TUPLE = "tuple";
  /** Spatial Type */
  public static final String SPATIAL = "spatial";
  /** Any (unbound) Type */
  public static final String ANY = "any";
}
