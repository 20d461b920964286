/*
 * Names the matching strategies; METAPHONE takes the same default path as HYBRID.
 */
package com.elverel.fuzzy;

public enum FuzzyMethodType {
    LEVENSHTEIN, METAPHONE, HYBRID
}
