/*
 * Produces a sampling expression string of the form Hash(expr), where expr is the stored column
 * name passed through LogicalField.nameToExpression.
 */
package com.vallalor.loom.analyzers.utils.samplingMethods;

import com.vallalor.loom.lang.api.logicalmodel.LogicalField;

/**
 * Implementation of a Hash sampling expression.
 */
public class HashSampling implements SamplingMethod {
    private String baseColumn;

    /**
     * Leaves baseColumn null, which getSamplingExpression would then pass to nameToExpression
     * unchanged.
     */
    @SuppressWarnings("unused")
    private HashSampling() { }

    public HashSampling(String baseColumn) {
        this.baseColumn = baseColumn;
    }

    @Override
    public String getSamplingExpression() {
        return String.format("Hash(%s)", LogicalField.nameToExpression(baseColumn));
    }

}
