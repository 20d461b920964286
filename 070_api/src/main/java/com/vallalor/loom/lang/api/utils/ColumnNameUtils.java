/*
 * Makes a column name unique against a set of reserved names, which it changes.
 */
package com.vallalor.loom.lang.api.utils;

import java.util.Set;

public final class ColumnNameUtils {
    private ColumnNameUtils() {
    }

    /**
     * A column name not among the reserved ones: the name followed by " 1", " 2", ... (a blank name
     * becomes "Field 1", ...). The name returned is added to the reserved names.
     */
    public static String uniquifyColumnName(String columnName, Set<String> reservedNames) {
        // A null or blank name becomes "Field"; NUL characters turn into spaces before trimming. A
        // number is always appended: for "Sales" with "Sales 1" reserved, the result is "Sales 2".
        String base = columnName == null || columnName.isBlank() ? "Field" : columnName.replace('\0', ' ').trim();
        for (int i = 1; ; i++) {
            String candidate = base + " " + i;
            if (!reservedNames.contains(candidate)) {
                reservedNames.add(candidate);
                return candidate;
            }
        }
    }
}
