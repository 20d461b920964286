/*
 * Gathers the enums that the input union filters store. Jackson writes each value by its constant
 * name, so renaming a constant changes the JSON and breaks reading documents that use the old
 * name.
 */
package com.vallalor.loom.doc.fileformat.v2022_2_1;

/**
 * The values the settings of the input union filters take.
 */
public final class LoadInputUnionInputFilterConstants {

    /**
     * Private so the holder is never instantiated; it only nests the enums.
     */
    private LoadInputUnionInputFilterConstants() {
    }

    /** The kind of filter. */
    public enum FilterType {
        /**
         * These constants match, one for one, the subtype names registered on
         * LoadInputUnionInputFilter.
         */
        Regex,
        Range,
        Rank,
        Relative,
        Simple
    }

    /** The file or sheet attribute a filter looks at. */
    public enum FilterAttribute {
        FileName,
        SheetName,
        FileSize,
        DateCreated,
        DateModified
    }

    /** Whether a bound or a pattern match includes or excludes. */
    public enum FilterInclusivity {
        Inclusive,
        Exclusive
    }

    /** Which bounds a range filter has. */
    public enum RangeFilterType {
        Range,
        Minimum,
        Maximum
    }

    /** Whether a rank filter counts from the top or the bottom. */
    public enum RankFrom {
        Top,
        Bottom
    }

    /** How a simple filter compares the attribute with its value. */
    public enum Operator {
        Equal,
        Lesser,
        LesserEqual,
        Greater,
        GreaterEqual
    }

    /** Whether a relative date filter counts from a given date or from today. */
    public enum AnchorStatus {
        Anchored,
        Unanchored
    }

    /** The period of a relative date filter. */
    public enum RelativeFilterType {
        Last,
        Next,
        This
    }
}
