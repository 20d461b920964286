/*
 * Copies every member of an existing FieldType, lets chained setters replace any of them, and
 * makes a new FieldType with build. The builder reads the source field's members directly, except
 * the error flag, which comes through getHasError. The list and objects are shared by reference
 * rather than copied. For example, new FieldTypeBuilder(f).setName("x").build() gives a field like
 * f whose name is "x".
 */
package com.vallalor.loom.lang.api.types;

import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;

import java.util.List;

/**
 * Builds a FieldType from an existing one with some members changed.
 */
public class FieldTypeBuilder {
    private String name;
    private String originalName;
    private String collation;
    private TypeRestrictions typeRestrictions;
    private FieldType previousField;
    private OutputEndpoint endpointIntroduced;
    private String fieldId;
    private SemanticRole semanticRole;
    /**
     * Shared with the source field, not copied, so changes to the list show in both fields.
     */
    private List<FieldType> fieldLineage;
    private boolean hasErrors;
    private String physicalName;
    private boolean isGenerated;

    /**
     * Every member must be copied here, because a member left out would reset to its default in
     * built fields.
     */
    public FieldTypeBuilder(FieldType fieldType) {
        name = fieldType.name;
        originalName = fieldType.originalName;
        collation = fieldType.collation;
        typeRestrictions = fieldType.typeRestrictions;
        previousField = fieldType.previousField;
        endpointIntroduced = fieldType.endpointIntroduced;
        fieldId = fieldType.fieldId;
        semanticRole = fieldType.semanticRole;
        fieldLineage = fieldType.fieldLineage;
        // Read through getHasError rather than the field, unlike every other member.
        hasErrors = fieldType.getHasError();
        physicalName = fieldType.physicalName;
        isGenerated = fieldType.isGenerated;
    }

    /**
     * Each setter returns this for chaining and does no checking; null is stored as given.
     */
    public FieldTypeBuilder setName(String name) { this.name = name; return this; }
    public FieldTypeBuilder setOriginalName(String originalName) { this.originalName = originalName; return this; }
    public FieldTypeBuilder setCollation(String collation) { this.collation = collation; return this; }
    public FieldTypeBuilder setTypeRestrictions(TypeRestrictions typeRestrictions) { this.typeRestrictions = typeRestrictions; return this; }
    public FieldTypeBuilder setPreviousField(FieldType previousField) { this.previousField = previousField; return this; }
    public FieldTypeBuilder setEndpointIntroduced(OutputEndpoint endpointIntroduced) { this.endpointIntroduced = endpointIntroduced; return this; }
    public FieldTypeBuilder setFieldId(String fieldId) { this.fieldId = fieldId; return this; }
    public FieldTypeBuilder setSemanticRole(SemanticRole semanticRole) { this.semanticRole = semanticRole; return this; }
    public FieldTypeBuilder setFieldLineage(List<FieldType> fieldLineage) { this.fieldLineage = fieldLineage; return this; }
    public FieldTypeBuilder setHasErrors(boolean hasErrors) { this.hasErrors = hasErrors; return this; }
    public FieldTypeBuilder setPhysicalName(String physicalName) { this.physicalName = physicalName; return this; }
    public FieldTypeBuilder setIsGenerated(boolean isGenerated) { this.isGenerated = isGenerated; return this; }

    /**
     * Each call makes a new FieldType from the current values, so one builder can produce several
     * fields. The arguments must stay in the FieldType constructor's order.
     */
    public FieldType build() {
        return new FieldType(name, originalName, collation, typeRestrictions, previousField, endpointIntroduced,
            fieldId, semanticRole, fieldLineage, hasErrors, physicalName, isGenerated);
    }
}
