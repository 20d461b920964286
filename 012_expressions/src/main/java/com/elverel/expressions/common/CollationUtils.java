package com.elverel.expressions.common;

import com.google.common.base.Preconditions;

/**
 * Utility class to manage collation comparisons.
 *
 */
public class CollationUtils {

    public static final String BINARY_COLLATION = "binary";
    public static final String UNKNOWN_COLLATION = "UNKNOWN";
    /**
     * Collation names are underscore-separated components tagged by their first letter: L
     * language, R region, S strength.
     */
    public static final String ROOT_COLLATION = "LROOT"; // collation that is a subset of all other collations
    public static final String DEFAULT_COLLATION = "LEN_RUS_S2";

    /**
     * Resolves any collations that are null, ROOT, UNKNOWN or BINARY.
     *
     * @return returns one of the parameters or BINARY if it can determine a
     * resolution, otherwise returns null
     */
    private static String resolveTrivialCollations(String leftColl, String rightColl) {
        // If only one side is null, the other is returned. If both are null, null comes back.
        if (leftColl == null || rightColl == null) {
            return leftColl == null ? rightColl : leftColl;
        }
        // this is the simplest case - here the ROOT is the result
        if (leftColl.equals(ROOT_COLLATION) && rightColl.equals(UNKNOWN_COLLATION)) {
            return leftColl;
        }
        if (rightColl.equals(ROOT_COLLATION) && leftColl.equals(UNKNOWN_COLLATION)) {
            return rightColl;
        }
        // in case of ROOT, the other collation is part of its subset
        if (leftColl.equals(ROOT_COLLATION)) {
            return rightColl;
        }
        if (rightColl.equals(ROOT_COLLATION)) {
            return leftColl;
        }
        // Coming before the BINARY rule means BINARY with BINARY, or UNKNOWN with UNKNOWN, returns
        // that same name.
        if (leftColl.equals(rightColl)) {
            return leftColl;
        }
        // if either is BINARY then BINARY is the result
        if (leftColl.equals(BINARY_COLLATION) || rightColl.equals(BINARY_COLLATION)) {
            return BINARY_COLLATION;
        }
        // if only one is unknown then the other must be the result
        if (leftColl.equals(UNKNOWN_COLLATION)) {
            return rightColl;
        }
        if (rightColl.equals(UNKNOWN_COLLATION)) {
            return leftColl;
        }
        return null;
    }

    /**
     *  This function will find the index of the collation component that begins
     *  with the substring identifier (e.g. "L" for language, "R" for region,
     *  or "S" for strength).
     *
     *  Function returns the first matching component.
     *
     * @param coll is the collation string split wherever there is an underscore.
     * @param componentIdentifier is the collation component we are looking for
     * @return the index of the collation component.  Return -1 if the collation
     * component is not found.
     */
    private static int findIndexOfCollationComponent(String[] coll, String componentIdentifier) {

        int strengthIndex = 0;
        // Matching is by prefix, and the first matching component wins: ["LEN","RUS","S2"] with
        // "R" gives 1.
        while (strengthIndex < coll.length && !coll[strengthIndex].startsWith(componentIdentifier)) {
            ++strengthIndex;
        }
        if (strengthIndex < coll.length) {
            return strengthIndex;
        }
        return -1;
    }

    /**
     * @param coll is the collation string split wherever there is an underscore
     */
    public static String getLanguageFromSplitCollation(String[] coll) {

        int languageIndex = CollationUtils.findIndexOfCollationComponent(coll, "L");
        if (languageIndex >= 0) {
            // "LEN" gives "EN". With no L component the result is empty, so two collations without
            // a language compare as the same language.
            return coll[languageIndex].substring(1); // language starts at the 2nd char in the string
        }
        return "";
    }

    /**
     * @param coll is the collation string split wherever there is an underscore.
     */
    public static String getRegionFromSplitCollation(String[] coll) {

        int regionIndex = CollationUtils.findIndexOfCollationComponent(coll, "R");
        if (regionIndex > 0) {
            return coll[regionIndex].substring(1); // region starts at the 2nd char in the string
        }
        return "";
    }

    /**
     * @param coll is the collation string split wherever there is an underscore.
     */
    public static String getStrengthFromSplitCollation(String[] coll) {
        int strengthIndex = CollationUtils.findIndexOfCollationComponent(coll, "S");
        if (strengthIndex > 0) {
            return coll[strengthIndex].substring(1);
        }
        return "";
    }

    /**
     * Resolves mismatches configurations of strength differences (e.g. choose
     * more strict comparison S2 vs S1).
     *
     * @return
     * positive: when rightStrength > leftStrength or only leftStrength is empty,
     * 0: when rightStrength == leftStrength,
     * negative: when rightStrength < leftStrength or only rightStrength is empty
     *
     */
    public static int compareStrengths(String leftStrength,
                                       String rightStrength
                                       ) {
        // Non-numeric strengths make Integer.valueOf throw NumberFormatException. For "1" vs "2"
        // the result is 2 - 1 = 1.
        Preconditions.checkArgument(leftStrength != null && rightStrength != null);
        if (leftStrength.isEmpty() && rightStrength.isEmpty()) {
            return 0;
        }
        if (leftStrength.isEmpty() && !rightStrength.isEmpty()) {
            return 1;
        }
        if (!leftStrength.isEmpty() && rightStrength.isEmpty()) {
            return -1;
        }
        Integer leftStrengthValue = Integer.valueOf(leftStrength);
        Integer rightStrengthValue = Integer.valueOf(rightStrength);
        return rightStrengthValue - leftStrengthValue;
    }

    /**
     * Resolves the collation to use for two collations, falling back to a
     * component-wise comparison when it cannot be trivially determined.
     *
     * Trivial collations:
     * - If either is null or equal, return the other
     * - LROOT is result
     * - UNKNOWN/BINARY is result
     */
    public static String resolveCollation(String leftColl, String rightColl) {
        String result = CollationUtils.resolveTrivialCollations(leftColl, rightColl);
        if (result != null) {
            return result;
        }
        // split drops trailing empty strings, so a name like "_" yields zero components and fails
        // the check below with IllegalArgumentException.
        String[] leftSplit = leftColl.split("_");
        Preconditions.checkArgument(leftSplit.length >= 1);
        String[] rightSplit = rightColl.split("_");
        Preconditions.checkArgument(rightSplit.length >= 1);

        String leftLanguage = getLanguageFromSplitCollation(leftSplit);
        String rightLanguage = getLanguageFromSplitCollation(rightSplit);
        // Different languages, for example "LEN" vs "LDE", cannot be combined and resolve to
        // binary.
        if (!leftLanguage.equals(rightLanguage)) {
            return BINARY_COLLATION;
        }

        String leftRegion = getRegionFromSplitCollation(leftSplit);
        String rightRegion = getRegionFromSplitCollation(rightSplit);
        if (!leftRegion.isEmpty() || !rightRegion.isEmpty()) {
            // cannot mix region and no region
            if (leftRegion.isEmpty() || rightRegion.isEmpty()) {
                return BINARY_COLLATION;
            }
            if (!leftRegion.equals(rightRegion)) {
                return BINARY_COLLATION;
            }
        }

        String leftStrength = getStrengthFromSplitCollation(leftSplit);
        String rightStrength = getStrengthFromSplitCollation(rightSplit);
        int strengthCompare = compareStrengths(leftStrength, rightStrength);
        if (strengthCompare > 0) {
            return rightColl;
        } else if (strengthCompare < 0) {
            return leftColl;
        } else {
            // Equal strengths, including both absent, keep leftColl.
            return leftColl;
        }
    }

}
