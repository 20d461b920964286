package com.vallalor.loom.lang.api.utils;

import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;

/**
 * Type names for casts between the expression language's types and the logical model's.
 */
public final class DataTypeCastUtils {
    private DataTypeCastUtils() {
    }

    /** The logical model's type name ("string", "integer", "real" ...) of an expression type. */
    public static String getLoomTypeString(TypeRestrictions typeRestrictions) {
        return typeRestrictions.coerceToBasicType().typeStr;
    }
}
