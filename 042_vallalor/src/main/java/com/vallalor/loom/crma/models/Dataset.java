/*
 * Binds one dataset entry of a CRM analytics answer; JSON keys other than id, name and label are
 * ignored, and a missing key leaves its field null.
 */
package com.vallalor.loom.crma.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A CRM analytics dataset.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Dataset {
    private String id;
    private String name;
    private String label;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
