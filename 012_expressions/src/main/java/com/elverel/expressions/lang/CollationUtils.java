/*
 * Holds one public string constant, COLLATION_FUNCTION_NAME, for shared use.
 */
package com.elverel.expressions.lang;

public class CollationUtils {
    public static final String COLLATION_FUNCTION_NAME = "$SYS_RECOLLATE$";
}
