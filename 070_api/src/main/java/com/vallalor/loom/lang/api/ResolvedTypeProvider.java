/*
 * Holds one TypeRestrictions value taken when the provider is created, and nothing in the class
 * changes it afterwards.
 */
package com.vallalor.loom.lang.api;

import com.elverel.expressions.lang.expressions.api.IExpressionTypeProvider;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;

/**
 * A type provider fixed to the type another provider had when this one was made; refining it
 * changes nothing. Made from null, its type is "any".
 */
public final class ResolvedTypeProvider implements IExpressionTypeProvider {
    private final TypeRestrictions type;

    private ResolvedTypeProvider(TypeRestrictions type) {
        this.type = type;
    }

    public static ResolvedTypeProvider create(IExpressionTypeProvider provider) {
        // Calls getType twice on the source provider, and a null result falls back to ANY.
        return new ResolvedTypeProvider(provider == null || provider.getType() == null ? TypeRestrictions.ANY : provider.getType());
    }

    @Override
    public TypeRestrictions getType() {
        return type;
    }

    @Override
    public boolean refine(TypeRestrictions typeRestrictions) {
        // Always reports false and keeps the type, whatever restriction is offered.
        return false;
    }
}
