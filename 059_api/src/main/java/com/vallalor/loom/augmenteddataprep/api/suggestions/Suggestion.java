/*
 * Common contract for every suggestion: a numeric confidence.
 */
package com.vallalor.loom.augmenteddataprep.api.suggestions;

public interface Suggestion {

    double getConfidence();
}
