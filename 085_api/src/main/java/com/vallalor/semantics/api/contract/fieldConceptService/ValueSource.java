/*
 * Links a field concept's value concepts to the DataSourceInfo, meaning the data source ID and
 * field name, that they were generated from.
 */
package com.vallalor.semantics.api.contract.fieldConceptService;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.semantics.api.contract.valueConcept.ValueConcept;

import java.util.List;

public class ValueSource {
    public final List<ValueConcept> valueConcepts;
    public final DataSourceInfo dataSourceInfo;

    public ValueSource(@JsonProperty("valueConcepts") List<ValueConcept> valueConcepts,
                       @JsonProperty("dataSourceInfo") DataSourceInfo dataSourceInfo) {
        this.valueConcepts = valueConcepts;
        this.dataSourceInfo = dataSourceInfo;
    }
}
