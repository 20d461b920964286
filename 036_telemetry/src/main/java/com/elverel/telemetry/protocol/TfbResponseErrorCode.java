/*
 * Numbers three response error codes 0 to 2 as shorts.
 */
package com.elverel.telemetry.protocol;

@SuppressWarnings("unused")
public final class TfbResponseErrorCode {
  private TfbResponseErrorCode() { }
  public static final short UnexpectedServerError = 0;
  public static final short KafkaUnreachableError = 1;
  public static final short EventsConfigLoadError = 2;

  public static final String[] names = { "UnexpectedServerError", "KafkaUnreachableError", "EventsConfigLoadError" };

  /**
   * A short code widens to int here, so name(EventsConfigLoadError) indexes 2; codes above 2 throw
   * ArrayIndexOutOfBoundsException.
   */
  public static String name(int e) { return names[e]; }
}
