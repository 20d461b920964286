package com.vallalor.loom.analyzers.queryBinners;

/*
  Produces a list of ranges, and counts associated with those ranges.
 */
public interface LongRangeIterator {
    int totalBuckets();
    boolean hasNext();
    long next(); // Returns count value
    /**
     * Bounds are primitive longs, so an iterator cannot report an absent minimum or maximum.
     */
    long getMinVal();
    long getMaxVal();
}
