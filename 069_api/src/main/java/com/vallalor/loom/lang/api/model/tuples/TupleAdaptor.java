/*
 * TupleColumnProvider calls createTuple, createMembers and compare with its member providers. copy
 * writes one source row into the per-member TupleCopyState buffers at rowDest.
 */
package com.vallalor.loom.lang.api.model.tuples;

import com.vallalor.loom.lang.api.model.providers.AbstractColumnProvider;

/** Builds, compares and copies the tuple a row of member providers forms. */
public interface TupleAdaptor {
    Tuple createTuple(AbstractColumnProvider[] columnProviders, int row);

    Comparable[] createMembers(AbstractColumnProvider[] columnProviders, int row);

    int compare(AbstractColumnProvider[] columnProviders, int row1, AbstractColumnProvider[] columnProviders2, int row2);

    void copy(AbstractColumnProvider[] src, int row, TupleCopyState[] dest, int rowDest);
}
