/*
 * Carries a data role suggestion, built by Jackson through the annotated constructor with a fixed
 * name and type. The role id, role name, confidence and sample lists come from the JSON. In the
 * ranker test this kind is placed ahead of trim and filter suggestions even when their confidence
 * is higher.
 */
package com.vallalor.loom.adp.suggestions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Suggests assigning a data role that the field's values fit.
 */
public class MaestroSemanticRoleSuggestion extends AdpSuggestion {
    private static final String NAME = "Assign Data Role";
    private static final String TYPE = "SemanticRoleSuggestion";

    /**
     * Identifier of the suggested role, such as "builtin:email" in the ranker test.
     */
    @JsonProperty("semanticRoleId")
    private final String semanticRoleId;

    /**
     * Display name paired with the id, such as "Email Address".
     */
    @JsonProperty("semanticRoleName")
    private final String semanticRoleName;

    @JsonProperty("validSampleValues")
    private final List<Object> validSampleValues;

    @JsonProperty("invalidSampleValues")
    private final List<Object> invalidSampleValues;

    /**
     * Among suggestions of this kind the ranker puts higher confidence first: 0.8 comes before 0.4
     * in the ranker test.
     */
    @JsonCreator
    public MaestroSemanticRoleSuggestion(@JsonProperty("semanticRoleId") String semanticRoleId,
                                         @JsonProperty("semanticRoleName") String semanticRoleName,
                                         @JsonProperty("confidence") Double confidence,
                                         @JsonProperty("validSampleValues") List<Object> validSampleValues,
                                         @JsonProperty("invalidSampleValues") List<Object> invalidSampleValues) {
        super(NAME, TYPE, confidence);
        this.semanticRoleId = semanticRoleId;
        this.semanticRoleName = semanticRoleName;
        this.validSampleValues = validSampleValues;
        this.invalidSampleValues = invalidSampleValues;
    }
}
