/*
 * Codes which kind of property value is present: 0 for none, then long (1), double (2) and string
 * (3). name() maps each code to its label.
 */
package com.elverel.telemetry.protocol;

@SuppressWarnings("unused")
public final class TfbPropertyValue {
  private TfbPropertyValue() { }
  public static final byte NONE = 0;
  public static final byte TfbLongValue = 1;
  public static final byte TfbDoubleValue = 2;
  public static final byte TfbStringValue = 3;

  public static final String[] names = { "NONE", "TfbLongValue", "TfbDoubleValue", "TfbStringValue" };

  public static String name(int e) { return names[e]; }
}
