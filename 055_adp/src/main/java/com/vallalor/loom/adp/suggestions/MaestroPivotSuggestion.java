/*
 * Carries a pivot suggestion, built by Jackson through the annotated constructor. The name and
 * type are fixed; the wildcard, the matched field names, the confidence and both sample lists come
 * from the JSON and are held as received. The task test finds this suggestion under the node id
 * rather than under a field.
 */
package com.vallalor.loom.adp.suggestions;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Suggests pivoting the fields that share a wildcard (e.g. year headers) into rows.
 */
public class MaestroPivotSuggestion extends AdpSuggestion {
    private static final String NAME = "Pivot Columns to Rows";
    private static final String TYPE = "PivotSuggestion";

    /**
     * The pattern the pivoted headers share; in the task test the headers 2019, 2020 and 2021 give
     * a single pivot.
     */
    @JsonProperty("wildCard")
    private final String wildCard;

    /**
     * Names of the columns that would become rows, held as received.
     */
    @JsonProperty("fields")
    private final List<String> fields;

    @JsonProperty("validSampleValues")
    private final List<Object> validSampleValues;

    @JsonProperty("invalidSampleValues")
    private final List<Object> invalidSampleValues;

    @JsonCreator
    public MaestroPivotSuggestion(@JsonProperty("wildCard") String wildCard,
                                  @JsonProperty("fields") List<String> fields,
                                  @JsonProperty("confidence") Double confidence,
                                  @JsonProperty("validSampleValues") List<Object> validSampleValues,
                                  @JsonProperty("invalidSampleValues") List<Object> invalidSampleValues) {
        super(NAME, TYPE, confidence);
        this.wildCard = wildCard;
        this.fields = fields;
        this.validSampleValues = validSampleValues;
        this.invalidSampleValues = invalidSampleValues;
    }
}
