/*
 * Wraps one cell value, which may be null. Equality and hash codes depend only on the wrapped
 * value, so two Values with equal contents, null included, are the same map key whatever their
 * type parameter.
 */
package com.vallalor.loom.augmenteddataprep.api.inputs.types;

import java.util.Objects;

/**
 * One cell value of a column; null stands for the column's null. Values are equal when their
 * contents are, so they serve as keys of a field's value counts.
 */
public class Value<T extends Comparable> {

    private final T value;

    public Value(final T value) {
        this.value = value;
    }

    public T getValue() {
        return this.value;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof Value && Objects.equals(value, ((Value<?>) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        // A null value prints as "null".
        return String.valueOf(value);
    }
}
