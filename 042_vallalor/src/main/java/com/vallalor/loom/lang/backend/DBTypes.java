/*
 * Maps loom type names to the engine's column type codes by linear search; any name not listed,
 * including null, maps to DBTYPE_WSTR.
 */
package com.vallalor.loom.lang.backend;

/**
 * The engine's column type codes (its remote-type numbers) for the loom type names, as written in
 * the metadata records of tuples.
 */
public enum DBTypes {
    DBTYPE_BOOL(11, "boolean"),
    DBTYPE_I8(20, "integer"),
    DBTYPE_R8(5, "real"),
    DBTYPE_DBDATE(133, "date"),
    DBTYPE_DBTIMESTAMP(135, "datetime"),
    DBTYPE_WSTR(130, "string"),
    DBTYPE_BYTES(128, "spatial");

    final int code;
    final String loomType;

    DBTypes(int code, String loomType) {
        this.code = code;
        this.loomType = loomType;
    }

    /** The type code for a loom type name; unknown names are written as strings. */
    static int findDbType(String loomType) {
        return find(loomType).code;
    }

    /** The type's name (its remote type, e.g. DBTYPE_I8) for a loom type name; unknown names are strings. */
    public static String findDbTypeName(String loomType) {
        return find(loomType).name();
    }

    private static DBTypes find(String loomType) {
        for (DBTypes type : values()) {
            // Exact, case-sensitive match: "integer" finds DBTYPE_I8 and code 20, while "Integer"
            // falls through to DBTYPE_WSTR and code 130; equals with a null argument is false, so
            // null also falls through.
            if (type.loomType.equals(loomType)) {
                return type;
            }
        }
        return DBTYPE_WSTR;
    }
}
