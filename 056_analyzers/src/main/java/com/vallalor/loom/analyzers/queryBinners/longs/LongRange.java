/*
 * Immutable pair of long bounds, kept as given; the constructor does not check their order.
 */
package com.vallalor.loom.analyzers.queryBinners.longs;

/** Two increments between which a bin increment is searched, smallest first. */
public class LongRange {
  private final long min;
  private final long max;

  public LongRange(long min, long max) {
    this.min = min;
    this.max = max;
  }

  public long getMin() {
    return min;
  }

  public long getMax() {
    return max;
  }
}
