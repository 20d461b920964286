/*
 * Keeps the named, ordered field types of one node output, together with names known to be absent
 * and names added only because an expression used them. Fields are added, refined, overridden or
 * removed, and each change keeps a name out of either types or notPresent. refineType asks a
 * FieldType to narrow itself and writes back only a result that changed. The previous environments
 * are stored but take no part in equality, hashing or copying of collections.
 */
package com.vallalor.loom.lang.api.types;

import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingExpressionType;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.google.common.collect.ImmutableList;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The fields of one output of a node, by name, in column order, with their types. An open
 * environment may hold fields not listed yet (e.g. an input whose columns are not known); names in
 * notPresent are known to be absent; assumed fields were added because an expression used them.
 */
public final class TypeEnvironment {
    private boolean isOpen;
    private Map<String, FieldType> types;
    private Set<String> notPresent;
    private Set<String> assumedFields;
    /**
     * The environments this one follows from; it is kept as given and is left out of equals and
     * hashCode.
     */
    private ImmutableList<TypeEnvironment> previous;

    public TypeEnvironment(boolean isOpen) {
        this(isOpen, (TypeEnvironment) null);
    }

    public TypeEnvironment(boolean isOpen, TypeEnvironment previous) {
        // A null previous environment becomes an empty list, so getPrevious never returns null
        // through these constructors.
        this(isOpen, previous != null ? ImmutableList.of(previous) : ImmutableList.of());
    }

    public TypeEnvironment(boolean isOpen, ImmutableList<TypeEnvironment> previous) {
        this(isOpen, new LinkedHashMap<>(), new LinkedHashSet<>(), new LinkedHashSet<>(), previous);
    }

    public TypeEnvironment(boolean isOpen, Map<String, FieldType> types, Set<String> notPresent,
                           Set<String> assumedFields, TypeEnvironment previous) {
        this(isOpen, types, notPresent, assumedFields, previous != null ? ImmutableList.of(previous) : ImmutableList.of());
    }

    public TypeEnvironment(boolean isOpen, Map<String, FieldType> types, Set<String> notPresent,
                           Set<String> assumedFields, ImmutableList<TypeEnvironment> previous) {
        this.isOpen = isOpen;
        // Each collection is copied, so later changes to the caller's map or sets never reach this
        // environment and the other way round.
        this.types = new LinkedHashMap<>(types);
        this.notPresent = new LinkedHashSet<>(notPresent);
        this.assumedFields = new LinkedHashSet<>(assumedFields);
        this.previous = previous;
    }

    /** A copy whose collections can change without changing this one. */
    public TypeEnvironment copy() {
        // The maps and sets are copied by the constructor, but the same previous list is shared by
        // both copies.
        return new TypeEnvironment(isOpen, types, notPresent, assumedFields, previous);
    }

    public TypeEnvironment addNewType(FieldType fieldType) {
        types.put(fieldType.name, fieldType);
        // Adding a name takes it out of notPresent, so a field is never listed as both present and
        // absent.
        notPresent.remove(fieldType.name);
        return this;
    }

    public TypeEnvironment addNewTypeAndMarkAssumed(FieldType fieldType) {
        addNewType(fieldType);
        assumedFields.add(fieldType.name);
        return this;
    }

    public boolean refineType(String name, TypeRestrictions typeRestrictions) throws ConflictingExpressionType {
        // The name must be in types; a missing name gives null, and calling refineType on null
        // fails.
        return refineType(types.get(name), typeRestrictions);
    }

    /** Narrows a field's type; true when the type changed. */
    public boolean refineType(FieldType currFieldType, TypeRestrictions typeRestrictions) throws ConflictingExpressionType {
        FieldType newFieldType = currFieldType.refineType(typeRestrictions);
        // A change means a different instance, so a refinement that returns the same FieldType
        // object writes nothing and reports false.
        boolean hasChanged = newFieldType != currFieldType;
        if (hasChanged) {
            overrideType(newFieldType);
        }
        return hasChanged;
    }

    public void overrideType(FieldType fieldType) {
        types.put(fieldType.name, fieldType);
    }

    public void removeTypeAndMarkNotPresent(String fieldName) {
        types.remove(fieldName);
        // The name is recorded as absent after it is removed, which is the reverse of addNewType.
        notPresent.add(fieldName);
    }

    public FieldType getType(String name) {
        return types.get(name);
    }

    public boolean isOpen() {
        return isOpen;
    }

    public TypeEnvironment setOpen(boolean isOpen) {
        this.isOpen = isOpen;
        return this;
    }

    public Map<String, FieldType> getTypes() {
        return types;
    }

    public TypeEnvironment setTypes(Map<String, FieldType> types) {
        // The given map is stored as it is, without a copy, so the caller's later changes show up
        // here.
        this.types = types;
        return this;
    }

    public Set<String> getNotPresent() {
        return notPresent;
    }

    public Set<String> getAssumedFields() {
        return assumedFields;
    }

    public ImmutableList<TypeEnvironment> getPrevious() {
        return previous;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TypeEnvironment)) {
            return false;
        }
        TypeEnvironment other = (TypeEnvironment) object;
        // previous is not compared, so two environments with the same fields are equal even when
        // they come from different inputs.
        return isOpen == other.isOpen && Objects.equals(types, other.types)
            && Objects.equals(notPresent, other.notPresent) && Objects.equals(assumedFields, other.assumedFields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(isOpen, types, notPresent, assumedFields);
    }
}
