/*
 * Base class of the typed column providers. It keeps the name, the type name, the row count, the
 * null map and the batch number, and each subclass supplies getObject from its own value store.
 * Every getObject here checks isNull on this shared null map first, so the map decides whether a
 * row is null whatever the value store holds at that index. The reference counter is a plain
 * counter that readers adjust around their use of a batch.
 */
package com.vallalor.loom.lang.api.model.providers;

import com.elverel.expressions.lang.expressions.api.types.BasicType;

import java.util.BitSet;

/**
 * One column of one batch of a query result, as the engine hands it back: a name, a loom type name
 * ("integer", "string", ...), a row count, a null map (set bit = null row) and the batch number the
 * rows came in. Readers hold a reference (addRef/decRef) while they keep the batch.
 */
public abstract class AbstractColumnProvider {
    private final String name;
    private final String type;
    private int size;
    private final BitSet nullMap;
    private final int batchNumber;
    /**
     * Holds the number of addRef calls minus the number of decRef calls; nothing here acts when it
     * reaches zero or goes below it.
     */
    private int refCount = 0;

    protected AbstractColumnProvider(String name, String type, int size, BitSet nullMap, int batchNumber) {
        this.name = name;
        this.type = type;
        this.size = size;
        // Without a null map every row reads as non-null, because a new BitSet starts with every
        // bit clear.
        this.nullMap = nullMap == null ? new BitSet(size) : nullMap;
        this.batchNumber = batchNumber;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public BasicType getBasicType() {
        return BasicType.fromType(type);
    }

    public int getSize() {
        return size;
    }

    /** Drops the last row; returns the row count before it was dropped. */
    public int removeLast() {
        // The provider must hold at least one row: when size is 0, clear gets -1 and BitSet throws
        // IndexOutOfBoundsException. For example, size 5 clears bit 4, returns 5 and leaves size
        // at 4, and the dropped row leaves no null flag in the shared map.
        nullMap.clear(size - 1);
        return size--;
    }

    public BitSet getNullMap() {
        return nullMap;
    }

    public boolean isNull(int row) {
        return nullMap.get(row);
    }

    public int getBatchNumber() {
        return batchNumber;
    }

    /** Readers start reading; the values of an in-memory provider are ready as they are. */
    public void start() {
    }

    public void addRef() {
        refCount++;
    }

    public void decRef() {
        refCount--;
    }

    public int getRefCount() {
        return refCount;
    }

    /** The value of a row as an object (null for a null row). */
    public abstract Object getObject(int row);
}
