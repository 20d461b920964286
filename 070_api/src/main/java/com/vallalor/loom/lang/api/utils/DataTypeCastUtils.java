package com.vallalor.loom.lang.api.utils;

import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;

/**
 * Datatype names of logical fields for the types expressions compile to.
 */
public final class DataTypeCastUtils {
    private DataTypeCastUtils() {
    }

    /** The datatype a field of this type is stored as ("integer", "real", "string", "date" ...). */
    public static String getLoomTypeString(TypeRestrictions typeRestrictions) {
        return typeRestrictions.coerceToBasicType().typeStr;
    }
}
