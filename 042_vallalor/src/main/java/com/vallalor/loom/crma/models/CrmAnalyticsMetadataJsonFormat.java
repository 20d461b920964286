/*
 * Pairs one file format with an array of objects, both kept exactly as given.
 */
package com.vallalor.loom.crma.models;

/**
 * The metadata JSON sent with a CSV upload to CRM analytics: the file format and the objects.
 */
public class CrmAnalyticsMetadataJsonFormat {
    private final CrmAnalyticsMetadataJsonFileFormat fileFormat;
    private final CrmAnalyticsMetadataJsonObjects[] objects;

    public CrmAnalyticsMetadataJsonFormat(CrmAnalyticsMetadataJsonFileFormat fileFormat,
                                          CrmAnalyticsMetadataJsonObjects[] objects) {
        this.fileFormat = fileFormat;
        this.objects = objects;
    }

    public CrmAnalyticsMetadataJsonFileFormat getFileFormat() {
        return fileFormat;
    }

    public CrmAnalyticsMetadataJsonObjects[] getObjects() {
        // Returns the stored array itself, so changes a caller makes to it show in this object.
        return objects;
    }
}
