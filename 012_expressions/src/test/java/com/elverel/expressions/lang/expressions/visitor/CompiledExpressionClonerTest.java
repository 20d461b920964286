/*
 * Checks that CompiledExpressionCloner makes a deep copy of a compiled IF expression. The root and
 * each direct child come out as new objects, yet the copy serializes to the same XML, keeps the
 * same field dependencies and reports the same result type.
 */
package com.elverel.expressions.lang.expressions.visitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import com.elverel.expressions.lang.expressions.ExpressionCompiler;
import com.elverel.expressions.lang.expressions.ExpressionType;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.api.utils.FederatedFunctionLoader;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledCaseExpression;
import com.elverel.expressions.serialization.JaxbSerializer;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class CompiledExpressionClonerTest {

    @Test
    void copiesTheWholeTree() throws Exception {
        // The IF ... THEN ... ELSE ... END text compiles to a CompiledCaseExpression, and the cast
        // depends on that; with any other root type the test fails with a ClassCastException
        // before it checks anything.
        CompiledCaseExpression original = (CompiledCaseExpression) new ExpressionCompiler(
            FederatedFunctionLoader.loadFunctions("default-functions"))
            .contextlessCompile("IF [a] > 1 THEN UPPER([b]) ELSE \"n\" END", ExpressionType.Scalar, new ArrayList<>());

        CompiledCaseExpression copy = (CompiledCaseExpression) new CompiledExpressionCloner().visit(original);

        assertNotSame(original, copy);
        // Comparing the child lists by identity shows the cloner built a new list and did not
        // reuse the original's.
        assertNotSame(original.getChildren(), copy.getChildren());
        for (int i = 0; i < original.getChildren().size(); i++) {
            assertNotSame(original.getChildren().get(i), copy.getChildren().get(i));
        }
        JaxbSerializer serializer = new JaxbSerializer();
        // Equal XML from JaxbSerializer is the check that the copy keeps the same structure,
        // because the nodes are never compared field by field.
        assertEquals(serializer.serialize((CompiledExpression) original), serializer.serialize((CompiledExpression) copy));
        assertEquals(original.getFieldDependencies(), copy.getFieldDependencies());
        // UPPER gives a string in the THEN branch and "n" is a string literal, so the copied CASE
        // reports the type string.
        assertEquals("string", copy.getType().prettyPrint());
    }
}
