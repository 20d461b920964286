/*
 * Base type for suggestions. Each one carries a name, a type, an optional confidence and an id
 * generated at construction. Jackson records the concrete class in the "AdpSuggestion" property,
 * so each listed subtype is restored as its own class when read back. Natural ordering compares
 * confidence only.
 */
package com.vallalor.loom.adp.suggestions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.google.common.base.Preconditions;
import com.vallalor.loom.adp.suggestions.cleaningActionSuggestions.FilterInvalidAction;
import com.vallalor.loom.adp.suggestions.cleaningActionSuggestions.RemapInvalidToKnownDomainAction;
import com.vallalor.loom.adp.suggestions.cleaningActionSuggestions.RemapInvalidToNullAction;

import java.util.UUID;

/**
 * Id.CLASS writes the fully qualified class name. A new suggestion type needs an entry in the
 * subtypes list below.
 */
@JsonTypeInfo(
        use = JsonTypeInfo.Id.CLASS,
        property = "AdpSuggestion")

@JsonSubTypes ({
        @JsonSubTypes.Type(value = FilterInvalidAction.class),
        @JsonSubTypes.Type(value = RemapInvalidToNullAction.class),
        @JsonSubTypes.Type(value = RemapInvalidToKnownDomainAction.class),
        @JsonSubTypes.Type(value = MaestroNullColumnSuggestion.class),
        @JsonSubTypes.Type(value = MaestroSemanticRoleSuggestion.class),
        @JsonSubTypes.Type(value = MaestroTrimSpacesSuggestion.class),
        @JsonSubTypes.Type(value = MaestroWhitespaceRiverSuggestion.class),
        @JsonSubTypes.Type(value = MaestroUniqueColumnSuggestion.class),
        @JsonSubTypes.Type(value = MaestroPivotSuggestion.class),
        @JsonSubTypes.Type(value = MaestroMakePointSuggestion.class),
        @JsonSubTypes.Type(value = MaestroValidateSpatialSuggestion.class)
        })

public class AdpSuggestion implements Comparable<AdpSuggestion> {
    @JsonProperty("name")
    private final String name;

    @JsonProperty("type")
    private final String type;

    @JsonProperty("confidence")
    private final Double confidence;

    // Set to a fresh random UUID on every construction, so two suggestions with identical content
    // still get different ids.
    @JsonProperty("id")
    private final String id;

    @JsonCreator
    public AdpSuggestion(@JsonProperty("name") String name,
                         @JsonProperty("type") String type,
                         @JsonProperty("confidence") Double confidence) {
        this.name = name;
        this.type = type;
        this.confidence = confidence;
        this.id = UUID.randomUUID().toString();
    }

    public Double getConfidence() {
        return confidence;
    }


    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
    public String getId() {
        return id;
    }

    // Returns 0 for the same instance, and also when both confidences are null. Two non-null
    // confidences compare numerically, so 0.8 against 0.5 gives a positive result. If exactly one
    // side is null, or other is null, it throws IllegalArgumentException.
    @Override
    public int compareTo(AdpSuggestion other){
        Preconditions.checkArgument(other != null);
        if (other == this) { return 0; }

        // Suggestions with and without confidence cannot be compared with each other
        if (confidence != null && other.confidence != null) {
            return confidence.compareTo(other.confidence);
        } else if (confidence == null && other.confidence == null) {
            return 0;
        }
        throw new IllegalArgumentException();
    }
}
