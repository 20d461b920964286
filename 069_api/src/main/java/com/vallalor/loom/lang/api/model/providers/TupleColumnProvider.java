/*
 * A tuple column stores no values of its own. Each member lives in its own provider, and the
 * adaptor assembles a row from the same row index across those providers. getObject builds a Tuple
 * after checking this column's null map, get returns the raw member array, and compare hands both
 * columns' member providers to the adaptor.
 */
package com.vallalor.loom.lang.api.model.providers;

import com.vallalor.loom.lang.api.model.tuples.TupleAdaptor;

import java.util.BitSet;

/** A "tuple" column: one provider per member; the adaptor builds and compares a row's tuple. */
public class TupleColumnProvider extends ObjectColumnProvider<Comparable[]> {
    private final TupleAdaptor adaptor;
    /**
     * One provider per member, indexed in the order the adaptor expects; they are shared with
     * getColumnProviders callers, not copied.
     */
    private final AbstractColumnProvider[] columnProviders;

    public TupleColumnProvider(String name, String type, int size, BitSet nullMap, int batchNumber,
                               TupleAdaptor adaptor, AbstractColumnProvider[] columnProviders) {
        super(name, type, size, nullMap, batchNumber);
        this.adaptor = adaptor;
        this.columnProviders = columnProviders;
    }

    @Override
    public Comparable[] get(int row) {
        return adaptor.createMembers(columnProviders, row);
    }

    @Override
    public Object getObject(int row) {
        return isNull(row) ? null : adaptor.createTuple(columnProviders, row);
    }

    /** Compares the tuple of a row with the tuple of a row of another tuple column, by this adaptor. */
    public int compare(int row, TupleColumnProvider other, int otherRow) {
        return adaptor.compare(columnProviders, row, other.columnProviders, otherRow);
    }

    public TupleAdaptor getAdaptor() {
        return adaptor;
    }

    public AbstractColumnProvider[] getColumnProviders() {
        return columnProviders;
    }
}
