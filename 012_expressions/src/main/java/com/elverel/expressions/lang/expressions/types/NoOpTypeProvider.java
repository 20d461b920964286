/*
 * Holds one type restriction that starts as ANY and is narrowed by each refine call, throwing
 * ConflictingExpressionType when a narrowing produces a new, empty restriction.
 */
package com.elverel.expressions.lang.expressions.types;

import com.elverel.expressions.lang.expressions.api.IExpressionTypeProvider;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingExpressionType;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;

public class NoOpTypeProvider implements IExpressionTypeProvider {
    private TypeRestrictions m_noopType = TypeRestrictions.ANY;


    @Override
    public TypeRestrictions getType() {
        return m_noopType;
    }

    @Override
    public boolean refine(TypeRestrictions typeRestrictions) throws ConflictingExpressionType {
        TypeRestrictions newNoopType = m_noopType.refineType(typeRestrictions);
        // The check compares references, so a refinement that returns the same instance is
        // accepted even if that instance is empty.
        if (newNoopType != m_noopType && newNoopType.isEmpty()) {
            throw new ConflictingExpressionType(m_noopType, typeRestrictions);
        }

        m_noopType = newNoopType;
        return false;
    }
}
