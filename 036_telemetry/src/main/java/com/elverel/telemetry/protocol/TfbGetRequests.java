/*
 * Holds the single GET request code, eventsConfiguration (0), and name() turns a code back into
 * its text by indexing names.
 */
package com.elverel.telemetry.protocol;

@SuppressWarnings("unused")
public final class TfbGetRequests {
  private TfbGetRequests() { }
  public static final byte eventsConfiguration = 0;

  public static final String[] names = { "eventsConfiguration" };

  public static String name(int e) { return names[e]; }
}
