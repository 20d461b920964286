/*
 * Marks a type restriction as coming from a data source, so it can be told apart from other
 * restrictions. One constructor takes a union of allowed types, and the other wraps a single basic
 * type into a union of one.
 */
package com.vallalor.loom.lang.api.types;

import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.elverel.expressions.lang.expressions.api.types.ISourceInfo;
import com.elverel.expressions.lang.expressions.api.types.TypeRestriction;
import com.elverel.expressions.lang.expressions.api.types.TypeUnion;

/**
 * A type restriction that a data source imposes on a field (the type read from the source, or the
 * type the user declared for an input field).
 */
public class DataSourceTypeRestriction extends TypeRestriction {
    /**
     * Passes the allowed types and their source info on to TypeRestriction unchanged.
     */
    public DataSourceTypeRestriction(TypeUnion typeRequirement, ISourceInfo sourceInfo) {
        super(typeRequirement, sourceInfo);
    }

    /**
     * Wraps one basic type in a TypeUnion of its own, so both constructors end up with the same
     * union form.
     */
    public DataSourceTypeRestriction(BasicType type, ISourceInfo sourceInfo) {
        this(new TypeUnion(type), sourceInfo);
    }
}
