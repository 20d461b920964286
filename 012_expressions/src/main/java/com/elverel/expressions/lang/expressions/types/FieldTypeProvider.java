/*
 * Types a field reference by delegating to a shared environment keyed by field name, so the
 * provider stores no type of its own. create first asks the environment to look the name up.
 * getType then reads the environment's current entry on every call, and refine narrows that entry.
 * Several providers for the same name therefore see each other's refinements.
 */
package com.elverel.expressions.lang.expressions.types;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elverel.expressions.lang.expressions.IEnvironmentTypeProvider;
import com.elverel.expressions.lang.expressions.api.IExpressionTypeProvider;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingExpressionType;
import com.elverel.expressions.lang.expressions.api.types.FieldType;
import com.elverel.expressions.lang.expressions.api.types.ISourceInfo;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;

import java.util.Objects;

public class FieldTypeProvider implements IExpressionTypeProvider {
    @JsonProperty("environmentTypeProvider")
    private final IEnvironmentTypeProvider m_environmentTypeProvider;
    @JsonProperty("name")
    private String m_name;

    @JsonCreator
    public FieldTypeProvider(@JsonProperty("environmentTypeProvider") final IEnvironmentTypeProvider environmentTypeProvider,
                             @JsonProperty("name") final String name) {
        m_environmentTypeProvider = environmentTypeProvider;
        m_name = name;
    }

    public static IExpressionTypeProvider.Created<FieldTypeProvider> create(final IEnvironmentTypeProvider environmentTypeProvider,
                                                                            final String name,
                                                                            final ISourceInfo sourceInfo) {
        // Read before lookupType so the two results can be compared by reference: if lookupType
        // leaves a different FieldType object from the one stored before, the provider is reported
        // as created with a change.
        final FieldType originalType = environmentTypeProvider.get(name);
        final FieldType lookupType = environmentTypeProvider.lookupType(name, sourceInfo);
        boolean hasChanged = originalType != lookupType;
        return new Created<>(new FieldTypeProvider(environmentTypeProvider, name), hasChanged);
    }

    @Override
    @JsonIgnore
    public TypeRestrictions getType() {
        // Not cached, so the value reflects whatever refinements any provider has since applied to
        // this field name.
        return m_environmentTypeProvider.get(m_name).typeRestrictions;
    }

    @Override
    public boolean refine(final TypeRestrictions typeRestrictions) throws ConflictingExpressionType {
        return m_environmentTypeProvider.refineType(m_name, typeRestrictions);
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        // Equality and hashCode both use only the environment and the name, so two providers for
        // the same field in the same environment behave as the same key.
        if (object instanceof FieldTypeProvider fieldTypeProvider) {
            return Objects.equals(m_environmentTypeProvider, fieldTypeProvider.m_environmentTypeProvider) && Objects.equals(m_name, fieldTypeProvider.m_name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(m_environmentTypeProvider, m_name);
    }
}
