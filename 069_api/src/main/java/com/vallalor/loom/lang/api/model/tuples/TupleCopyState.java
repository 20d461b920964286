/*
 * Pairs a member's destination values (an array, or a BitSet for booleans) with its null flags.
 * The fields are final, but the buffers they point to stay writable.
 */
package com.vallalor.loom.lang.api.model.tuples;

import java.util.BitSet;

/** The buffer one tuple member is copied into: a typed value array (or BitSet for booleans) and its null flags. */
public class TupleCopyState {
    public final Object vals;
    public final BitSet nulls;

    public TupleCopyState(Object vals, BitSet nulls) {
        this.vals = vals;
        this.nulls = nulls;
    }
}
