/*
 * Lists four pattern generator kinds, identified only by their constant names.
 */
package com.vallalor.loom.analyzers.api;

public enum PatternGeneratorType {
    PatternGeneratorTypeDateParseToDate,
    PatternGeneratorTypeDateParseToDatetime,
    PatternGeneratorTypeSplit,
    PatternGeneratorTypeGeneric
}
