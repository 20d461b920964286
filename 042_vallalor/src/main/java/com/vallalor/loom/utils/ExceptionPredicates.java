/*
 * Walks the cause chain of a throwable, itself included, and reports whether any link is a
 * TableNotFoundRematerializeException; null yields false.
 */
package com.vallalor.loom.utils;

import com.elverel.minerva.exceptions.TableNotFoundRematerializeException;

public class ExceptionPredicates {

    public static boolean isTableNotFoundException(Throwable ex) {
        while (ex != null) {
            if (ex instanceof TableNotFoundRematerializeException) {
                return true;
            }
            ex = ex.getCause();
        }
        return false;
    }
}
