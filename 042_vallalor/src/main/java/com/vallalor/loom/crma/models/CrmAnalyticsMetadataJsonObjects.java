/*
 * Holds one dataset entry of the CRM analytics metadata JSON: its names, its fixed connector and
 * its field descriptions, all final once constructed, though the fields array itself is the
 * caller's and stays shared.
 */
package com.vallalor.loom.crma.models;

/**
 * The object (the dataset) in CRM analytics dataset metadata, with its fields.
 */
public class CrmAnalyticsMetadataJsonObjects {
    /**
     * Always "CSV": it is not a constructor argument, so every object built from this class names
     * the same connector.
     */
    private final String connector = "CSV";
    private final String fullyQualifiedName;
    private final String label;
    private final String name;
    private final CrmAnalyticsMetadataJsonObjectFields[] fields;

    public CrmAnalyticsMetadataJsonObjects(String fullyQualifiedName, String label, String name,
                                           CrmAnalyticsMetadataJsonObjectFields[] fields) {
        this.fullyQualifiedName = fullyQualifiedName;
        this.label = label;
        this.name = name;
        this.fields = fields;
    }

    public String getConnector() {
        return connector;
    }

    public String getFullyQualifiedName() {
        return fullyQualifiedName;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public CrmAnalyticsMetadataJsonObjectFields[] getFields() {
        return fields;
    }
}
