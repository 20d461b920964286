/*
 * Carries one join condition from the frontend to later stages as an immutable value, keeping each
 * side's text next to its compiled form.
 */
package com.vallalor.loom.lang.operationHelpers;

import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.vallalor.loom.lang.api.logicalmodel.ConditionType;

/**
 * One condition of a join as the frontend compiled it: each side's expression as written, over
 * that side's fields, and how the two compare.
 */
public class CompiledJoinCondition {
    /**
     * Fields are public and final and are set once by the constructor, which checks none of them
     * for null. The text and the compiled form of the same side travel together.
     */
    public final String leftExpression;
    public final CompiledExpression compiledLeftExpression;
    public final String rightExpression;
    public final CompiledExpression compiledRightExpression;
    public final ConditionType conditionType;

    public CompiledJoinCondition(String leftExpression, CompiledExpression compiledLeftExpression, String rightExpression,
                                 CompiledExpression compiledRightExpression, ConditionType conditionType) {
        this.leftExpression = leftExpression;
        this.compiledLeftExpression = compiledLeftExpression;
        this.rightExpression = rightExpression;
        this.compiledRightExpression = compiledRightExpression;
        this.conditionType = conditionType;
    }
}
