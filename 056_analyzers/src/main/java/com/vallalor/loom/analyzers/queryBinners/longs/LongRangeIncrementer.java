package com.vallalor.loom.analyzers.queryBinners.longs;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.BoundType;
import com.google.common.collect.Range;
import com.google.common.math.LongMath;
import com.vallalor.loom.analyzers.api.AnalysisRange;
import com.vallalor.loom.analyzers.baseBinners.BinnerHelpers;
import com.vallalor.loom.analyzers.queryBinners.LongRangeIterator;

import java.math.RoundingMode;
import java.util.function.Function;

/**
 * Yields bucket boundaries start, start+increment, ... as longs. totalBuckets()+1 values come out,
 * since both the first and the closing boundary are returned. A negative increment walks down from
 * start to end.
 */
public class LongRangeIncrementer implements LongRangeIterator {
  private final int totalBuckets;
  private final long increment;
  private final long start;
  private final long end;

  private int currBucket;

  /**
   * These sentinels hold until next() returns a value, so an iterator that was never advanced
   * reports MAX/MIN as its extremes.
   */
  private long minVal = Long.MAX_VALUE;
  private long maxVal = Long.MIN_VALUE;

  LongRangeIncrementer(long increment, long start, long end) {
    this.increment = increment;
    this.start = start;
    this.end = end;
    // A zero increment gives -1, so hasNext() is false at once; totalBuckets() clamps this to 0.
    this.totalBuckets = increment != 0 ? calculateTotalBuckets(increment, start, end) : -1;
    this.currBucket = 0;
  }

  /* Returns reversed version of LongRangeIncrementer */
  public final LongRangeIncrementer reverse() {
    // Negating the increment and swapping the ends keeps the bucket count: increment 10 gives 5
    // over 0..50 and over 50..0.
    return new LongRangeIncrementer(-1 * increment, end, start);
  }

  @Override
  public final boolean hasNext() {
    // <= so the closing boundary is returned too: 5 buckets yield 6 values.
    return currBucket <= totalBuckets;
  }

  @Override
  public final long next() {
    final double incrementBucket = (double) increment * currBucket++;
    final long val = BinnerHelpers.convertDoubleToLong(start + incrementBucket);
    updateMinMax(val);
    return val;
  }

  @Override
  public final int totalBuckets() {
    return Math.max(0, totalBuckets);
  }

  // Converts the analysis range to a Guava range, keeping its bound types.
  public static Range<Long> toRange(
      final AnalysisRange<Long> analysisRange
  ) {
    // Guava rejects a start above the end, and an open-open range on a single value.
    return Range
        .range(
            analysisRange.getStartValue(),
            analysisRange.isStartInclusive() ? BoundType.CLOSED : BoundType.OPEN,
            analysisRange.getEndValue(),
            analysisRange.isEndInclusive() ? BoundType.CLOSED : BoundType.OPEN);
  }

  /**
   * The zero increment is what makes this iterator return nothing.
   */
  public static LongRangeIncrementer createEmptyIterator() {
    // '0' is just a dummy value
    return new LongRangeIncrementer(0, 0, 0);
  }

  public static LongRangeIncrementer create(
          final AnalysisRange<Long> rangeToInclude,
          final long maxBuckets,
          final long origin,
          final int incrementFactor
  ) {
    // Guava requires lower <= upper, so a descending input is built ascending and reversed
    // afterwards to iterate from its original start.
    final boolean reverse = rangeToInclude.getStartValue() > rangeToInclude.getEndValue();
    BoundType startType = rangeToInclude.isStartInclusive() ? BoundType.CLOSED : BoundType.OPEN;
    BoundType endType = rangeToInclude.isEndInclusive() ? BoundType.CLOSED : BoundType.OPEN;
    Range<Long> range;
    if (reverse) {
      range = Range
              .range(
                      rangeToInclude.getEndValue(),
                      endType,
                      rangeToInclude.getStartValue(),
                      startType);
    } else {
      range = Range
              .range(
                      rangeToInclude.getStartValue(),
                      startType,
                      rangeToInclude.getEndValue(),
                      endType);
    }
    LongRangeIncrementer retVal = create(range, maxBuckets, origin, incrementFactor);
    if (reverse) {
      retVal = retVal.reverse();
    }
    return retVal;
  }

  private static LongRangeIncrementer create(
      final Range<Long> range,
      final long maxBuckets,
      final long origin,
      final int incrementFactor
  ) {
    long min = range.lowerEndpoint();
    long max = range.upperEndpoint();

    final long calculatedIncrement = getBucketIncrement(max, min, maxBuckets, incrementFactor);
    LongRangeIncrementer retVal = LongRangeIncrementer.createWithIncrement(range, origin, calculatedIncrement);

    // Snapping the ends outward can push the count past maxBuckets. One retry derives the
    // increment from the snapped span, and the result is not checked again.
    if (retVal.totalBuckets() > maxBuckets) {
      final long newIncrement = getBucketIncrement(retVal.getEnd(), retVal.getStart(), maxBuckets, incrementFactor);
      retVal = LongRangeIncrementer.createWithIncrement(range, origin, newIncrement);
    }

    return retVal;
  }

  public static LongRangeIncrementer createWithIncrement(
          final AnalysisRange<Long> rangeToInclude,
          final long origin,
          final long calculatedIncrement
  ) {
    // A negative increment stands for a descending range: it is built ascending with the positive
    // increment, then reversed.
    final boolean isReversed = calculatedIncrement < 0;
    final Range<Long> normalizedRange = (isReversed ? toRange(rangeToInclude.reverse()) : toRange(rangeToInclude));
    final long normalizedIncrement = isReversed ? -1 * calculatedIncrement : calculatedIncrement;
    final LongRangeIncrementer retVal =  createWithIncrement(normalizedRange, origin, normalizedIncrement);
    return isReversed ? retVal.reverse() : retVal;
  }

  /**
   * Snaps the range outward to multiples of the increment, shifted by origin, so the closed-open
   * result covers the input. E.g. increment 10 and [3, 47] give [0, 50); with origin 5 this
   * becomes [5, 55), then [-5, 55) to cover 3.
   */
  private static LongRangeIncrementer createWithIncrement(
      final Range<Long> rangeToInclude,
      final long origin,
      final long calculatedIncrement
  ) {
    // B/c the domain range is closedOpen, we want to snap incoming rangeToInclude to closedOpen
    // Snap the upper bound up to a multiple of the increment
    long calculatedUpperBound = BinnerHelpers.convertDoubleToLong(Math.ceil(rangeToInclude.upperEndpoint() / (double) calculatedIncrement) * calculatedIncrement);
    // Snap the lower bound down to a multiple of the increment
    long calculatedLowerBound = BinnerHelpers.convertDoubleToLong(Math.floor(rangeToInclude.lowerEndpoint() / (double) calculatedIncrement) * calculatedIncrement);

    Range<Long> newRange;
    // Java's % keeps the sign of origin, so a negative origin shifts both bounds down; an origin
    // that is a multiple of the increment shifts nothing.
    if (origin != 0) {
      // Offset of the origin within one increment
      final long shift = (origin % calculatedIncrement);

      // Shift both snapped bounds by the origin's offset
      calculatedUpperBound = BinnerHelpers.convertDoubleToLong((double) calculatedUpperBound + shift);
      calculatedLowerBound = BinnerHelpers.convertDoubleToLong((double) calculatedLowerBound + shift);

      newRange = Range.closedOpen(calculatedLowerBound, calculatedUpperBound);

      // Extend the lower bound by one increment if the shifted range no longer covers the input
      if (!newRange.encloses(rangeToInclude)) {
        calculatedLowerBound = BinnerHelpers.convertDoubleToLong((double) calculatedLowerBound - calculatedIncrement);
        newRange = Range.closedOpen(calculatedLowerBound, calculatedUpperBound);
      }
    } else {
      newRange = Range.closedOpen(calculatedLowerBound, calculatedUpperBound);
    }

    // The special case where the value are the same, we can't know what side the value should fall on
    if (!newRange.encloses(rangeToInclude) && !rangeToInclude.upperEndpoint().equals(rangeToInclude.lowerEndpoint())) {
      // Extend the upper bound by one increment so the input range is covered
      calculatedUpperBound = BinnerHelpers.convertDoubleToLong((double) calculatedUpperBound + calculatedIncrement);
      // E.g. closed [0, 50] with increment 10 snaps to [0, 50), which leaves out 50, so this gives
      // [0, 60).
      newRange = Range.closedOpen(calculatedLowerBound, calculatedUpperBound);
    }

    // A single-value input on a multiple leaves start == end, which still counts as one bucket.
    return new LongRangeIncrementer(calculatedIncrement, newRange.lowerEndpoint(), newRange.upperEndpoint());
  }

  /* Return the closest bucket increments to try to perfectly fit
   * all raw values in range, e.g. 50 -> [10, 100].
   */
  public static LongRange getIncrementRange(
          final double incrementSizeToPerfectlyFitAllAvailableBuckets,
          final int incrementFactor
  ) {
    if (incrementSizeToPerfectlyFitAllAvailableBuckets == 0) {
      return new LongRange(1, 1);
    }
    // With the clamp below, the log inputs stay at least 1; LongMath.log2 and log10 reject values
    // below 1.
    double positiveRawIncrement = Math.abs(incrementSizeToPerfectlyFitAllAvailableBuckets);
    // Increments below 1 are clamped to 1.
    positiveRawIncrement = positiveRawIncrement < 1.0 ? 1.0 : positiveRawIncrement;

    // These exponents are used on a common base to attempt to create an increment that will fit all available
    // buckets
    long upperPower;
    long lowerPower;
    // Factor 1 always gives [1, 1], as every power of 1 is 1. Factor 2 with raw 5 gives [4, 8];
    // factor 5 with raw 30 has exponent 2.11 and gives [25, 125].
    switch (incrementFactor) {
      case 1:
        upperPower = (long) Math.ceil(positiveRawIncrement);
        lowerPower = upperPower;
        break;
      case 2:
        upperPower = LongMath.log2((long) Math.ceil(positiveRawIncrement), RoundingMode.UP);
        lowerPower = LongMath.log2((long) Math.floor(positiveRawIncrement), RoundingMode.DOWN);
        break;
      case 10:
        upperPower = LongMath.log10((long) Math.ceil(positiveRawIncrement), RoundingMode.UP);
        lowerPower = LongMath.log10((long) Math.floor(positiveRawIncrement), RoundingMode.DOWN);
        break;
      default:
        final double changeLogBase = Math.log10(positiveRawIncrement) / Math.log10(incrementFactor);
        upperPower = (long) Math.ceil(changeLogBase);
        lowerPower = (long) Math.floor(changeLogBase);
    }

    final long upperReturnVal = upperPower >= 0 ? LongMath.pow(incrementFactor, (int) upperPower) : 1;
    final long lowerReturnVal = lowerPower >= 0 ? LongMath.pow(incrementFactor, (int) lowerPower) : 1;
    return new LongRange(lowerReturnVal, upperReturnVal);
  }

  /**
   * Looks for an increment whose bucket count ceil(span / inc) lies in [maxBuckets/2 + 1,
   * maxBuckets]. E.g. span 1000, maxBuckets 20, factor 10: raw 50 gives [10, 100]. 100 makes only
   * 10 buckets, halving to 50 makes 20, so 50 is returned.
   */
  private static long getBucketIncrement(long max, long min, long maxBuckets, int incrementFactor) {
    final double domainValueRange = (double) max - (double) min;
    final double incrementOptimizedForMaxBuckets = domainValueRange / (double) maxBuckets;

    final LongRange incrementRange = getIncrementRange(incrementOptimizedForMaxBuckets, incrementFactor);
    final long maxIncrement = incrementRange.getMax();

    // A zero span makes 0 buckets, which never qualifies, so every search fails and 1 is returned.
    final long minNumberOfBucketsDesired = (maxBuckets / 2L) + 1;
    final Function<Long, Boolean> doesIncrementCreateBucketsInDesiredRange = inc -> {
      final int numberOfBuckets = (int) Math.ceil(domainValueRange / inc);
      return numberOfBuckets >= minNumberOfBucketsDesired && numberOfBuckets <= maxBuckets;
    };

    if (doesIncrementCreateBucketsInDesiredRange.apply(maxIncrement)) {
      return maxIncrement;
    }
    // Halving stops at the first odd value, so an odd maxIncrement such as 1 or 5 skips straight
    // to the multiples of minIncrement.
    long currentIncrement = maxIncrement;

    // get the most aligned increments by halving the max increment while it stays even
    while (currentIncrement % 2 == 0) {
      currentIncrement /= 2;
      if (doesIncrementCreateBucketsInDesiredRange.apply(currentIncrement)) {
        return currentIncrement;
      }
    }

    // at this point, we have maximal alignment, try partial alignment with respect to minIncrement
    final long minIncrement = incrementRange.getMin();
    // i < maxIncrement / minIncrement is for efficiency, any number > than that will give us an increment > max
    for (int i = 1; i < maxIncrement / minIncrement; i++) {
      // most of the numbers between [min, max] are not aligned to each other, but for most cases, min is 1 or small,
      // so having all of them in between should not be too many
      currentIncrement = minIncrement * i;
      if (doesIncrementCreateBucketsInDesiredRange.apply(currentIncrement)) {
        return currentIncrement;
      }
    }


    // put some good default value here in case, e.g. max
    return maxIncrement;
  }

  /**
   * Truncating division counts the grid steps between the ends. An end off the grid or a zero span
   * adds one. With increment 10: 0..50 gives 5, 0..55 gives 6 and 50..50 gives 1.
   */
  public static int calculateTotalBuckets(long increment, long start, long end) {
    final long range = (end / increment) - (start / increment);
    return (int) (range + (range == 0 || end % increment != 0 ? 1 : 0));
  }

  /**
   * Compares every returned value, so the extremes hold for either direction of iteration.
   */
  void updateMinMax(final long val) {
    if (val < minVal) {
      minVal = val;
    }
    if (val > maxVal) {
      maxVal = val;
    }
  }

  @VisibleForTesting
  final long getStart() {
    return start;
  }

  @VisibleForTesting
  final long getEnd() {
    return end;
  }

  @Override
  public long getMinVal() {
    return minVal;
  }

  @Override
  public long getMaxVal() {
    return maxVal;
  }
}
