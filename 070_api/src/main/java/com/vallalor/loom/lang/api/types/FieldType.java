/*
 * Describes a field as it flows through a pipeline: its display and physical names, collation,
 * allowed types, the field it was derived from, and the endpoint that introduced it. The many
 * constructors all funnel into the Jackson creator, which fills defaults such as a null original
 * name, no lineage, a generated field id, or a physical name inherited from previousField. The
 * refine and restriction methods build a new FieldType through FieldTypeBuilder rather than
 * changing this one. Most of them link the result back through previousField, forming a chain to
 * the source field along which the error flag is inherited at construction.
 */
package com.vallalor.loom.lang.api.types;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Strings;
import com.vallalor.loom.common.fileformat.OutputEndpoint;
import com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole;
import com.elverel.expressions.lang.expressions.api.exceptions.ConflictingExpressionType;
import com.elverel.expressions.lang.expressions.api.types.TypeRestriction;
import com.elverel.expressions.lang.expressions.api.types.TypeRestrictions;
import com.elverel.expressions.lang.expressions.api.types.TypeUnion;
import com.elverel.expressions.lang.expressions.api.utils.FieldIdUtils;
import com.elverel.minerva.utils.TableField;
import com.elverel.server.status.reporting.TableauErrorCode;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.annotation.concurrent.Immutable;

import org.apache.commons.lang3.builder.ToStringBuilder;

@Immutable
public class FieldType {
	public final String name;
	public final String originalName;
	public final String collation;
	public final TypeRestrictions typeRestrictions;
	/**
	 * The field this one was derived from, or null for a source field; refinements link through it
	 * back to the original.
	 */
	public final FieldType previousField;
	public final OutputEndpoint endpointIntroduced;
	/**
	 * Never null after construction: when none is passed, it is generated from the introducing
	 * endpoint's node id and the name.
	 */
	public final String fieldId;
	public final List<FieldType> fieldLineage;
	/**
	 * Mutable and included in equals and hashCode, so changing it after the object is put in a
	 * hash set or map changes its hash.
	 */
	public SemanticRole semanticRole = null;
	/**
	 * Set by setHasError or inherited from previousField at construction; an error marked on a
	 * predecessor later does not reach fields already built from it.
	 */
	private boolean hasErrors = false;

	// Name of the physical field backing this field; inherited from the previous
	// field or taken from the TableField name
	public final String physicalName;
	/**
	 * Not part of equals or hashCode.
	 */
	public final boolean isGenerated;

	public FieldType(
		String name,
		TypeRestriction typeRestriction,
		FieldType previousField,
		OutputEndpoint endpointIntroduced) {
		// Wraps a single restriction and passes a null collation and a null field id, so the id is
		// generated and isGenerated is false.
		this(name, null, new TypeRestrictions(typeRestriction), previousField, endpointIntroduced, null);
	}

	public FieldType(String name,
		TypeRestriction typeRestriction,
		FieldType previousField,
		OutputEndpoint endpointIntroduced, boolean isGenerated) {
		this(name, null, new TypeRestrictions(typeRestriction), previousField, endpointIntroduced, null, isGenerated);
	}

	public FieldType(String name,
		TypeRestrictions restrictions,
		FieldType previousfield,
		OutputEndpoint endpointIntroduced) {
		this(name, null, restrictions, previousfield, endpointIntroduced, null);
	}

	public FieldType(String name,
		String collation,
		TypeRestrictions typeRestrictions,
		FieldType previousfield,
		OutputEndpoint endpointIntroduced,
		String fieldId, List<FieldType> fieldLineage,
		boolean isGenerated) {
		// Delegates with a null originalName.
		this(name, null, collation, typeRestrictions, previousfield, endpointIntroduced, fieldId, fieldLineage, isGenerated);
	}

	public FieldType(String name,
		String collation,
		TypeRestrictions typeRestrictions,
		FieldType previousfield,
		OutputEndpoint endpointIntroduced,
		String fieldId) {
		this(name, null, collation, typeRestrictions, previousfield, endpointIntroduced, fieldId, null, false);
	}

	public FieldType(String name,
		String collation,
		TypeRestrictions typeRestrictions,
		FieldType previousfield,
		OutputEndpoint endpointIntroduced,
		String fieldId,
		boolean isGenerated) {
		this(name, null, collation, typeRestrictions, previousfield, endpointIntroduced, fieldId, null, isGenerated);
	}

	public FieldType(String name,
		String originalName,
		String collation,
		TypeRestrictions typeRestrictions,
		FieldType previousfield,
		OutputEndpoint endpointIntroduced,
		String fieldId,
		List<FieldType> fieldLineage,
		boolean isGenerated) {
		this(name, originalName, collation, typeRestrictions, previousfield, endpointIntroduced, fieldId, null, fieldLineage, isGenerated);
	}

	public FieldType(String name,
		String originalName,
		String collation,
		TypeRestrictions typeRestrictions,
		FieldType previousfield,
		OutputEndpoint endpointIntroduced,
		String fieldId,
		SemanticRole semanticRole,
		List<FieldType> fieldLineage,
		boolean isGenerated) {
		// The physical name comes from previousField: its physicalName, else its name, else null
		// when there is no previous field. hasErrors starts false here but can still be inherited
		// from previousField.
		this(name, originalName, collation, typeRestrictions, previousfield, endpointIntroduced, fieldId, semanticRole, fieldLineage, false, getPhysicalNameOfPreviousField(previousfield), isGenerated);
	}

	public FieldType(TableField tableField, String originalName, TypeRestrictions typeRestrictions, FieldType previousField, OutputEndpoint endpointIntroduced, String fieldId, SemanticRole semanticRole, List<FieldType> fieldLineage, boolean isGenerated) {
		// The display name is the caption when it is non-empty, otherwise the table field name;
		// the physical name is always the table field name.
		this(Strings.isNullOrEmpty(tableField.getCaption()) ? tableField.getName() : tableField.getCaption(), originalName, tableField.getCollation(), typeRestrictions, previousField, endpointIntroduced, fieldId, semanticRole, fieldLineage, false, tableField.getName(), isGenerated);
	}

	@JsonCreator
	public FieldType(
			@JsonProperty("name") String name,
			@JsonProperty("originalName") String originalName,
			@JsonProperty("collation") String collation,
			@JsonProperty("typeRestrictions") TypeRestrictions typeRestrictions,
			@JsonProperty("previousField") FieldType previousField,
			@JsonProperty("endpointIntroduced") OutputEndpoint endpointIntroduced,
			@JsonProperty("fieldId") String fieldId,
			@JsonProperty("semanticRole") SemanticRole semanticRole,
			@JsonProperty("fieldLineage") List<FieldType> fieldLineage,
			@JsonProperty("hasErrors") boolean hasErrors,
			@JsonProperty("physicalName") String physicalName,
			@JsonProperty("isGenerated") boolean isGenerated) {
		this.name = name;
		this.originalName = originalName;
		this.collation  = collation;
		// typeRestrictions must be non-null; the stored value is always the result of
		// withCoercibleTypes, not the argument itself.
		this.typeRestrictions = typeRestrictions.withCoercibleTypes();
		this.previousField = previousField;
		this.endpointIntroduced = endpointIntroduced;
		// endpointIntroduced must be non-null whenever fieldId is null.
		this.fieldId = fieldId != null ? fieldId : FieldIdUtils.generateFieldId(endpointIntroduced.nodeId, name);
		this.semanticRole = semanticRole;
		this.fieldLineage = fieldLineage;
		// An error on the predecessor carries over, so a refinement of a field marked with
		// setHasError starts with hasErrors true.
		this.hasErrors = hasErrors || (previousField != null && previousField.getHasError());
		this.physicalName = physicalName;
		this.isGenerated = isGenerated;
	}

	public FieldTypeBuilder toBuilder() {
		return new FieldTypeBuilder(this);
	}

	public FieldTypeBuilder toBuilderWithLineage() {
		// Builder seeded from this field, with a lineage holding only this field.
		return (new FieldTypeBuilder(this)).setFieldLineage(Collections.singletonList(this));
	}

	public boolean isSameType(FieldType other) {
		return typeRestrictions.isSameType(other.typeRestrictions);
	}

	public boolean isSubType(FieldType other) {
		// This field is a subtype when the other's restrictions are a superset of its own;
		// isSuperType checks the mirror relation.
		return other.typeRestrictions.isSuperSetOf(this.typeRestrictions);
	}

	public boolean isSuperType(FieldType other) {
		return this.typeRestrictions.isSuperSetOf(other.typeRestrictions);
	}

	public void setHasError() {
		hasErrors = true;
	}

	public boolean getHasError() {
		return hasErrors;
	}

	public boolean getIsGenerated() { return isGenerated; }

	// returns a new FieldType when refining changes the type, otherwise this
	public FieldType refineType(TypeRestrictions newRestrictions) throws ConflictingExpressionType {
		TypeRestrictions refinedType = typeRestrictions.refineType(newRestrictions);
		if (!refinedType.isSameType(typeRestrictions)) {
			// An empty result that differs in type from the current restrictions means they
			// conflict, so it throws; if the current restrictions are already the same type as the
			// result, this is returned without the check.
			if (refinedType.isEmpty()) {
				throw new ConflictingExpressionType(typeRestrictions, newRestrictions);
			}

			FieldType refinedFieldType = this.toBuilder()
					.setOriginalName(null)
					.setTypeRestrictions(refinedType)
					.setPreviousField(this)
					.build();

			// The built field's restrictions pass through withCoercibleTypes in the constructor,
			// so they are compared with the old ones again, and this is returned when they end up
			// the same type.
			return refinedFieldType.typeRestrictions.isSameType(typeRestrictions) ? this : refinedFieldType;
		}
		return this;
	}

	// returns a new FieldType when refining changes the restrictions, otherwise this
	public FieldType refineType(TypeRestriction newRestriction) throws ConflictingExpressionType {
		FieldType retVal = this;
		TypeRestrictions refinedType = typeRestrictions.refineType(newRestriction);
		// Compared by reference: when refineType returns the same object this is returned,
		// otherwise a new field is built even if the types are equal, and unlike the overload
		// above there is no emptiness check here.
		if (refinedType != typeRestrictions) {
			retVal = this.toBuilder()
					.setOriginalName(null)
					.setTypeRestrictions(refinedType)
					.setPreviousField(this)
					.build();
		}
		return retVal;
	}

	public TypeUnion typeUnion() {
		return typeRestrictions.getCurrentAllowedTypes();
	}

	public FieldType applyRestrictions(TypeRestrictions newRestrictions) {
		// Merges rather than refines, and always returns a new field linked to this one, with
		// lineage and original name cleared.
		return this.toBuilder()
				.setTypeRestrictions(typeRestrictions.merge(newRestrictions))
				.setPreviousField(this)
				.setOriginalName(null)
				.setFieldLineage(null)
				.build();
	}

	public FieldType setFieldId(String fieldId) {
		// Returns a copy carrying the new id and leaves this field unchanged; unlike the refine
		// methods, it does not set previousField to this.
		return this.toBuilder()
				.setOriginalName(null)
				.setFieldId(fieldId)
				.build();
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this)
				.append("name", this.name)
				.append("typeRestrictions", this.typeRestrictions.getCurrentAllowedTypes())
				.append("previousField", this.previousField != null ? this.previousField.hashCode() : "null")
				.append("endpointIntroduced", this.endpointIntroduced)
				.append("physicalName", this.physicalName)
				.toString();
	}

	@Override
	public boolean equals(final Object object) {
		if (this == object) {
			return true;
		}
		if (object instanceof FieldType) {
			final FieldType fieldType = (FieldType) object;
			// Recurses through the whole predecessor chain via previousField equality; isGenerated
			// is not compared.
			return Objects.equals(name, fieldType.name) &&
					Objects.equals(originalName, fieldType.originalName) &&
					Objects.equals(collation, fieldType.collation) &&
					Objects.equals(typeRestrictions, fieldType.typeRestrictions) &&
					Objects.equals(previousField, fieldType.previousField) &&
					Objects.equals(endpointIntroduced, fieldType.endpointIntroduced) &&
					Objects.equals(fieldId, fieldType.fieldId) &&
					Objects.equals(fieldLineage, fieldType.fieldLineage) &&
					Objects.equals(semanticRole, fieldType.semanticRole) &&
					hasErrors == fieldType.hasErrors &&
					Objects.equals(physicalName, fieldType.physicalName);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Leaves out hasErrors and isGenerated, which keeps it consistent with equals, since equal
		// objects still hash alike; it also recurses through previousField.
		return Objects.hash(name, originalName, collation, typeRestrictions, previousField, endpointIntroduced, fieldId, fieldLineage, semanticRole, physicalName);
	}

	protected static String getPhysicalNameOfPreviousField(FieldType previousField) {
		// Looks one step back only: the predecessor's physicalName if set, otherwise its name. For
		// example, a predecessor built from a TableField named "amt" passes "amt" on, so
		// refinements keep the backing column name.
		if (previousField == null) {
			return null;
		}
		if (previousField.physicalName != null) {
			return previousField.physicalName;
		}
		return previousField.name;
	}
}
