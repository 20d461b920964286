package com.elverel.expressions.lang.expressions.api.utils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elverel.expressions.lang.expressions.api.types.FieldType;
import com.elverel.expressions.lang.expressions.api.types.TypeEnvironment;

import java.util.Objects;

/**
 * This is a specialized version of OperationTypeProvider used for open operations.
 * <p/>
 * An open operation allows the Expression to add new fields to the out type env.
 */
public final class OpenOperationTypeProvider extends BaseOperationTypeProvider {
    // Out type environment to modify when we refine a type
    final TypeEnvironment m_outTypeEnv;

    @JsonCreator
    public OpenOperationTypeProvider(
            final @JsonProperty("inTypeEnv") TypeEnvironment inTypeEnv,
            final @JsonProperty("outTypeEnv") TypeEnvironment outTypeEnv
    ) {
        super(inTypeEnv);
        this.m_outTypeEnv = outTypeEnv;
    }

    @Override
    protected void assumedTypeAdded(final FieldType fieldType) {
        // Add this assumed type to the out type environment if its not already added
        if (m_outTypeEnv.getType(fieldType.name) == null) {
            // An entry already in the out environment is kept in place of the newly assumed one.
            m_outTypeEnv.addNewTypeAndMarkAssumed(fieldType);
        }
    }

    @Override
    protected void typeRefined(final FieldType preRefinedField) {
        String name = preRefinedField.name;

        // If the out type env still holds the field as it was before refinement, replace it
        // with the refined type from the in type env.
        FieldType outType = m_outTypeEnv.getType(name);
        // Compares references, not values. If the out environment holds any other object, even an
        // equal one, that entry is left as it is.
        if (outType == preRefinedField) {
            // By this point the in environment already holds the refined type, because refineType
            // calls this only after a successful refinement there.
            m_outTypeEnv.overrideType(m_inTypeEnv.getType(name));
        }
    }

    public TypeEnvironment getOutTypeEnv() {
        return m_outTypeEnv;
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) return true;
        if (object instanceof final OpenOperationTypeProvider openOperationTypeProvider) {
            // Equal only to another OpenOperationTypeProvider, and only when both the in and the
            // out environments match.
            return super.equals(object) &&
                    Objects.equals(m_outTypeEnv, openOperationTypeProvider.m_outTypeEnv);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), m_outTypeEnv);
    }
}
