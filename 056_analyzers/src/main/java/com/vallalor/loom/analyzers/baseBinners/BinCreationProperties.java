/*
 * Immutable settings for creating bins: a cap on the number of bins and whether a null bin is
 * always included.
 */
package com.vallalor.loom.analyzers.baseBinners;

public class BinCreationProperties {
  public static final int DEFAULT_MAX_BINS = 20;
  /**
   * Shared discrete default: at most 20 bins and no forced null bin.
   */
  public static final BinCreationProperties DEFAULT_DISCRETE = new BinCreationProperties(DEFAULT_MAX_BINS);

  public final boolean alwaysIncludeNullBin;
  public final int maxBins;

  public BinCreationProperties(int maxBins) {
    this(maxBins, false);
  }

  public BinCreationProperties(int maxBins, boolean alwaysIncludeNullBin) {
    this.alwaysIncludeNullBin = alwaysIncludeNullBin;
    this.maxBins = maxBins;
  }
}
