/*
 * Checks and compiles the join conditions a user set on a node, collecting problems as
 * NodePropertyError entries instead of throwing. processConditions walks the conditions in order
 * and hands each one, with its index, to compileJoinCondition. That method resolves the comparator
 * and both expressions through the parameter scope, reports missing or empty sides, checks that
 * each side names a field known to that side's type provider, compiles both sides as scalar
 * expressions and rejects sides whose types are disjoint. Errors are tagged with paths such as
 * /conditions/2/leftExpression. A failing condition gives null, and the whole result is present
 * only if every condition compiled.
 */
package com.vallalor.loom.lang.operationHelpers;

import com.google.common.collect.ImmutableList;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v1.SimpleJoinCondition;
import com.vallalor.loom.exceptions.frontend.InvalidLeftConditionColumn;
import com.vallalor.loom.exceptions.frontend.InvalidRightConditionColumn;
import com.vallalor.loom.exceptions.frontend.MismatchedDataTypesInJoinCondition;
import com.vallalor.loom.exceptions.frontend.MissingLeftSideOfCondition;
import com.vallalor.loom.exceptions.frontend.MissingRightSideOfCondition;
import com.vallalor.loom.exceptions.frontend.NoJoinConditions;
import com.vallalor.loom.exceptions.frontend.NodePropertyWrapper;
import com.vallalor.loom.exceptions.frontend.RequiredPropertyMissing;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.api.exceptions.ExpressionError;
import com.elverel.expressions.lang.expressions.api.types.TypeRelationships;
import com.vallalor.loom.lang.api.exceptions.LangUserException;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.ConditionType;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.vallalor.loom.lang.expressions.EnvironmentTypeProvider;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;
import com.elverel.expressions.lang.expressions.ExpressionType;
import com.vallalor.loom.lang.expressions.NodeProperty;
import com.elverel.server.status.reporting.ServerStatusInfo;
import com.elverel.server.status.reporting.TableauErrorCode;
import com.elverel.server.status.reporting.TableauErrorSource;
import com.elverel.server.status.reporting.TableauStatusCode;

import java.util.List;
import java.util.Optional;

public class JoinConditionsFrontendCompilerHelpers {

    /**
     * Returns the compiled conditions in input order, or empty if any condition failed or none
     * were given. Every error found is appended to the caller's errors list, which the expression
     * compiler also writes into.
     */
    public static Optional<ImmutableList<CompiledJoinCondition>> processConditions(Optional<List<SimpleJoinCondition>> conditions,
                                                                                   ParameterScope parameterScope,
                                                                                   String nodeId,
                                                                                   EnvironmentTypeProvider leftProvider,
                                                                                   EnvironmentTypeProvider rightProvider,
                                                                                   ExpressionCompiler fedExprCompiler,
                                                                                   List<NodePropertyError> errors) {

        // An absent Optional and an empty list are treated the same: a single NoJoinConditions
        // error is recorded at the /conditions path.
        if (conditions.isPresent() && !conditions.get().isEmpty()) {
            ImmutableList.Builder<CompiledJoinCondition> joinConditionBuilder = ImmutableList.builder();
            // The index i is only used to build the per-condition property paths in error
            // messages.
            int i = 0;
            boolean hasError = false;
            // The loop keeps going after a failure so that one pass reports the errors of every
            // condition, not just the first.
            for (SimpleJoinCondition simpleJoinCondition : conditions.get()) {
                CompiledJoinCondition compiledCondition = compileJoinCondition(i, nodeId,
                        simpleJoinCondition, parameterScope, leftProvider, rightProvider, fedExprCompiler, errors);
                if (compiledCondition == null) {
                    hasError = true;
                } else {
                    joinConditionBuilder.add(compiledCondition);
                }
                i++;
            }
            // A single failure discards all results. For example, with three conditions where only
            // the second fails, the result is empty and errors holds only the second condition's
            // problems.
            return hasError ? Optional.empty() : Optional.of(joinConditionBuilder.build());
        } else {
            errors.add(NodePropertyWrapper.wrap("/conditions", new NoJoinConditions(
                    new ServerStatusInfo(new TableauErrorCode(-1751807828),
                    TableauErrorSource.Content, TableauStatusCode.INVALID_ARGUMENT))));
            return Optional.empty();
        }
    }

    /**
     * Builds the condition text used in invalid-column errors: the left field name, the
     * comparator's display string and the right field name, separated by single spaces.
     */
    private static String createFormattedJoinCondition (String leftExpression, String rightExpression, String comparator) {
        String leftName = LogicalField.expressionToName(leftExpression);
        String rightName = LogicalField.expressionToName(rightExpression);
        return leftName + " " + ConditionType.getDisplayString(comparator) + " " + rightName;
    }

    //If the left or right expression is invalid, we treat it as a compile error, but don't fail yet, so we can report all left/right invalid columns errors together at the end)
    private static CompiledJoinCondition compileJoinCondition(int index,
                                                              String nodeId,
                                                              SimpleJoinCondition simpleJoinCondition,
                                                              ParameterScope parameterScope,
                                                              EnvironmentTypeProvider leftProvider,
                                                              EnvironmentTypeProvider rightProvider,
                                                              ExpressionCompiler fedExprCompiler,
                                                              List<NodePropertyError> errors) {
        // Parameter resolution and compilation may throw LangUserException or ExpressionError, and
        // both are turned into a null result by the catch blocks below.
        try {
            // For index 2 the paths are /conditions/2/leftExpression and
            // /conditions/2/rightExpression. Errors for each side are attached to the node
            // property built from these paths.
            String leftPropertyName = String.format("/conditions/%d/leftExpression", index);
            String rightPropertyName = String.format("/conditions/%d/rightExpression", index);
            NodeProperty leftNodeProperty = new NodeProperty(nodeId, leftPropertyName);
            NodeProperty rightNodeProperty = new NodeProperty(nodeId, rightPropertyName);

            // The comparator is checked under the left expression's path, so a missing comparator
            // is reported there as a RequiredPropertyMissing.
            String comparator = validateAndGetParam(simpleJoinCondition.getComparator(), leftPropertyName, parameterScope, nodeId, errors);
            String leftExpression = validateAndGetParam(simpleJoinCondition.getLeftExpression(), leftPropertyName, parameterScope, nodeId, errors);
            String rightExpression = validateAndGetParam(simpleJoinCondition.getRightExpression(), rightPropertyName, parameterScope, nodeId, errors);

            if (comparator == null || leftExpression == null || rightExpression == null) {
                // If the comparator or either expression is null, we can't continue, but this will be reported as a required property error
                return null;
            }

            // A side that resolves to an empty string counts as present but missing its value,
            // which differs from the null case above.
            boolean missingLeftExpr = leftExpression.isEmpty();
            boolean missingRightExpr = rightExpression.isEmpty();
            // When both sides are empty, each side is reported as missing.
            if (missingLeftExpr && missingRightExpr) {
                errors.add(NodePropertyWrapper.wrap(leftNodeProperty, new MissingLeftSideOfCondition(
                        new ServerStatusInfo(new TableauErrorCode(1853715099),
                        TableauErrorSource.Content, TableauStatusCode.INVALID_ARGUMENT))));
                errors.add(NodePropertyWrapper.wrap(rightNodeProperty, new MissingRightSideOfCondition(
                        new ServerStatusInfo(new TableauErrorCode(-417836032),
                        TableauErrorSource.Content, TableauStatusCode.INVALID_ARGUMENT))));
                return null;
            } else if (missingLeftExpr) {
                 errors.add(NodePropertyWrapper.wrap(leftNodeProperty, new MissingLeftSideOfCondition(
                         new ServerStatusInfo(new TableauErrorCode(1853715099),
                         TableauErrorSource.Content, TableauStatusCode.INVALID_ARGUMENT))));
                 return null;
            } else if (missingRightExpr) {
                errors.add(NodePropertyWrapper.wrap(rightNodeProperty, new MissingRightSideOfCondition(
                        new ServerStatusInfo(new TableauErrorCode(-417836032),
                        TableauErrorSource.Content, TableauStatusCode.INVALID_ARGUMENT))));
                return null;
            }

            // A side is invalid when the field name derived from its expression is unknown to that
            // side's provider. Because of the else-if below, only the left error is recorded when
            // both sides are invalid.
            boolean invalidLeftExpr = leftProvider.get(LogicalField.expressionToName(leftExpression)) == null;
            boolean invalidRightExpr = rightProvider.get(LogicalField.expressionToName(rightExpression)) == null;
            if (invalidLeftExpr) {
                errors.add(NodePropertyWrapper.wrap(leftNodeProperty, new InvalidLeftConditionColumn(
                        new ServerStatusInfo(new TableauErrorCode(1841462897),
                        TableauErrorSource.Content, TableauStatusCode.INVALID_ARGUMENT),
                        createFormattedJoinCondition(leftExpression, rightExpression, comparator), LogicalField.expressionToName(leftExpression))));
                return null;
            } else if (invalidRightExpr) {
                errors.add(NodePropertyWrapper.wrap(rightNodeProperty, new InvalidRightConditionColumn(
                        new ServerStatusInfo(new TableauErrorCode(1307033597),
                        TableauErrorSource.Content, TableauStatusCode.INVALID_ARGUMENT),
                        createFormattedJoinCondition(leftExpression, rightExpression, comparator), LogicalField.expressionToName(rightExpression))));
                return null;
            }

            // Each side is compiled as a Scalar expression against its own provider. If the left
            // side throws ExpressionError, the right side is not compiled.
            CompiledExpression compiledLeftExpression = compileExpression(leftExpression, fedExprCompiler, leftNodeProperty, leftProvider, errors);
            CompiledExpression compiledRightExpression = compileExpression(rightExpression, fedExprCompiler, rightNodeProperty, rightProvider, errors);

            TypeRestrictions leftTypeRestrictions = compiledLeftExpression.getType();
            TypeRestrictions rightTypeRestrictions = compiledRightExpression.getType();

            // Only fully disjoint types are rejected. The mismatch error is attached to the whole
            // condition path and carries the basic type of each side.
            if (leftTypeRestrictions.relationTo(rightTypeRestrictions) == TypeRelationships.Disjoint) {
                errors.add(NodePropertyWrapper.wrap(
                        String.format("/conditions/%d", index),
                        new MismatchedDataTypesInJoinCondition(
                            new ServerStatusInfo(new TableauErrorCode(1626204866),
                            TableauErrorSource.Content, TableauStatusCode.INVALID_ARGUMENT),
                            leftTypeRestrictions.coerceToBasicType(), rightTypeRestrictions.coerceToBasicType())));
                return null;
            }
            // The raw comparator string is converted to its ConditionType only after all checks
            // pass.
            ConditionType conditionType = ConditionType.fromString(comparator);

            // Both the source strings and the compiled forms are kept; the backend helper uses the
            // source string as the expression text of any temporary calculated field.
            return new CompiledJoinCondition(
                    leftExpression, compiledLeftExpression, rightExpression, compiledRightExpression, conditionType);
        } catch (LangUserException userException) {
            // A user exception from any step is attached to the condition as a whole, not to one
            // side.
            errors.add(NodePropertyWrapper.wrap(String.format("/conditions/%d", index), userException));
            return null;
        } catch (ExpressionError expressionError) {
            // The expression compiler has already added the side's errors at its path.
            return null;
        }
    }

    /**
     * Thin wrapper that fixes the expression type to Scalar. The compiler may add its own errors
     * to the list as well as throw.
     */
    private static CompiledExpression compileExpression(String expression,
                                                        ExpressionCompiler fedExprCompiler,
                                                        NodeProperty nodeProperty,
                                                        EnvironmentTypeProvider typeProvider,
                                                        List<NodePropertyError> errors) throws LangUserException, ExpressionError {
        CompiledExpression retVal = fedExprCompiler.compileExpression(expression, nodeProperty, typeProvider, ExpressionType.Scalar, errors);
        return retVal;
    }

    /**
     * Returns the parameter's value resolved against the scope, or null after recording a
     * RequiredPropertyMissing error at the given property path when the parameter itself is
     * absent.
     */
    private static String validateAndGetParam(StringParameter param,
                                       String propertyName,
                                       ParameterScope parameterScope,
                                       String nodeId,
                                       List<NodePropertyError> errors) {
        if (param == null) {
            NodeProperty nodeProperty = new NodeProperty(nodeId, propertyName);
            errors.add(NodePropertyWrapper.wrap(nodeProperty, new RequiredPropertyMissing(
                    new TableauErrorCode(-527858542), propertyName, nodeId)));
            return null;
        }
        return param.getValue(parameterScope);
    }
}
