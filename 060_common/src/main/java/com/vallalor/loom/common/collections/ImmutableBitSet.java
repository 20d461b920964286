/*
 * The constructor allocates no words and every BitSet mutator throws, so an instance always stays
 * empty. Reads such as get, cardinality or isEmpty still work and report no bits set.
 */
package com.vallalor.loom.common.collections;

import java.util.BitSet;

/** A bit set that cannot be changed after it is made; every change throws. */
public class ImmutableBitSet extends BitSet {

    public ImmutableBitSet() {
        super(0);
    }

    /**
     * Returns the exception instead of throwing it, so each override can write throw readOnly(),
     * which the compiler sees as always throwing.
     */
    private static UnsupportedOperationException readOnly() {
        return new UnsupportedOperationException("ImmutableBitSet cannot be changed");
    }

    @Override public void set(int bitIndex) { throw readOnly(); }
    @Override public void set(int bitIndex, boolean value) { throw readOnly(); }
    @Override public void set(int fromIndex, int toIndex) { throw readOnly(); }
    @Override public void set(int fromIndex, int toIndex, boolean value) { throw readOnly(); }
    @Override public void clear(int bitIndex) { throw readOnly(); }
    @Override public void clear(int fromIndex, int toIndex) { throw readOnly(); }
    @Override public void clear() { throw readOnly(); }
    @Override public void flip(int bitIndex) { throw readOnly(); }
    @Override public void flip(int fromIndex, int toIndex) { throw readOnly(); }
    @Override public void and(BitSet set) { throw readOnly(); }
    @Override public void or(BitSet set) { throw readOnly(); }
    @Override public void xor(BitSet set) { throw readOnly(); }
    @Override public void andNot(BitSet set) { throw readOnly(); }
}
