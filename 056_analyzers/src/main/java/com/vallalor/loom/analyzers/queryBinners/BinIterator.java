package com.vallalor.loom.analyzers.queryBinners;

import com.vallalor.loom.analyzers.api.Bin;

import java.util.Iterator;

/**
 * Bins come out in iteration order. Min and max are only complete once every bin has been
 * consumed.
 */
public interface BinIterator extends Iterator<Bin> {
    /*
    Should return minimum value in the bin iterator.
    Should only be called at the end of iteration
     */
    Object getMinVal();

    /*
    Should return maximum value in the bin iterator.
    Should only be called at the end of iteration
     */
    Object getMaxVal();
}
