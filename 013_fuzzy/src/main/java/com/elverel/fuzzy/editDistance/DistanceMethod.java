package com.elverel.fuzzy.editDistance;

/**
 * Child classes take source and results, and return a double representing matching confidence between those values.
 * Higher values indicate higher confidence of match 
 *
 */
public abstract class DistanceMethod {
    /**
     * Higher means closer; the result is compared against thresholds between 0 and 1.
     */
    public abstract double calculateSimilarity(String str1, String str2);
}
