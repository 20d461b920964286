package com.vallalor.loom.lang.backend;

import com.elverel.expressions.aqlFormat.ConditionType;
import com.elverel.expressions.aqlFormat.ConditionsType;
import com.elverel.expressions.common.CollationUtils;
import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.lang.AqlCollationUtils;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.Relationship;
import com.vallalor.structuredlogging.EventType;
import com.vallalor.structuredlogging.StructuredLogAttributeMap;
import com.vallalor.structuredlogging.StructuredLogger;

import java.util.List;
import java.util.Map;

/**
 * Compiles join conditions for AQL.
 */
class JoinConditionAqlCompiler {

    /**
     * Feature flag; when it is on, the collation casts are also skipped when both sides already
     * use the binary collation.
     */
    static final String SKIP_BINARY_COLLATION_CAST_FOR_BINARY_JOIN_FF = "prep_skipBinaryCollationCastForBinaryJoin";
    private static final StructuredLogger structuredLogger = StructuredLogger.getLogger(JoinConditionAqlCompiler.class);

    /**
     * Compile join conditions to aql
     * @param conditions Join conditions
     * @param joinEntityFields Left entity fields
     * @param rightSideFields Right entity fields
     * @return Compiled join conditions
     */
    static ConditionsType compileJoinConditions(List<Relationship.Condition> conditions, Map<String, LogicalField> joinEntityFields,
            Map<String, LogicalField> rightSideFields) {
        final ConditionsType retVal = new ConditionsType();

        for (Relationship.Condition curr : conditions) {
            ConditionType condition = new ConditionType();

            // Conditions such as cAll have no AQL operator, so an always-true 1 = 1 equality is used instead.
            if (curr.getType().equals(com.vallalor.loom.lang.api.logicalmodel.ConditionType.cAll)) {
                condition.setOp(com.vallalor.loom.lang.api.logicalmodel.ConditionType.cEq.str);
                condition.getLogicalExp().add(IntegerLiteralUtils.createIntegerLiteral("1"));
                condition.getLogicalExp().add(IntegerLiteralUtils.createIntegerLiteral("1"));
            } else {
                condition.setOp(curr.getType().str);

                LogicalField leftField = joinEntityFields.get(curr.getLeftHandField());
                CompiledExpression leftExpression = LogicalModelCompilerHelpers.createIdentifier(curr.getLeftHandField(), leftField.getDatatype());
                LogicalField rightField = rightSideFields.get(curr.getRightHandField());
                CompiledExpression rightExpression = LogicalModelCompilerHelpers.createIdentifier(curr.getRightHandField(), rightField.getDatatype());

                // For a string left field, compute the collation that we should use for the comparison.
                if (leftField.getDatatype().equals("string")) {
                    String leftCollation = AqlCollationUtils.findExpressionCollation(leftField);
                    String rightCollation = AqlCollationUtils.findExpressionCollation(rightField);
                    String resultColl = null;
                    // LROOT on either side forces binary and takes precedence over resolving the
                    // two collations.
                    if (leftCollation != null && leftCollation.equals("LROOT")) {
                        resultColl = "binary";
                    }
                    if (rightCollation != null && rightCollation.equals("LROOT")) {
                        resultColl = "binary";
                    }
                    if (resultColl == null) {
                        // For example, two null collations give binary; collationsMatch is then
                        // false (null is not "binary"), so the casts are still applied.
                        if (leftCollation == null && rightCollation == null) {
                            // Neither field contributes a collation so we should just use the binary collation.
                            resultColl = "binary";
                        } else {
                            resultColl = CollationUtils.resolveCollation(leftCollation, rightCollation);
                        }
                    }
                    boolean applyCollationCasts = true;
                    // UNKNOWN means the two collations have no common collation;
                    // applyCollationCasts stays true, so both sides are cast to binary.
                    if (!resultColl.equals("UNKNOWN")) {
                        // Skip the casts when both sides already use the resolved collation, unless it is
                        // binary and the feature flag is off.
                        boolean collationsMatch = (resultColl.equals(leftCollation) && resultColl.equals(rightCollation));
                        boolean isBinary = resultColl.equals("binary");
                        boolean skipBinaryCollationCast = FeatureFlags.isFeatureFlagEnabled(
                                SKIP_BINARY_COLLATION_CAST_FOR_BINARY_JOIN_FF);
                        // For example, left binary and right binary with the flag off still get
                        // the casts; left and right both using the same non-binary resolved
                        // collation get none.
                        if (collationsMatch && (!isBinary || skipBinaryCollationCast)) {
                            // The field already uses the resolved collation.
                            applyCollationCasts = false;
                        }
                    } else {
                        // There isn't a common collation that fits the left and right. We will try to compare
                        // them as binary strings.
                        resultColl = "binary";
                    }

                    if (applyCollationCasts) {
                        structuredLogger.info(
                                EventType.fromString("join-condition-collation-cast-applied"),
                                StructuredLogAttributeMap.of(
                                        "left-collation", leftCollation,
                                        "right-collation", rightCollation,
                                        "resolved-collation", resultColl));
                        leftExpression = AqlCollationUtils.wrapExpressionInCollationCast(leftExpression, resultColl);
                        rightExpression = AqlCollationUtils.wrapExpressionInCollationCast(rightExpression, resultColl);
                    }
                    // Left operand first, then right, matching the field sides of the relationship
                    // condition.
                    condition.getLogicalExp().add(leftExpression);
                    condition.getLogicalExp().add(rightExpression);
                } else {
                    condition.getLogicalExp().add(leftExpression);
                    condition.getLogicalExp().add(rightExpression);
                }
            }

            retVal.getCondition().add(condition);
        }
        return retVal;
    }
}
