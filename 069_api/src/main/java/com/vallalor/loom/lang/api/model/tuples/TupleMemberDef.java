/*
 * Describes one tuple member for TupleComparator. equals and hashCode cover the type, the
 * direction and the collation, so definitions compare by value.
 */
package com.vallalor.loom.lang.api.model.tuples;

import com.elverel.expressions.lang.expressions.api.types.BasicType;

import java.util.Objects;

/** One member of a tuple: its type, sort direction and (for strings) collation. */
public class TupleMemberDef {
    public final BasicType type;
    public final boolean ascending;
    public final String collation;

    public TupleMemberDef(BasicType type, boolean ascending, String collation) {
        this.type = type;
        this.ascending = ascending;
        this.collation = collation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TupleMemberDef that = (TupleMemberDef) o;
        // The collation may be null; Objects.equals treats two nulls as equal.
        return ascending == that.ascending && type == that.type && Objects.equals(collation, that.collation);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, ascending, collation);
    }
}
