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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compiles Relationship.Conditions into AQL ConditionsType (join conditions).
 */
class JoinConditionAqlCompiler {

  private static final StructuredLogger structuredLogger =
      StructuredLogger.getLogger(JoinConditionAqlCompiler.class);
  private static final Logger logger = LoggerFactory.getLogger(JoinConditionAqlCompiler.class);

  /**
   * Feature flag that, if enabled, skips collation casts on binary joins whose fields already share
   * the binary collation. A performance setting override in the compilation context takes
   * precedence over the flag.
   */
  static final String SKIP_BINARY_COLLATION_CAST_FOR_BINARY_JOIN_FF =
      "prep_skipBinaryCollationCastForBinaryJoin";

  static ConditionsType compileJoinConditions(
      List<Relationship.Condition> conditions,
      Map<String, LogicalField> joinEntityFields,
      Map<String, LogicalField> rightSideFields) {
    // No compilation context is passed, so only the feature flag controls skipping binary casts.
    return compileJoinConditions(conditions, joinEntityFields, rightSideFields, null);
  }

  static ConditionsType compileJoinConditions(
      List<Relationship.Condition> conditions,
      Map<String, LogicalField> joinEntityFields,
      Map<String, LogicalField> rightSideFields,
      LogicalQueryCompilationContext compilationContext) {
    final ConditionsType retVal = new ConditionsType();
    for (final Relationship.Condition curr : conditions) {
      final ConditionType condition = new ConditionType();
      // A cAll condition compiles to the literal comparison 1 = 1, which is always true, so every
      // left row pairs with every right row.
      if (curr.getType().equals(com.vallalor.loom.lang.api.logicalmodel.ConditionType.cAll)) {
        condition.setOp(com.vallalor.loom.lang.api.logicalmodel.ConditionType.cEq.str);
        condition.getLogicalExp().add(IntegerLiteralUtils.createIntegerLiteral("1"));
        condition.getLogicalExp().add(IntegerLiteralUtils.createIntegerLiteral("1"));
      } else {
        condition.setOp(curr.getType().str);
        // Every condition's left and right field names must be keys in their maps, because the
        // looked-up field's datatype is read without a null check.
        final LogicalField leftField = joinEntityFields.get(curr.getLeftHandField());
        CompiledExpression leftExpression =
            LogicalModelCompilerHelpers.createIdentifier(
                curr.getLeftHandField(), leftField.getDatatype());
        final LogicalField rightField = rightSideFields.get(curr.getRightHandField());
        CompiledExpression rightExpression =
            LogicalModelCompilerHelpers.createIdentifier(
                curr.getRightHandField(), rightField.getDatatype());
        // Only the left field's datatype decides whether collation handling runs.
        if (leftField.getDatatype().equals("string")) {
          final String leftCollation = AqlCollationUtils.findExpressionCollation(leftField);
          final String rightCollation = AqlCollationUtils.findExpressionCollation(rightField);
          String resultColl = null;

          // Priority 1: If either field has LROOT collation, use binary
          if (leftCollation != null && leftCollation.equals("LROOT")) {
            resultColl = "binary";
          }
          // LROOT on either side forces binary. This is checked before the null default, so LROOT
          // wins even when the other field has no collation.
          if (rightCollation != null
              && rightCollation.equals("LROOT")) {
            resultColl = "binary";
          }

          // Priority 2: If neither field has explicit collation, default to binary
          if (resultColl == null) {
            if (leftCollation == null && rightCollation == null) {
              resultColl = "binary";
            } else {
              // Priority 3: Use the resolveCollation logic for all other cases
              resultColl = CollationUtils.resolveCollation(leftCollation, rightCollation);
            }
          }

          // Only apply collation casts if resolvedCollation is not "UNKNOWN"
          boolean applyCollationCasts = true;
          // When the result is UNKNOWN, applyCollationCasts stays true, so both sides are cast to
          // binary.
          if (!resultColl.equals("UNKNOWN")) {
            // If collations are different between two fields, or if the resolved collation is binary
            // and binary casts are not skipped, wrap fields in collation cast. Check both existence
            // and equality to ensure that the collations of the two fields do match.
            final boolean collationsMatch =
                resultColl.equals(leftCollation) && resultColl.equals(rightCollation);
            final boolean isBinary = resultColl.equals("binary");
            // This is null when there is no context or no override is set; the feature flag then
            // decides.
            final Boolean skipBinaryOverride =
                compilationContext != null
                    ? compilationContext.getPerformanceSettingOverride(
                        SKIP_BINARY_COLLATION_CAST_FOR_BINARY_JOIN_FF)
                    : null;
            if (skipBinaryOverride != null) {
              logger.info(
                  "Performance Settings Override: {} - {}",
                  SKIP_BINARY_COLLATION_CAST_FOR_BINARY_JOIN_FF,
                  skipBinaryOverride);
            }
            final boolean skipBinaryCollationCast =
                skipBinaryOverride != null
                    ? skipBinaryOverride
                    : FeatureFlags.isFeatureFlagEnabled(
                        SKIP_BINARY_COLLATION_CAST_FOR_BINARY_JOIN_FF);

            // Casts are dropped only when both fields already share the resolved collation, and
            // that collation is not binary or skipping binary casts is enabled.
            if (collationsMatch && (!isBinary || skipBinaryCollationCast)) {
              applyCollationCasts = false;
            }
          } else {
            // If the resolved collation is "UNKNOWN", use binary collation
            resultColl = "binary";
          }

          if (applyCollationCasts) {
            structuredLogger.info(
                EventType.fromString("join-condition-collation-cast-applied"),
                StructuredLogAttributeMap.of(
                    "left-collation",
                    leftCollation,
                    "right-collation",
                    rightCollation,
                    "resolved-collation",
                    resultColl));

            leftExpression =
                AqlCollationUtils.wrapExpressionInCollationCast(leftExpression, resultColl);
            rightExpression =
                AqlCollationUtils.wrapExpressionInCollationCast(rightExpression, resultColl);
          }
        }

        condition.getLogicalExp().add(leftExpression);
        condition.getLogicalExp().add(rightExpression);
      }
      // Each input condition yields one output condition, in input order. An empty list gives an
      // empty ConditionsType.
      retVal.getCondition().add(condition);
    }
    return retVal;
  }
}
