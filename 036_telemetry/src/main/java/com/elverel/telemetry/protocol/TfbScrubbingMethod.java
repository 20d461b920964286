package com.elverel.telemetry.protocol;

/**
 * Codes the two scrubbing methods, Mask (0) and Drop (1); name() returns the matching entry of
 * names, and any other code throws.
 */
@SuppressWarnings("unused")
public final class TfbScrubbingMethod {
  private TfbScrubbingMethod() { }
  public static final byte Mask = 0;
  public static final byte Drop = 1;

  public static final String[] names = { "Mask", "Drop" };

  public static String name(int e) { return names[e]; }
}
