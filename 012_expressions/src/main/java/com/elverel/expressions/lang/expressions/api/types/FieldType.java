package com.elverel.expressions.lang.expressions.api.types;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingExpressionType;
import com.elverel.expressions.lang.expressions.api.utils.FieldIdUtils;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * A field name with its allowed types. Refinement never mutates; it builds a new instance whose
 * previousField points back here, forming a chain.
 */
public class FieldType
{
    public final String name;
    public final String originalName; // The original field name before we assigned a collision-safe name for the new type environment
    public final String collation;
    public final TypeRestrictions typeRestrictions;

    // The field type this one was refined from, if any. Anytime a new type is being introduced into the
    // type environment, its previous type is a reference to what was happening to them.
    public final FieldType previousField;
    // The field identifier; a unique one is generated when none is given.
    public final String fieldId;
    // A list of FieldTypes this field was derived from.
    public final List<FieldType> fieldLineage;

    /**
     * Mutable and part of equals/hashCode, so setHasError changes the hash of an instance already
     * held in a hashed collection.
     */
    private boolean m_hasErrors = false;

    public FieldType(final String name, final TypeRestrictions typeRestrictions, final FieldType previousField)
    {
        // A null fieldId makes the main constructor generate a fresh id.
        this(name, null, typeRestrictions, previousField, null);
    }

    public FieldType(final String name, final String collation, final TypeRestrictions typeRestrictions, final FieldType previousField, final String fieldId, final List<FieldType> fieldLineage)
    {
        this(name, null, collation, typeRestrictions, previousField, fieldId, fieldLineage);
    }

    public FieldType(final String name, final String collation, final TypeRestrictions typeRestrictions, final FieldType previousField, final String fieldId)
    {
        this(name, null, collation, typeRestrictions, previousField, fieldId, null);
    }

    public FieldType(final String name, final String originalName, final String collation, final TypeRestrictions typeRestrictions, final FieldType previousField, final String fieldId, final List<FieldType> fieldLineage)
    {
        this(name, originalName, collation, typeRestrictions, previousField, fieldId, fieldLineage, false);
    }

    @JsonCreator
    public FieldType(@JsonProperty("name") final String name, @JsonProperty("originalName") final String originalName, @JsonProperty("collation") final String collation,
        @JsonProperty("typeRestrictions") final TypeRestrictions typeRestrictions, @JsonProperty("previousField") final FieldType previousField, @JsonProperty("fieldId") final String fieldId,
        @JsonProperty("fieldLineage") final List<FieldType> fieldLineage, @JsonProperty("hasErrors") final boolean hasErrors)
    {
        this.name = name;
        this.originalName = originalName; // can be null
        this.collation = collation;
        // The stored restrictions are what withCoercibleTypes returns, not the argument itself. A
        // null argument throws NullPointerException.
        this.typeRestrictions = typeRestrictions.withCoercibleTypes();
        this.previousField = previousField;
        // Generate a unique id for the field if we are not getting one passed in.
        this.fieldId = (fieldId != null) ? fieldId : FieldIdUtils.generateFieldId(UUID.randomUUID().toString(), name);
        this.fieldLineage = fieldLineage;

        // The error flag is inherited only at construction; a later setHasError on previousField
        // does not reach this instance.
        m_hasErrors = hasErrors || ((previousField != null) && previousField.getHasError());
    }

    public FieldTypeBuilder toBuilder()
    {
        return new FieldTypeBuilder(this);
    }

    public FieldTypeBuilder toBuilderWithLineage()
    {
        // Replaces any existing lineage with a one-element list holding this; it does not append.
        return new FieldTypeBuilder(this).setFieldLineage(Collections.singletonList(this));
    }

    public boolean isSameType(final FieldType other)
    {
        return typeRestrictions.isSameType(other.typeRestrictions);
    }

    public boolean isSubType(final FieldType other)
    {
        // True when other allows at least every type this allows.
        return other.typeRestrictions.isSuperSetOf(this.typeRestrictions);
    }

    public boolean isSuperType(final FieldType other)
    {
        return this.typeRestrictions.isSuperSetOf(other.typeRestrictions);
    }

    public void setHasError()
    {
        m_hasErrors = true;
    }

    public boolean getHasError()
    {
        return m_hasErrors;
    }

    /**
     * Attempts to refine the type. If the refinement is allowed, a new FieldType is returned; otherwise an exception is raised.
     * <p>
     * The new FieldType keeps track of its previousField.
     * </p>
     *
     * @param newRestriction new restriction
     * @return a new FieldType, or this
     * @throws ConflictingExpressionType
     */
    public FieldType refineType(final TypeRestrictions newRestriction) throws ConflictingExpressionType
    {
        // Throws ConflictingExpressionType when the refinement leaves no allowed types. Returns
        // this when nothing changes.
        final TypeRestrictions refinedType = this.typeRestrictions.refineType(newRestriction);

        if (!refinedType.isSameType(this.typeRestrictions))
        {
            if (refinedType.isEmpty())
            {
                throw new ConflictingExpressionType(this.typeRestrictions, newRestriction);
            }

            // The new instance keeps fieldId, drops originalName and records this as
            // previousField. build() runs withCoercibleTypes again, so the check below compares
            // what was stored, not refinedType.
            final FieldType refinedFieldType = this.toBuilder().setOriginalName(null).setTypeRestrictions(refinedType).setPreviousField(this).build();

            // If the refined type is the same as this type, we don't need a new one.
            if (refinedFieldType.typeRestrictions.isSameType(this.typeRestrictions))
            {
                return this;
            }

            return refinedFieldType;
        }

        return this;
    }

    /**
     * Refine type with the given single type.
     *
     * @param newRestriction the new type to refine by.
     * @return a new type that you are refined by the newRestriction or return this
     */
    public FieldType refineType(final TypeRestriction newRestriction) throws ConflictingExpressionType
    {
        FieldType retVal = this;

        final TypeRestrictions refinedType = this.typeRestrictions.refineType(newRestriction);
        // This is a reference comparison, so any new TypeRestrictions instance yields a new
        // FieldType even if it allows the same types. Unlike the other overload, an empty result
        // is not rejected here.
        if (refinedType != this.typeRestrictions)
        {
            retVal = this.toBuilder()
                .setOriginalName(null)
                .setTypeRestrictions(refinedType)
                .setPreviousField(this)
                .build();
        }

        return retVal;
    }

    public TypeUnion typeUnion()
    {
        return typeRestrictions.m_currentAllowedTypes;
    }

    public FieldType setFieldId(final String fieldId)
    {
        // Returns a copy with the new id; this instance is unchanged. The copy also loses
        // originalName.
        return this.toBuilder().setOriginalName(null).setFieldId(fieldId).build();
    }

    @Override
    public String toString()
    {
        // Prints only the previous field's hash, so output stays one level deep instead of walking
        // the whole chain.
        final ToStringBuilder builder = new ToStringBuilder(this).append("name", name).append("typeRestrictions", typeRestrictions.m_currentAllowedTypes)
            .append("previousField", previousField != null ? previousField.hashCode() : "null");

        return builder.toString();
    }

    @Override
    public boolean equals(final Object object)
    {
        if (this == object)
        {
            return true;
        }
        else if (object instanceof FieldType)
        {
            final FieldType fieldType = (FieldType)object;

            return Objects.equals(name, fieldType.name) &&
                Objects.equals(originalName, fieldType.originalName) &&
                Objects.equals(collation, fieldType.collation) &&
                Objects.equals(typeRestrictions, fieldType.typeRestrictions) &&
                Objects.equals(previousField, fieldType.previousField) &&
                Objects.equals(fieldId, fieldType.fieldId) &&
                Objects.equals(fieldLineage, fieldType.fieldLineage) &&
                m_hasErrors == fieldType.m_hasErrors;
        }
        else
        {
            return false;
        }

    }

    @Override
    public int hashCode()
    {
        // Hashing recurses through previousField and fieldLineage, so cost grows with chain
        // length.
        return Objects.hash(name, originalName, collation, typeRestrictions, previousField, fieldId, fieldLineage, m_hasErrors);
    }
}
