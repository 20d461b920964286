/*
 * Defines two list kinds, FULL and PARTIAL, with no behavior of their own.
 */
package com.elverel.tdfs.common;

public enum ListType {
    FULL, PARTIAL
}
