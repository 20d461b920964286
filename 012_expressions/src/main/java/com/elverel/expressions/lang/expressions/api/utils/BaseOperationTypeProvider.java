package com.elverel.expressions.lang.expressions.api.utils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elverel.expressions.lang.expressions.IEnvironmentTypeProvider;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingExpressionType;
import com.elverel.expressions.lang.expressions.api.types.FieldType;
import com.elverel.expressions.lang.expressions.api.types.ISourceInfo;
import com.elverel.expressions.lang.expressions.api.types.TypeEnvironment;
import com.elverel.expressions.lang.expressions.api.types.TypeRestriction;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.elverel.expressions.lang.expressions.api.types.TypeUnion;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * This is the IEnvironmentTypeProvider returned by operations - it provides and refines the
 * existing type environment stored in the operation.
 *
 * BaseOperationTypeProvider is the base class for this logic and is intended to be extended.
 */
public abstract class BaseOperationTypeProvider implements IEnvironmentTypeProvider {
    /**
     * Shared with subclasses. Both lookupType and refineType change this environment in place.
     */
    protected final TypeEnvironment m_inTypeEnv;

    @JsonCreator
    BaseOperationTypeProvider(
            final @JsonProperty("inTypeEnv") TypeEnvironment inTypeEnv) {
        this.m_inTypeEnv = inTypeEnv;
    }

    @Override
    @Nullable
    public final FieldType get(String name) {
        // Returns null for an unknown name. Unlike lookupType, it never assumes a type.
        return m_inTypeEnv.getType(name);
    }

    @Nullable
    @Override
    public final FieldType lookupType(String name, ISourceInfo sourceInfo) {
        // Check the environment for an already added type
        FieldType retVal = m_inTypeEnv.getType(name);

        // If the environment is open and we didn't find the field type, we will
        // assume the type is ANY_UNION and return it there.
        if (retVal == null && m_inTypeEnv.isOpen()) {
            // The assumed ANY type records sourceInfo as the origin of the assumption. The in
            // environment is updated before the callback, so subclasses see the entry already
            // present.
            final var restrictions = new TypeRestrictions(new TypeRestriction(TypeUnion.ANY_UNION, sourceInfo));
            retVal = new FieldType(name, restrictions, null);
            m_inTypeEnv.addNewTypeAndMarkAssumed(retVal);
            assumedTypeAdded(retVal);
        }
        // Null only when the name is missing and the environment is closed.
        return retVal;
    }

    /**
     * Called when a new type is derived for the environment (see lookupType).
     * This could be used to update the out type environment.
     *
     * @param fieldType the derived field type
     */
    protected abstract void assumedTypeAdded(FieldType fieldType);

    @Override
    public final boolean refineType(String name, TypeRestrictions typeRestrictions)
            throws ConflictingExpressionType {
        boolean didSomething = false;
        // An unknown name is ignored and gives false rather than an exception.
        FieldType type = get(name);
        if (type != null) {
            // Refine the type and perform a callback if we refined it.
            didSomething = m_inTypeEnv.refineType(type, typeRestrictions);
            if (didSomething) {
                // type is the object fetched before refinement. Subclasses may compare stored
                // entries against this reference.
                typeRefined(type);
            }
        }
        return didSomething;
    }

    /**
     * Called when a named field is refined in the environment (see refineType).
     *
     * @param preRefinedField  the previous field before refinement was done
     */
    protected abstract void typeRefined(FieldType preRefinedField);

    @Override
    public boolean equals(final Object object) {
        if (this == object) return true;
        if (object instanceof final BaseOperationTypeProvider baseOperationTypeProvider) {
            // Only the in environment takes part in equality. Subclasses compare their own state
            // on top of it.
            return Objects.equals(m_inTypeEnv, baseOperationTypeProvider.m_inTypeEnv);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(m_inTypeEnv);
    }
}
