/*
 * Turns the Apache Commons Text Levenshtein edit distance into a similarity, where 1.0 means
 * identical strings.
 */
package com.elverel.fuzzy.editDistance;

public class LevenshteinDistance extends DistanceMethod {

    private org.apache.commons.text.similarity.LevenshteinDistance distanceMethod = 
        new org.apache.commons.text.similarity.LevenshteinDistance();
    
    @Override
    public double calculateSimilarity(String str1, String str2) {
        // Example: "kitten" vs "sitting" has distance 3 over max length 7, so similarity is about
        // 0.571.
        int ld = distanceMethod.apply(str1, str2);
        
        // Return percentage similarity based on highest possible edit distance
        return (1.0 - (((double) ld) / (Math.max(str1.length(), str2.length()))));
    }
}
