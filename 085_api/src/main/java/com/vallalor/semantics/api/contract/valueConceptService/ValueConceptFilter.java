/*
 * Groups the criteria for selecting value concepts: field concept URIs, value concept URIs, a name
 * and ontology URIs. Each field is stored exactly as passed, with no null checks.
 */
package com.vallalor.semantics.api.contract.valueConceptService;

import java.util.List;

public class ValueConceptFilter {
    public final List<String> fieldConceptUris;

    public final List<String> valueConceptUris;

    public final String name;

    public final List<String> ontologyUris;

    public ValueConceptFilter(List<String> fieldConceptUris, List<String> valueConceptUris, String name, List<String> ontologyUris) {
        this.fieldConceptUris = fieldConceptUris;
        this.valueConceptUris = valueConceptUris;
        this.name = name;
        this.ontologyUris = ontologyUris;
    }
}
