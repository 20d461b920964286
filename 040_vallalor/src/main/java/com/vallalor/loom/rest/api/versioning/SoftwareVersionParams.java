/*
 * Pairs a document with a version string; Jackson reads both through the annotated constructor,
 * and they are fixed afterwards.
 */
package com.vallalor.loom.rest.api.versioning;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;

/** A flow document with a product version: the one it was converted to, or the least it needs. */
public class SoftwareVersionParams {
    private final MaestroDocument maestroDocument;
    /**
     * Kept as the raw string that was sent. Nothing here parses or compares versions, and an
     * absent key leaves it null.
     */
    private final String softwareVersion;

    @JsonCreator
    public SoftwareVersionParams(@JsonProperty("maestroDocument") MaestroDocument maestroDocument,
                                 @JsonProperty("softwareVersion") String softwareVersion) {
        this.maestroDocument = maestroDocument;
        this.softwareVersion = softwareVersion;
    }

    public MaestroDocument getMaestroDocument() {
        return maestroDocument;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }
}
