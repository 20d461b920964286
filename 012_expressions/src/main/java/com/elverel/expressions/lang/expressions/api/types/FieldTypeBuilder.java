/*
 * Mutable copy of a FieldType, used to derive a modified one. The constructor takes every field,
 * including the error flag, chained setters change some of them, and build passes them all to the
 * eight-argument FieldType constructor. The source FieldType is never changed, so each derivation
 * yields a separate instance.
 */
package com.elverel.expressions.lang.expressions.api.types;

import java.util.List;

public class FieldTypeBuilder
{
    private String m_name;
    private String m_originalName;
    private String m_collation;
    private TypeRestrictions m_typeRestrictions;
    private FieldType m_previousField;
    private String m_fieldId;
    private List<FieldType> m_fieldLineage;
    private boolean m_hasErrors;

    /**
     * Restrictions and the lineage list are copied by reference, so the built FieldType shares the
     * lineage list with the source unless setFieldLineage replaces it.
     */
    public FieldTypeBuilder(final FieldType fieldType)
    {
        m_name = fieldType.name;
        m_originalName = fieldType.originalName;
        m_collation = fieldType.collation;
        m_typeRestrictions = fieldType.typeRestrictions;
        m_previousField = fieldType.previousField;
        m_fieldId = fieldType.fieldId;
        m_fieldLineage = fieldType.fieldLineage;

        m_hasErrors = fieldType.getHasError();
    }

    public String getName()
    {
        return m_name;
    }

    public FieldTypeBuilder setName(final String name)
    {
        m_name = name;
        return this;
    }

    public String getOriginalName()
    {
        return m_originalName;
    }

    public FieldTypeBuilder setOriginalName(final String originalName)
    {
        m_originalName = originalName;
        return this;
    }

    public String getCollation()
    {
        return m_collation;
    }

    public FieldTypeBuilder setCollation(final String collation)
    {
        m_collation = collation;
        return this;
    }

    public TypeRestrictions getTypeRestrictions()
    {
        return m_typeRestrictions;
    }

    public FieldTypeBuilder setTypeRestrictions(final TypeRestrictions typeRestrictions)
    {
        m_typeRestrictions = typeRestrictions;
        return this;
    }

    public FieldType getPreviousField()
    {
        return m_previousField;
    }

    public FieldTypeBuilder setPreviousField(final FieldType previousField)
    {
        m_previousField = previousField;
        return this;
    }

    public String getFieldId()
    {
        return m_fieldId;
    }

    public FieldTypeBuilder setFieldId(final String fieldId)
    {
        m_fieldId = fieldId;
        return this;
    }

    public List<FieldType> getFieldLineage()
    {
        return m_fieldLineage;
    }

    public FieldTypeBuilder setFieldLineage(final List<FieldType> fieldLineage)
    {
        m_fieldLineage = fieldLineage;
        return this;
    }

    public boolean getHasErrors()
    {
        return m_hasErrors;
    }

    /**
     * Setting false does not ensure that build yields false, because the FieldType constructor
     * still turns the flag on when the previous field has an error.
     */
    public FieldTypeBuilder setHasErrors(final boolean hasErrors)
    {
        m_hasErrors = hasErrors;
        return this;
    }

    /**
     * The FieldType constructor reapplies withCoercibleTypes to the restrictions, so a null
     * restriction throws there, and it generates a random field id when m_fieldId is null.
     */
    public FieldType build()
    {
        return new FieldType(m_name, m_originalName, m_collation, m_typeRestrictions, m_previousField, m_fieldId, m_fieldLineage, m_hasErrors);
    }
}
