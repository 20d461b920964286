/*
 * Numbers the four platforms 0 to 3. Each constant equals its index in names, so name(Linux) reads
 * index 2 and returns "Linux".
 */
package com.elverel.telemetry.protocol;

@SuppressWarnings("unused")
public final class TfbPlatforms {
  private TfbPlatforms() { }
  public static final byte Win32 = 0;
  public static final byte Win64 = 1;
  public static final byte Linux = 2;
  public static final byte OSX = 3;

  public static final String[] names = { "Win32", "Win64", "Linux", "OSX" };

  /**
   * Codes outside 0 to 3 throw ArrayIndexOutOfBoundsException.
   */
  public static String name(int e) { return names[e]; }
}
