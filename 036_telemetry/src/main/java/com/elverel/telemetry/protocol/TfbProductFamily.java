/*
 * Numbers eleven product families 0 to 10. Each byte constant equals its position in names, so
 * name(Server) reads index 5 and returns "Server".
 */
package com.elverel.telemetry.protocol;

@SuppressWarnings("unused")
public final class TfbProductFamily {
  private TfbProductFamily() { }
  public static final byte Desktop = 0;
  public static final byte PrepDesktop = 1;
  public static final byte FlowProcessor = 2;
  public static final byte Bridge = 3;
  public static final byte Reader = 4;
  public static final byte Server = 5;
  public static final byte PublicServer = 6;
  public static final byte OnlineServer = 7;
  public static final byte Other = 8;
  public static final byte PublicClient = 9;
  public static final byte Test = 10;

  /**
   * The order must match the constant values, because name() indexes by code; adding a family
   * anywhere but the end shifts every later lookup.
   */
  public static final String[] names = { "Desktop", "PrepDesktop", "FlowProcessor", "Bridge", "Reader", "Server", "PublicServer", "OnlineServer", "Other", "PublicClient", "Test" };

  public static String name(int e) { return names[e]; }
}
