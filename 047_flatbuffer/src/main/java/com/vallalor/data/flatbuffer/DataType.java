/*
 * Byte codes for data types, each paired with its printable name.
 */
package com.vallalor.data.flatbuffer;

/**
 * Enum values for data types
 */
public final class DataType {
  private DataType() { }
  public static final byte NONE = 0;
  public static final byte BOOLEAN = 1;
  public static final byte INTEGER = 2;
  public static final byte REAL = 3;
  public static final byte STRING = 4;
  public static final byte WSTRING = 5;
  public static final byte TIMESTAMP = 6;
  public static final byte DATE = 7;
  public static final byte TIME = 8;
  public static final byte SPATIAL = 9;

  public static final String[] names = { "NONE", "BOOLEAN", "INTEGER", "REAL", "STRING", "WSTRING", "TIMESTAMP", "DATE", "TIME", "SPATIAL", };

  /**
   * Indexes names directly, so each constant must equal its position: name(REAL) reads names[3]
   * and returns "REAL"; codes outside 0 to 9 throw ArrayIndexOutOfBoundsException.
   */
  public static String name(int e) { return names[e]; }
}
