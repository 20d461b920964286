/*
 * Builds integer literal expressions for the expression compiler; the digits are passed on as
 * text, typed as INT with the INTEGER encoding, and are not parsed or checked here.
 */
package com.vallalor.loom.lang.backend;

import com.elverel.expressions.aqlFormat.DataTypeEncodingsEnum;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledLiteralExpression;
import com.elverel.expressions.lang.expressions.types.LiteralTypeProvider;

final class IntegerLiteralUtils {
    private IntegerLiteralUtils() {
    }

    /** An integer literal expression with the given digits. */
    static CompiledExpression createIntegerLiteral(String value) {
        return new CompiledLiteralExpression(LiteralTypeProvider.INT, DataTypeEncodingsEnum.INTEGER, value);
    }
}
