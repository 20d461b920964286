/*
 * Numbers twenty standard property identifiers 0 to 19. Unlike the byte-coded sets beside them,
 * these are ints. Each constant equals its index in names, so name(MACAddress) reads index 13 and
 * returns "MACAddress".
 */
package com.elverel.telemetry.protocol;

@SuppressWarnings("unused")
public final class TfbStandardProperties {
  private TfbStandardProperties() { }
  public static final int PodName = 0;
  public static final int SiteLuid = 1;
  public static final int ProductFamily = 2;
  public static final int ProductVersion = 3;
  public static final int Timestamp = 4;
  public static final int HostName = 5;
  public static final int ServiceName = 6;
  public static final int Events15Min = 7;
  public static final int FailedEvents15Min = 8;
  public static final int MaxTime15Min = 9;
  public static final int MinTime15Min = 10;
  public static final int P50Time15Min = 11;
  public static final int P75Time15Min = 12;
  public static final int MACAddress = 13;
  public static final int OsName = 14;
  public static final int OsVersion = 15;
  public static final int Count = 16;
  public static final int PodUUID = 17;
  public static final int TsmClusterId = 18;
  public static final int KubePodName = 19;

  /**
   * Keep this order in step with the constants. Inserting an entry without renumbering shifts
   * later lookups, so name(KubePodName), which is name(19), would return the wrong text or throw.
   */
  public static final String[] names = { "PodName", "SiteLuid", "ProductFamily", "ProductVersion", "Timestamp", "HostName", "ServiceName", "Events15Min", "FailedEvents15Min", "MaxTime15Min", "MinTime15Min", "P50Time15Min", "P75Time15Min", "MACAddress", "OsName", "OsVersion", "Count", "PodUUID", "TsmClusterId", "KubePodName" };

  /**
   * Codes outside 0 to 19 throw ArrayIndexOutOfBoundsException rather than returning null.
   */
  public static String name(int e) { return names[e]; }
}
