/*
 * Checks what ExpressionInfoExtractor reports for an IF expression, reusing the field types from
 * ExpressionCompilerTest.
 */
package com.elverel.expressions.lang.expressions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.elverel.expressions.lang.expressions.api.utils.ClosedOperationTypeProvider;
import com.elverel.expressions.lang.expressions.entities.ExpressionInfo;

import java.util.List;

import org.junit.jupiter.api.Test;

class ExpressionInfoExtractorTest {

    @Test
    void listsTheFieldsAndFunctionsAnExpressionUses() throws Exception {
        ExpressionInfo info = new ExpressionInfoExtractor().build("IF [Sales] = 10 THEN UPPER([Name]) ELSE \"low\" END",
            ExpressionType.Scalar, new ClosedOperationTypeProvider(ExpressionCompilerTest.salesAndName()));

        // The IF itself is not listed. Only = and UPPER appear, in the order they occur, and =
        // returns a Bool.
        assertEquals(List.of("=", "UPPER"), info.getFunctionInfos().stream().map(f -> f.functionName).toList());
        assertEquals(List.of(BasicType.Bool), info.getFunctionInfos().get(0).returnDataTypes);
        assertEquals(List.of("Name", "Sales"), info.getInputFields().stream().map(f -> f.fieldName).sorted().toList());
        // Both branches are strings, so the whole expression reports Str.
        assertEquals(List.of(BasicType.Str), info.getReturnDataTypes());
    }
}
