/*
 * Declares an empty class with no fields or methods.
 */
package com.vallalor.loom.analyzers.baseBinners;

public class DateSearchParser {
    }
