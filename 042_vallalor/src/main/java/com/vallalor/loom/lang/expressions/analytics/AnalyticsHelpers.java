/*
 * Recognizes analytic (over) calculations and moves them out of filters. Detection works on
 * compiled trees through ExpressionTrees, or on raw filter text through a regular expression.
 * isolateAnalyticsFromFilterPredicate lifts the first over node of an entity's first filter into a
 * new materialized field. FilterHelpers.replacePredicateWithIdentifier then swaps that node for a
 * reference to the field, and it finds the node by identity, so the field must keep the very node
 * taken from the filter.
 */
package com.vallalor.loom.lang.expressions.analytics;

import com.elverel.expressions.aqlFormat.BindingType;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledCaseExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledFuncallExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledOverExpression;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedEntity;
import com.vallalor.loom.lang.api.logicalmodel.CalculatedField;
import com.vallalor.loom.lang.api.logicalmodel.CalculationType;
import com.vallalor.loom.lang.api.logicalmodel.LogicalField;
import com.vallalor.loom.lang.api.logicalmodel.UserFilter;
import com.vallalor.loom.lang.expressions.ExpressionTrees;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * Analytic (window) calculations: those with a {PARTITION ...: {ORDERBY ...: f()}} clause, which
 * compile to over expressions.
 */
public final class AnalyticsHelpers {
    /**
     * Matches an opening brace, optional whitespace, then PARTITION or ORDERBY as a whole word in
     * any case. "{ partition [a] : ...}" matches, while "{PARTITIONS" does not.
     */
    private static final Pattern ANALYTIC_CLAUSE = Pattern.compile("\\{\\s*(PARTITION|ORDERBY)\\b", Pattern.CASE_INSENSITIVE);

    private AnalyticsHelpers() {
    }

    public static boolean isOverExpression(CompiledExpression expression) {
        return expression instanceof CompiledOverExpression;
    }

    /** A calculated field whose calculation holds an over expression. */
    public static boolean isAnalyticsField(LogicalField field) {
        return field instanceof CalculatedField
            && ExpressionTrees.contains(((CalculatedField) field).getCompiledExpression(), AnalyticsHelpers::isOverExpression);
    }

    /** A filter text that uses an analytic calculation. */
    public static boolean isAnalyticsComparison(String expression) {
        // A text test on the raw string that can run before any compile; null text counts as not
        // analytic.
        return expression != null && ANALYTIC_CLAUSE.matcher(expression).find();
    }

    /**
     * The first analytic calculation in the entity's first filter, as a new calculated field with
     * a unique name, to be computed before the filter reads it.
     */
    public static CalculatedField isolateAnalyticsFromFilterPredicate(CalculatedEntity entity) {
        // Precondition: the entity has at least one filter, and only the first is looked at.
        UserFilter filter = entity.getFilters().get(0);
        CompiledExpression over = ExpressionTrees.find(filter.getCompiledExpression(), AnalyticsHelpers::isOverExpression)
            .orElseThrow(() -> new IllegalArgumentException("The filter holds no analytic calculation"));
        // The random UUID keeps the name distinct from any other isolated field, and the datatype
        // is null when the over node has no type. The field reuses the filter's lookup fields and
        // holds the over node itself, not a copy.
        return CalculatedField.builder()
            .setName("$Analytics_" + UUID.randomUUID())
            .setDatatype(over.getType() == null ? null : over.getType().coerceToBasicType().typeStr)
            .setCompiledExpression(over)
            .setLookupFields(filter.getLookupFields())
            .setCalculationType(CalculationType.materialize)
            .build();
    }

    /**
     * In a binding to a case expression, the first branch that is a function call over an analytic
     * calculation, with its position among the case's children.
     */
    public static Optional<ImmutablePair<Integer, CompiledFuncallExpression>> getFunctionWithIndexFromCompiledCaseExpression(BindingType binding) {
        if (!(binding.getLogicalExp() instanceof CompiledCaseExpression)) {
            return Optional.empty();
        }
        // Only the case's direct children are checked, and the first match wins. The returned
        // index is the child's position in getChildren.
        List<CompiledExpression> children = ((CompiledCaseExpression) binding.getLogicalExp()).getChildren();
        for (int i = 0; i < children.size(); i++) {
            CompiledExpression child = children.get(i);
            if (child instanceof CompiledFuncallExpression
                && ExpressionTrees.contains(child, AnalyticsHelpers::isOverExpression)) {
                return Optional.of(ImmutablePair.of(i, (CompiledFuncallExpression) child));
            }
        }
        return Optional.empty();
    }
}
