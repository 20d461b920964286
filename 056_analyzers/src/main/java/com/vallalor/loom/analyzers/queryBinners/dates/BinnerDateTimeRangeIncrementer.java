/*
 * Computes date bucket boundaries as epoch milliseconds and iterates over them. create normalizes
 * a descending range, turns an inclusive end into an exclusive one, and asks createRanges for
 * boundaries at a granularity chosen from the span and bin limit. It then restores descending
 * order by reversing the list. As next hands out values, it tracks the smallest and largest seen,
 * so getMinVal and getMaxVal describe only the values consumed so far.
 */
package com.vallalor.loom.analyzers.queryBinners.dates;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.vallalor.loom.analyzers.api.AnalysisRange;
import com.vallalor.loom.analyzers.queryBinners.LongRangeIterator;
import com.vallalor.loom.common.datetimes.DateGranularity;
import com.vallalor.loom.common.datetimes.DateRangeIncrementer;
import com.vallalor.loom.common.datetimes.DateRounding;
import com.vallalor.loom.lang.api.model.providers.ZonedDateTimeProvider;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

public class BinnerDateTimeRangeIncrementer implements LongRangeIterator {
  /**
   * Bucket boundaries in iteration order; n boundaries delimit n-1 buckets.
   */
  private final List<Long> values;
  private int curr = 0;
  /**
   * Sentinels: until next is called, minVal is Long.MAX_VALUE and maxVal is Long.MIN_VALUE.
   */
  private long minVal = Long.MAX_VALUE;
  private long maxVal = Long.MIN_VALUE;

  public BinnerDateTimeRangeIncrementer(List<Long> values) {
    this.values = values;
  }

  @Override
  public final boolean hasNext() {
    return curr < values.size();
  }

  @Override
  public int totalBuckets() {
    // Math.max keeps an empty list at 0 buckets rather than -1.
    return Math.max(0, values.size() - 1);
  }

  void updateMinMax(long val) {
    if (val < minVal) {
      minVal = val;
    }
    if (val > maxVal) {
      maxVal = val;
    }
  }
  
  @Override
  public final long next() {
    long val = values.get(curr++);
    updateMinMax(val);
    return val;
  }

  /**
   * Returns a new iterator over a reversed view, starting at the first element with fresh min and
   * max; this iterator's position is not carried over.
   */
  public final BinnerDateTimeRangeIncrementer reverse() {
    return new BinnerDateTimeRangeIncrementer(Lists.reverse(values));
  }

  /**
   * hasNext is false at once and totalBuckets is 0.
   */
  public static BinnerDateTimeRangeIncrementer createEmpty() {
    return new BinnerDateTimeRangeIncrementer(ImmutableList.of());
  }

  public static BinnerDateTimeRangeIncrementer create(AnalysisRange<Long> rangeToInclude, long maxBuckets, DateGranularity minGranularity) {
    // Equal start and end count as ascending.
    boolean ascending = rangeToInclude.getEndValue() >= rangeToInclude.getStartValue();
    AnalysisRange<Long> normalizedRange = rangeToInclude;
    if (!ascending) {
      normalizedRange = rangeToInclude.reverse();
    }

    long endVal = normalizedRange.getEndValue();
    // Adding one millisecond makes the end exclusive. For example, an inclusive end of 1000
    // becomes 1001, so a value at 1000 still falls before the final boundary.
    if (normalizedRange.isEndInclusive()) {
      endVal++;
    }
    ZonedDateTime startValue = ZonedDateTimeProvider.valueToDate(normalizedRange.getStartValue());
    ZonedDateTime endValue = ZonedDateTimeProvider.valueToDate(endVal);
    List<Long> longs = createRanges(startValue, endValue, (int) maxBuckets, minGranularity);
    // Boundaries are always built ascending, then reversed here, so a descending range yields the
    // same boundaries from last to first.
    if (!ascending) {
      longs = Lists.reverse(longs);
    }
    return new BinnerDateTimeRangeIncrementer(longs);
  }

  static List<Long> createRanges(ZonedDateTime start, ZonedDateTime end, int maxBins, DateGranularity minGranularity) {

    long startMillis = start.toInstant().toEpochMilli();
    long endMillis = end.toInstant().toEpochMilli();
    long milliRange = endMillis - startMillis;
    // The step granularity is picked from the millisecond span, the bin limit and the minimum
    // granularity.
    DateRangeIncrementer incrementer = DateRangeIncrementer.create(milliRange, maxBins, minGranularity);

    // Truncating the start down and rounding the end up aligns every boundary to the chosen
    // granularity.
    ZonedDateTime startBucket = DateRounding.truncate(start, incrementer.dateGranularity);
    ZonedDateTime endBucket = DateRounding.roundUp(end, incrementer.dateGranularity);

    List<Long> retVal = new ArrayList<>();
    ZonedDateTime currRangeStart = startBucket;
    long currRangeStartEpoch = currRangeStart.toInstant().toEpochMilli();
    ZonedDateTime currRangeEnd = incrementer.next(startBucket);
    long currRangeEndEpoch = currRangeEnd.toInstant().toEpochMilli();

    // The truncated start is always added, so this method never returns an empty list.
    retVal.add(currRangeStartEpoch);
    // Each pass moves to the next step and records its start, as long as the previous step ended
    // at or before the rounded-up end.
    while (currRangeEnd.compareTo(endBucket) <= 0) {
      currRangeStart = currRangeEnd;
      currRangeStartEpoch = currRangeEndEpoch;
      currRangeEnd = incrementer.next(currRangeStart);
      currRangeEndEpoch = currRangeEnd.toInstant().toEpochMilli();
      retVal.add(currRangeStartEpoch);
    }

    // Add one more bucket for the last date before ending.
    // The range incrementers always round down, so if we add a week but end up on any day in that week
    // we need to add another week on the end.
    if (currRangeStart.compareTo(endBucket) != 0) {
      retVal.add(currRangeEndEpoch);
    }

    return retVal;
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
