/*
 * Base of parameter domains. When reading, Jackson picks the subclass from the domainType name,
 * "any" or "system", and it writes that name back out.
 */
package com.vallalor.loom.doc.fileformat.parameters;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * The set of values a parameter may take: any value of its type, or a value the system sets
 * when the flow runs (for example the run's timestamp).
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "domainType")
@JsonSubTypes({
    @JsonSubTypes.Type(value = ParameterAnyDomain.class, name = "any"),
    @JsonSubTypes.Type(value = ParameterSystemDomain.class, name = "system"),
})
public abstract class ParameterDomain {

    // Domains carry no fields, so any two domains of the same class are equal and share that
    // class's hash.
    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
