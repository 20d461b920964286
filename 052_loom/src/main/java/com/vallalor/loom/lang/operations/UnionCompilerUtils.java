package com.vallalor.loom.lang.operations;

import com.elverel.expressions.aqlFormat.DataTypeEncodingsEnum;
import com.elverel.expressions.lang.expressions.api.CompiledExpression;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.elverel.expressions.lang.expressions.compiledExpressions.CompiledLiteralExpression;
import com.elverel.expressions.lang.expressions.types.LiteralTypeProvider;
import com.vallalor.loom.lang.backend.LogicalModelAqlCompiler;

/**
 * Helpers for the fields a union (or an output) fills with nulls where an input lacks them.
 */
public final class UnionCompilerUtils {
    private UnionCompilerUtils() {
    }

    /** A null literal of the given type and collation. */
    public static CompiledExpression buildNullLiteralExpressionFromMaestroType(TypeRestrictions typeRestrictions, String collation) {
        DataTypeEncodingsEnum encoding;
        try {
            encoding = DataTypeEncodingsEnum.fromValue(typeRestrictions.coerceToBasicType().typeStr);
        } catch (IllegalArgumentException e) {
            encoding = DataTypeEncodingsEnum.UNKNOWN;
        }
        CompiledLiteralExpression literal = new CompiledLiteralExpression(new LiteralTypeProvider(typeRestrictions), encoding,
            LogicalModelAqlCompiler.AQL_NULL);
        literal.setCollation(collation);
        return literal;
    }
}
