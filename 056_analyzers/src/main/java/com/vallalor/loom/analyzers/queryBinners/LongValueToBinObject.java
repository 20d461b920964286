package com.vallalor.loom.analyzers.queryBinners;

/** This interface allows for converting Long values to a specific type. This is an internal
 * aspect of the queryBinners as we distinguish columns as long-valued.  And allow the interpretation
 * of the raw values to be an orthogonal operation to the counting and setting up ranges of the values.
 */
public interface LongValueToBinObject {
    /**
     * Called for each bin's non-null first and last values and for every child value kept.
     */
    public Object convert(long longVal);
}
