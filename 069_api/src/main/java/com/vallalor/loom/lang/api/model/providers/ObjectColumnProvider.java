/*
 * Adds a typed get to the base provider for columns whose rows are objects; each subclass supplies
 * both get and getObject.
 */
package com.vallalor.loom.lang.api.model.providers;

import java.util.BitSet;

/** A column whose rows read as objects of type T (strings, shapes, tuples). */
public abstract class ObjectColumnProvider<T> extends AbstractColumnProvider {
    protected ObjectColumnProvider(String name, String type, int size, BitSet nullMap, int batchNumber) {
        super(name, type, size, nullMap, batchNumber);
    }

    public abstract T get(int row);
}
