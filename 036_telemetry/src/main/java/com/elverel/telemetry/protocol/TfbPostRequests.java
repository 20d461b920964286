/*
 * Holds the single POST request code, events (0), and name() looks it up in names.
 */
package com.elverel.telemetry.protocol;

@SuppressWarnings("unused")
public final class TfbPostRequests {
  private TfbPostRequests() { }
  public static final byte events = 0;

  public static final String[] names = { "events" };

  public static String name(int e) { return names[e]; }
}
