/*
 * Describes a field concept as sixteen public final fields, filled either by Jackson through the
 * annotated constructor or by the two shorter constructors, which chain into it and pass null for
 * whatever they omit. The same object travels in the insert, update and delete requests and in the
 * insert, update and list responses of this package. No field is checked or defaulted, so any of
 * them may be null.
 */
package com.vallalor.semantics.api.contract.fieldConceptService;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.semantics.api.contract.fieldConcept.DataType;
import com.vallalor.semantics.api.contract.fieldConcept.FieldRole;
import com.vallalor.semantics.api.contract.fieldConceptService.dataRoleServerInfo.DataRoleServerInfo;
import com.vallalor.semantics.api.contract.name.NameCharacteristics;
import com.vallalor.semantics.api.contract.value.ValuesCharacteristics;
import com.vallalor.semantics.api.contract.valueConcept.ValueConcept;

import java.util.List;

public class FieldConcept {
    public final String uri;
    public final String objectConceptUri;
    public final String name;
    public final NameCharacteristics nameCharacteristics;
    public final String description;
    public final String parentFieldConceptUri;
    /**
     * Unlike Field, which holds one DataType and one FieldRole, a concept keeps lists of both, so
     * it can admit several types and roles.
     */
    public final List<DataType> dataTypes;
    public final List<FieldRole> fieldRoles;
    public final List<String> defaultFormats;
    public final ValuesCharacteristics valuesCharacteristics;
    public final String ownerId;
    /**
     * These are boxed Long values, so they are null whenever the JSON leaves them out or a caller
     * passes null.
     */
    public final Long createdAt;
    public final Long updatedAt;
    public final ValueSource valueSource;
    /**
     * Only the JSON constructor can set this list; both shorter constructors pass null for it.
     */
    public final List<ValueConcept> sampleValues;
    public final DataRoleServerInfo dataRoleServerInfo;

    @JsonCreator
    public FieldConcept(
            @JsonProperty("uri") String uri,
            @JsonProperty("objectConceptUri") String objectConceptUri,
            @JsonProperty("name") String name,
            @JsonProperty("nameCharacteristics") NameCharacteristics nameCharacteristics,
            @JsonProperty("description") String description,
            @JsonProperty("parentFieldConceptUri") String parentFieldConceptUri,
            @JsonProperty("dataTypes") List<DataType> dataTypes,
            @JsonProperty("fieldRoles") List<FieldRole> fieldRoles,
            @JsonProperty("defaultFormats") List<String> defaultFormats,
            @JsonProperty("valuesCharacteristics") ValuesCharacteristics valuesCharacteristics,
            @JsonProperty("ownerId") String ownerId,
            @JsonProperty("createdAt") Long createdAt,
            @JsonProperty("updatedAt") Long updatedAt,
            @JsonProperty("valueSource") ValueSource valueSource,
            @JsonProperty("sampleValues") List<ValueConcept> sampleValues,
            @JsonProperty("dataRoleServerInfo") DataRoleServerInfo dataRoleServerInfo
    ) {
        // The lists are stored as given, not copied.
        this.uri = uri;
        this.objectConceptUri = objectConceptUri;
        this.name = name;
        this.nameCharacteristics = nameCharacteristics;
        this.description = description;
        this.parentFieldConceptUri = parentFieldConceptUri;
        this.dataTypes = dataTypes;
        this.fieldRoles = fieldRoles;
        this.defaultFormats = defaultFormats;
        this.valuesCharacteristics = valuesCharacteristics;
        this.ownerId = ownerId;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.valueSource = valueSource;
        this.sampleValues = sampleValues;
        this.dataRoleServerInfo = dataRoleServerInfo;
    }

    /**
     * Fourteen-argument form: it leaves both sampleValues and dataRoleServerInfo null.
     */
    public FieldConcept(String uri, String objectConceptUri, String name, NameCharacteristics nameCharacteristics,
                        String description, String parentFieldConceptUri, List<DataType> dataTypes,
                        List<FieldRole> fieldRoles, List<String> defaultFormats,
                        ValuesCharacteristics valuesCharacteristics, String ownerId, Long createdAt,
                        Long updatedAt, ValueSource valueSource) {
        // Arguments go in the primary constructor's order. Many neighbouring parameters are
        // Strings, so swapping two of them would still compile. The first null fills sampleValues
        // and the second fills dataRoleServerInfo.
        this(uri, objectConceptUri, name, nameCharacteristics, description, parentFieldConceptUri,
                dataTypes, fieldRoles, defaultFormats, valuesCharacteristics, ownerId, createdAt,
                updatedAt, valueSource, null, null);
    }

    /**
     * Fifteen-argument form: it adds dataRoleServerInfo, while sampleValues still ends up null.
     */
    public FieldConcept(String uri, String objectConceptUri, String name, NameCharacteristics nameCharacteristics,
                        String description, String parentFieldConceptUri, List<DataType> dataTypes,
                        List<FieldRole> fieldRoles, List<String> defaultFormats,
                        ValuesCharacteristics valuesCharacteristics, String ownerId, Long createdAt,
                        Long updatedAt, ValueSource valueSource, DataRoleServerInfo dataRoleServerInfo) {
        this(uri, objectConceptUri, name, nameCharacteristics, description, parentFieldConceptUri,
                dataTypes, fieldRoles, defaultFormats, valuesCharacteristics, ownerId, createdAt,
                updatedAt, valueSource, null, dataRoleServerInfo);
    }
}
