/*
 * Tells whether a field name is null, empty, whitespace only, or holds a NUL character anywhere;
 * for example, " " is restricted.
 */
package com.vallalor.loom.nodeLoaders;

/**
 * Field names an input cannot keep because the data engine cannot store them: empty or blank
 * names, and names holding a NUL character.
 */
public final class RestrictedFieldNames {
    private RestrictedFieldNames() {
    }

    public static boolean isRestrictedFieldName(String fieldName) {
        return fieldName == null || fieldName.isBlank() || fieldName.indexOf('\0') >= 0;
    }
}
