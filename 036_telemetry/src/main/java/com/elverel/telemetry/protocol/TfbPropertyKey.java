/*
 * Codes which kind of property key is present: 0 for none, 1 for a TfbStringPropertyKey, 2 for a
 * standard key.
 */
package com.elverel.telemetry.protocol;

@SuppressWarnings("unused")
public final class TfbPropertyKey {
  private TfbPropertyKey() { }
  public static final byte NONE = 0;
  public static final byte TfbStringPropertyKey = 1;
  public static final byte TfbStandardPropertyKey = 2;

  public static final String[] names = { "NONE", "TfbStringPropertyKey", "TfbStandardPropertyKey" };

  /**
   * name(0) returns "NONE"; any code above 2 throws ArrayIndexOutOfBoundsException.
   */
  public static String name(int e) { return names[e]; }
}
