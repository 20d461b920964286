/*
 * Maps expression types to the logical model's type names and picks one common type for two column
 * types that go into one column.
 */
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

    /**
     * The type two columns of the given types are cast to when they go into one column: the type
     * itself when they agree, real for integer and real, datetime for date and datetime, else string.
     */
    public static String reconcileTypes(String type, String otherType) {
        // The comparison is exact and case-sensitive, and neither argument may be null.
        if (type.equals(otherType)) {
            return type;
        }
        // The order of the arguments does not matter: "real" with "integer" also gives "real".
        if (isOneOf(type, otherType, "integer", "real")) {
            return "real";
        }
        if (isOneOf(type, otherType, "date", "datetime")) {
            return "datetime";
        }
        // Any other mismatch falls back to string, for example integer with date, or date with
        // string.
        return "string";
    }

    private static boolean isOneOf(String type, String otherType, String first, String second) {
        return (type.equals(first) && otherType.equals(second)) || (type.equals(second) && otherType.equals(first));
    }
}
