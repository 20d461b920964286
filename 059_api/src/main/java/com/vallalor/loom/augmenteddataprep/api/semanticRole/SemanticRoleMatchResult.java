/*
 * Records how well some data matched a semantic role: the role, a match rate, and sample values
 * that did and did not match. The sample arrays are kept and returned as given, so a caller who
 * changes one changes what every other reader sees.
 */
package com.vallalor.loom.augmenteddataprep.api.semanticRole;

public class SemanticRoleMatchResult {
    private final SemanticRole semanticRole;
    private final double matchRate;
    private final Object[] validSampleValues;
    private final Object[] invalidSampleValues;

    public SemanticRoleMatchResult(final SemanticRole semanticRole, final double matchRate, final Object[] validSampleValues, final Object[] invalidSampleValues) {
        this.semanticRole = semanticRole;
        this.matchRate = matchRate;
        this.validSampleValues = validSampleValues;
        this.invalidSampleValues = invalidSampleValues;
    }

    public SemanticRole getSemanticRole() {
        return semanticRole;
    }

    public double getMatchRate() {
        return matchRate;
    }

    public Object[] getValidSampleValues() {
        return validSampleValues;
    }

    public Object[] getInvalidSampleValues() {
        return invalidSampleValues;
    }
}
