/*
 * Turns any field name into one that meets these rules through a single static method; the class
 * holds no state and cannot be instantiated.
 */
package com.vallalor.loom.lang.operations;

/**
 * Names for CRM analytics outputs: a field's API name may hold only letters, digits and single
 * underscores, must start with a letter and must not end with an underscore.
 */
public final class WriteToCrmAnalyticsCompilerUtils {
    private WriteToCrmAnalyticsCompilerUtils() {
    }

    /** The API name of a field: other characters become underscores, e.g. "Order Date" gives "Order_Date". */
    public static String renameMalformedFieldNameToQualifiedName(String fieldName) {
        String name = fieldName == null ? "" : fieldName.replaceAll("[^A-Za-z0-9_]", "_");
        name = name.replaceAll("_{2,}", "_").replaceAll("^_+|_+$", "");
        // A name that ends up empty or starting with a digit gets an "X" prefix: null gives "X",
        // and "2 Qty" becomes "2_Qty" and then "X2_Qty".
        if (name.isEmpty() || !Character.isLetter(name.charAt(0))) {
            name = "X" + name;
        }
        return name;
    }
}
