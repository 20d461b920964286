package com.vallalor.loom.analyzers.api;

/**
 * Describes how a {@code Bin} was read, i.e., continuous data or discrete data.
 */
public enum BinResultType {
    /**
     * These lower-case names are the JSON values of resultType; renaming one changes the wire
     * format.
     */
    continuous,
    discrete,
    predefined // Represents a set of discrete bins that have been defined
}
