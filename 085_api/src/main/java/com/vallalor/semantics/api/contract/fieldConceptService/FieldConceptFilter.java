/*
 * Holds the criteria for listing field concepts: an object concept URI, a single DataType and
 * FieldRole, and lists of field concept and ontology URIs. ListFieldConceptsRequest carries it,
 * and each criterion can be read either as a public field or through a getter.
 */
package com.vallalor.semantics.api.contract.fieldConceptService;

import com.vallalor.semantics.api.contract.fieldConcept.DataType;
import com.vallalor.semantics.api.contract.fieldConcept.FieldRole;

import java.util.List;

/**
 * Filter for listing field concepts.
 */
public class FieldConceptFilter {
    public final String objectConceptUri;
    /**
     * Spelled datatype, with getter getDatatype. It is a single value, unlike FieldConcept's
     * dataTypes list.
     */
    public final DataType datatype;
    public final FieldRole fieldRole;
    public final List<String> fieldConceptUris;
    public final List<String> ontologyUris;

    public FieldConceptFilter(String objectConceptUri, DataType datatype, FieldRole fieldRole,
                              List<String> fieldConceptUris, List<String> ontologyUris) {
        this.objectConceptUri = objectConceptUri;
        this.datatype = datatype;
        this.fieldRole = fieldRole;
        // Both URI lists are stored by reference, not copied.
        this.fieldConceptUris = fieldConceptUris;
        this.ontologyUris = ontologyUris;
    }

    public String getObjectConceptUri() {
        return objectConceptUri;
    }

    public DataType getDatatype() {
        return datatype;
    }

    public FieldRole getFieldRole() {
        return fieldRole;
    }

    public List<String> getFieldConceptUris() {
        return fieldConceptUris;
    }

    public List<String> getOntologyUris() {
        return ontologyUris;
    }
}
