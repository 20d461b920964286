package com.elverel.expressions.lang.expressions.api.utils;

import com.elverel.expressions.lang.expressions.api.types.FieldType;
import com.elverel.expressions.lang.expressions.api.types.TypeEnvironment;

/**
 * This is a specialized version of OperationTypeProvider used for closed Expressions.
 * <p/>
 * Assumed and refined types are not propagated to any other environment.
 */
public final class ClosedOperationTypeProvider extends BaseOperationTypeProvider {
    public ClosedOperationTypeProvider(TypeEnvironment inTypeEnv) {
        super(inTypeEnv);
    }

    /**
     * Left empty, so assumed types stay in the in environment and reach no other.
     */
    @Override
    protected void assumedTypeAdded(final FieldType fieldType) {

    }

    /**
     * Refinements are not propagated either.
     */
    @Override
    protected void typeRefined(final FieldType preRefinedField) {

    }
}
