/*
 * Holds one value concept as a set of fields that cannot be reassigned: its URI, the URI of its
 * field concept, its names, an optional parent value concept URI and a SemanticsValue. Jackson
 * builds it through the annotated constructor, while the four-argument constructor lets callers
 * leave out the value and have it built from the names.
 */
package com.vallalor.semantics.api.contract.valueConcept;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.semantics.api.contract.name.Name;
import com.vallalor.semantics.api.contract.value.SemanticsValue;

import java.util.List;

public class ValueConcept {
    public final String uri;
    public final String fieldConceptUri;
    public final List<Name> names;
    public final String parentValueConceptUri;

    public final SemanticsValue value;

    /**
     * Jackson reads the value from the JSON key "semanticsValue", not "value", so payloads must
     * use that key.
     */
    @JsonCreator
    public ValueConcept(
            @JsonProperty("uri") String uri,
            @JsonProperty("fieldConceptUri") String fieldConceptUri,
            @JsonProperty("names") List<Name> names,
            @JsonProperty("parentValueConceptUri") String parentValueConceptUri,
            @JsonProperty("semanticsValue") SemanticsValue value)
    {
        this.uri = uri;
        this.fieldConceptUri = fieldConceptUri;
        this.names = names;
        this.parentValueConceptUri = parentValueConceptUri;
        this.value = value;
    }

    public ValueConcept(final String uri,
                        final String fieldConceptUri,
                        final List<Name> names,
                        final String parentValueConceptUri) {
        this.uri = uri;
        this.fieldConceptUri = fieldConceptUri;
        this.names = names;
        this.parentValueConceptUri = parentValueConceptUri;

        // The value is derived from the first name, if there is one
        if (names != null && !names.isEmpty()){
            // Only the first name is used: for names "Red" then "Crimson", the value gets "Red" as
            // its second argument and null for the other three.
            final String nameString = names.get(0).name;
            this.value = new SemanticsValue(null, nameString, null, null);
        } else {
            this.value = null;
        }
    }

}
