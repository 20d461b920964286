/*
 * Tests processConditions, which compiles the join's simple conditions against a left input and a
 * right input. When any condition fails, it returns an empty Optional and records a
 * NodePropertyError whose property path points at the bad condition or side. Each side is a type
 * environment with a single integer field id, and every condition uses the == comparator.
 */
package com.vallalor.loom.lang.operationHelpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.doc.fileformat.parameters.ParameterScope;
import com.vallalor.loom.doc.fileformat.parameters.StringParameter;
import com.vallalor.loom.doc.fileformat.v1.SimpleJoinCondition;
import com.vallalor.loom.exceptions.frontend.InvalidLeftConditionColumn;
import com.vallalor.loom.exceptions.frontend.MissingLeftSideOfCondition;
import com.vallalor.loom.exceptions.frontend.MissingRightSideOfCondition;
import com.vallalor.loom.exceptions.frontend.NoJoinConditions;
import com.vallalor.loom.lang.api.exceptions.frontend.NodePropertyError;
import com.vallalor.loom.lang.api.logicalmodel.ConditionType;
import com.vallalor.loom.lang.api.types.FieldType;
import com.vallalor.loom.lang.api.types.TypeEnvironment;
import com.vallalor.loom.lang.expressions.EnvironmentTypeProvider;
import com.vallalor.loom.lang.expressions.ExpressionCompiler;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class JoinConditionsFrontendCompilerHelpersTest {

    /**
     * Both sides declare a field named id, each tied to its own node's output endpoint, so [id]
     * resolves on the left and on the right.
     */
    private static EnvironmentTypeProvider side(String nodeId) {
        TypeEnvironment environment = new TypeEnvironment(false);
        environment.addNewType(new FieldType("id", null, TypeRestrictions.type("integer", null), null, OutputEndpoint.of(nodeId), null));
        return new EnvironmentTypeProvider(OutputEndpoint.of(nodeId), environment);
    }

    /**
     * The conditions are always wrapped with Optional.of, so an absent list is never tested here.
     * The left side is orders, the right side is customers, and the node name is "join".
     */
    private static Optional<ImmutableList<CompiledJoinCondition>> process(List<SimpleJoinCondition> conditions, List<NodePropertyError> errors) {
        return JoinConditionsFrontendCompilerHelpers.processConditions(Optional.of(conditions), ParameterScope.EMPTY, "join",
            side("orders"), side("customers"), new ExpressionCompiler(ImmutableListMultimap.of()), errors);
    }

    private static SimpleJoinCondition condition(String left, String right) {
        return new SimpleJoinCondition().setLeftExpression(new StringParameter(left)).setComparator(new StringParameter("=="))
            .setRightExpression(new StringParameter(right));
    }

    @Test
    void compilesFieldConditionsAndReportsUnknownFieldsAndMissingConditions() {
        List<NodePropertyError> errors = new ArrayList<>();
        // The == comparator is compiled to cEq, and the left expression [id] takes the field's
        // integer type.
        CompiledJoinCondition compiled = process(List.of(condition("[id]", "[id]")), errors).orElseThrow().get(0);
        assertTrue(errors.isEmpty(), errors.toString());
        assertEquals(ConditionType.cEq, compiled.conditionType);
        assertEquals(TypeRestrictions.INT.coerceToBasicType(), compiled.compiledLeftExpression.getType().coerceToBasicType());

        // The errors list is still empty from the first case. A single bad condition empties the
        // whole result even though condition 0 is valid, and its error path uses the zero-based
        // index 1.
        assertTrue(process(List.of(condition("[id]", "[id]"), condition("[nope]", "[id]")), errors).isEmpty());
        assertEquals(1, errors.size());
        assertEquals("/conditions/1/leftExpression", errors.get(0).getProperty());
        assertInstanceOf(InvalidLeftConditionColumn.class, errors.get(0).getCause());

        errors.clear();
        // An empty list is an error of its own, reported against the conditions property as a
        // whole rather than against any index.
        assertTrue(process(List.of(), errors).isEmpty());
        assertEquals("/conditions", errors.get(0).getProperty());
        assertInstanceOf(NoJoinConditions.class, errors.get(0).getCause());
    }

    @Test
    void conditionWithBothSidesEmptyReportsEachSideMissing() {
        List<NodePropertyError> errors = new ArrayList<>();
        // Both sides are reported when both are empty, left first and then right, so checking does
        // not stop at the first missing side.
        assertTrue(process(List.of(condition("", "")), errors).isEmpty());
        assertEquals(2, errors.size(), errors.toString());
        assertEquals("/conditions/0/leftExpression", errors.get(0).getProperty());
        assertInstanceOf(MissingLeftSideOfCondition.class, errors.get(0).getCause());
        assertEquals("/conditions/0/rightExpression", errors.get(1).getProperty());
        assertInstanceOf(MissingRightSideOfCondition.class, errors.get(1).getCause());
    }
}
