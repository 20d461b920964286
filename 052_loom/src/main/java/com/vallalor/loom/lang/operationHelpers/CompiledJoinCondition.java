package com.vallalor.loom.lang.operationHelpers;

import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.vallalor.loom.lang.api.logicalmodel.ConditionType;

/**
 * One condition of a join, compiled: each side's expression text and compiled expression, and the
 * comparison between them.
 */
public class CompiledJoinCondition {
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
