/*
 * Mutable record of what is known about fields during type checking: a map from field name to
 * FieldType, sets of names marked not present or assumed, an open flag, and a list of previous
 * environments. Callers add a name once with addNewType, then narrow it with refineType, which
 * swaps in the refined FieldType only when one is produced, or drop it with
 * removeTypeAndMarkNotPresent. Getters hand out the live collections and setters store references
 * as given, so changes made through either are shared with the caller.
 */
package com.elverel.expressions.lang.expressions.api.types;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingExpressionType;

import jakarta.annotation.Nonnull;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class TypeEnvironment
{
    boolean m_isOpen;
    Map<String, FieldType> m_types;
    Set<String> m_notPresent;
    Set<String> m_assumedFields;

    /**
     * The single-previous constructors turn null into an empty list; the JSON constructor stores
     * the list as given.
     */
    @Nonnull
    ImmutableList<TypeEnvironment> m_previous;

    public TypeEnvironment(final boolean isOpen)
    {
        this(isOpen, (TypeEnvironment) null);
    }

    public TypeEnvironment(final boolean isOpen, final TypeEnvironment previous)
    {
        this(isOpen, previous != null ? ImmutableList.of(previous) : ImmutableList.of());
    }

    public TypeEnvironment(final boolean isOpen, final ImmutableList<TypeEnvironment> previous)
    {
        this(isOpen, new HashMap<>(), new HashSet<>(), new HashSet<>(), previous);
    }

    public TypeEnvironment(final boolean isOpen, final Map<String, FieldType> types, final Set<String> notPresent,
        final Set<String> assumedFields, final TypeEnvironment previous)
    {
        this(isOpen,  Maps.newHashMap(types), Sets.newHashSet(notPresent), Sets.newHashSet(assumedFields), previous != null ? ImmutableList.of(previous) : ImmutableList.of());
    }

    @JsonCreator
    public TypeEnvironment(@JsonProperty("isOpen") final boolean isOpen, @JsonProperty("types") final Map<String, FieldType> types, @JsonProperty("notPresent") final Set<String> notPresent,
        @JsonProperty("assumedFields") final Set<String> assumedFields, @JsonProperty("previous") final ImmutableList<TypeEnvironment> previous)
    {
        m_isOpen = isOpen;
        // Maps.newHashMap and Sets.newHashSet copy the entries shallowly, so later edits here do
        // not touch the caller's collections, though the FieldType objects are shared; a null
        // argument throws NullPointerException.
        m_types = Maps.newHashMap(types);
        m_notPresent = Sets.newHashSet(notPresent);
        m_assumedFields = Sets.newHashSet(assumedFields);
        m_previous = previous;
    }

    public TypeEnvironment addNewType(final FieldType fieldType)
    {
        // Keyed by the field's own name. A duplicate name is caught only by the assert when
        // assertions are enabled; otherwise the old entry is silently replaced.
        final FieldType originalVal = m_types.put(fieldType.name, fieldType);
        assert  originalVal == null;
        return this;
    }

    public TypeEnvironment addNewTypeAndMarkAssumed(final FieldType fieldType)
    {
        addNewType(fieldType);
        m_assumedFields.add(fieldType.name);
        return this;
    }

    public boolean refineType(final String name, final TypeRestrictions typeRestrictions) throws ConflictingExpressionType
    {
        // The name must already be present: a missing one yields null, and the call below then
        // throws NullPointerException.
        final FieldType currFieldType =  m_types.get(name);
        return refineType(currFieldType, typeRestrictions);
    }

    public boolean refineType(final FieldType currFieldType, final TypeRestrictions typeRestrictions) throws ConflictingExpressionType
    {
        final FieldType newFieldType = currFieldType.refineType(typeRestrictions);
        // Change is detected by reference, relying on FieldType.refineType returning the same
        // instance when the restrictions do not change. On ConflictingExpressionType the map is
        // left unchanged.
        final boolean hasChanged = newFieldType != currFieldType;
        if (hasChanged)
        {
            overrideType(newFieldType);
        }
        return hasChanged;
    }

    public void overrideType(final FieldType fieldType)
    {
        final FieldType originalVal = m_types.put(fieldType.name, fieldType);
        assert  originalVal != null;
    }

    public void removeTypeAndMarkNotPresent(final String fieldName)
    {
        // The name is added to the not-present set even when it had no entry, and it stays in the
        // assumed set if it was there.
        m_types.remove(fieldName);
        m_notPresent.add(fieldName);
    }

    public FieldType getType(final String name)
    {
        return m_types.get(name);
    }

    public boolean isOpen()
    {
        return m_isOpen;
    }

    public TypeEnvironment setOpen(final boolean isOpen)
    {
        m_isOpen = isOpen;
        return this;
    }

    public Map<String, FieldType> getTypes()
    {
        return m_types;
    }

    public TypeEnvironment setTypes(final Map<String, FieldType> types)
    {
        m_types = types;
        return this;
    }

    public Set<String> getNotPresent()
    {
        return m_notPresent;
    }

    public TypeEnvironment setNotPresent(final Set<String> notPresent)
    {
        m_notPresent = notPresent;
        return this;
    }

    public Set<String> getAssumedFields()
    {
        return m_assumedFields;
    }

    public TypeEnvironment setAssumedFields(final Set<String> assumedFields)
    {
        m_assumedFields = assumedFields;
        return this;
    }

    public ImmutableList<TypeEnvironment> getPrevious()
    {
        return m_previous;
    }

    public TypeEnvironment setPrevious(final ImmutableList<TypeEnvironment> previous)
    {
        m_previous = previous;
        return this;
    }

    @Override
    public boolean equals(final Object object)
    {
        if (this == object)
        {
            return true;
        }
        else if (object instanceof TypeEnvironment)
        {
            final TypeEnvironment typeEnvironment = (TypeEnvironment)object;

            return Objects.equals(m_isOpen, typeEnvironment.m_isOpen) &&
                Objects.equals(m_types, typeEnvironment.m_types) &&
                Objects.equals(m_notPresent, typeEnvironment.m_notPresent) &&
                Objects.equals(m_assumedFields, typeEnvironment.m_assumedFields) &&
                Objects.equals(m_previous, typeEnvironment.m_previous);
        }
        else
        {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        // Covers every mutable field and recurses into previous environments, so an instance
        // altered while held in a hash-based collection can no longer be found there.
        return Objects.hash(m_isOpen, m_types, m_notPresent, m_assumedFields, m_previous);
    }
}
