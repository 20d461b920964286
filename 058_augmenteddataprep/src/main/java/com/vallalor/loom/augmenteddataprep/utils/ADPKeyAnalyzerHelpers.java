/*
 * Decides whether a column's statistics make it a unique-key candidate.
 */
package com.vallalor.loom.augmenteddataprep.utils;

import com.google.common.collect.ImmutableSet;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.ADPDataType;

import java.util.Set;

public class ADPKeyAnalyzerHelpers {

    private static final Set<ADPDataType> keyCandidateDataTypes = ImmutableSet.of(
            ADPDataType.STRING,
            ADPDataType.INTEGER,
            ADPDataType.DATE);
    private static final int MIN_DISTINCT_VALUES = 20;

    /**
     * A column qualifies only when its type is STRING, INTEGER or DATE, it has no nulls, it has at
     * least 20 rows, and every row is distinct. For example, 25 rows with cardinality 25 pass,
     * while 19 rows with cardinality 19 fail.
     */
    public static boolean isUniqueKeyCandidate(
            ADPDataType dataType,
            long cardinality,
            long rowCount,
            long nullCount) {

        if (!keyCandidateDataTypes.contains(dataType)) {
            return false;
        }

        if (nullCount > 0) {
            return false;
        }

        if (rowCount >= MIN_DISTINCT_VALUES && rowCount == cardinality) {
            return true;
        }

        return false;
    }
}
