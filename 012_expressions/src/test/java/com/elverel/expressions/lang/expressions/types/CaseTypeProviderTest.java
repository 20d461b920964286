/*
 * Checks that CaseTypeProvider.create reports refine side effects when refining a when expression
 * narrows its type to one that the case type does not contain.
 */
package com.elverel.expressions.lang.expressions.types;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elverel.expressions.lang.expressions.api.IExpressionTypeProvider;
import com.elverel.expressions.lang.expressions.api.types.BasicType;
import com.elverel.expressions.lang.expressions.api.types.TypeRestriction;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.elverel.expressions.lang.expressions.api.types.TypeUnion;

import java.util.List;

import org.junit.jupiter.api.Test;

class CaseTypeProviderTest {

    private static TypeRestrictions types(BasicType... basicTypes) {
        // Wraps the given basic types in a single restriction with no further condition.
        return new TypeRestrictions(new TypeRestriction(new TypeUnion(basicTypes), null));
    }

    /** A provider that keeps its type. */
    private static IExpressionTypeProvider fixed(TypeRestrictions type) {
        return new IExpressionTypeProvider() {
            public TypeRestrictions getType() { return type; }
            // Returning false tells the caller that refining changed nothing.
            public boolean refine(TypeRestrictions restrictions) { return false; }
        };
    }

    @Test
    void aWhenTypeNarrowedOutsideTheCaseTypeCountsAsAChange() throws Exception {
        // The when expression narrows from any number or string to a number on its first refine;
        // the case type (int or string) is then no superset of it.
        IExpressionTypeProvider when = new IExpressionTypeProvider() {
            // Mutable so that refine can narrow it; it starts as int, real or string.
            TypeRestrictions type = types(BasicType.Int, BasicType.Real, BasicType.Str);
            public TypeRestrictions getType() { return type; }
            // Ignores its argument: each call sets int or real, so only the first call reports a
            // change.
            public boolean refine(TypeRestrictions restrictions) {
                TypeRestrictions before = type;
                type = types(BasicType.Int, BasicType.Real);
                return !before.isSameType(type);
            }
        };
        // Arguments are the case expression (int or string), one when expression and one result,
        // which is int.
        IExpressionTypeProvider.Created<CaseTypeProvider> created = CaseTypeProvider.create(
            fixed(types(BasicType.Int, BasicType.Str)), List.of(when), List.of(fixed(TypeRestrictions.INT)));
        assertTrue(created.refineHadSideEffects);
    }
}
