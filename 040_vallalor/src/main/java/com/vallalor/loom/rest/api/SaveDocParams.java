/*
 * Carries the request body for saving a flow document: the document itself, a file path, a switch
 * flag and two image strings. Jackson maps each JSON property to the field and constructor
 * parameter of the same name. The getters and setters only read and replace those fields, with no
 * checks.
 */
package com.vallalor.loom.rest.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;

/**
 * Parameters for saving a flow to a file.
 *
 */
public class SaveDocParams {
    /**
     * Each field keeps its exact JSON property name, so renaming one safely also means keeping its
     * annotation and the matching constructor parameter annotation in step.
     */
    @JsonProperty("maestroDocument") private MaestroDocument maestroDocument;
    @JsonProperty("sourceFilePath") private String sourceFilePath;
    /**
     * Boxed Boolean rather than boolean, so an absent or null property leaves this null instead of
     * false, and callers must handle null.
     */
    @JsonProperty("shouldSwitchToDestFile") private Boolean shouldSwitchToDestFile;
    @JsonProperty("svgThumbnail") private String svgThumbnail;
    @JsonProperty("encodedFlowImage") private String encodedFlowImage;

    /**
     * Stores each argument as given, with no null or empty checks. All five property names are
     * repeated here so the object can be built from JSON through this constructor.
     */
    public SaveDocParams(@JsonProperty("maestroDocument") MaestroDocument maestroDocument,
                         @JsonProperty("sourceFilePath") String sourceFilePath,
                         @JsonProperty("shouldSwitchToDestFile") Boolean shouldSwitchToDestFile,
                         @JsonProperty("svgThumbnail") String svgThumbnail,
                         @JsonProperty("encodedFlowImage") String encodedFlowImage){
        this.maestroDocument = maestroDocument;
        this.sourceFilePath = sourceFilePath;
        this.shouldSwitchToDestFile = shouldSwitchToDestFile;
        this.svgThumbnail = svgThumbnail;
        this.encodedFlowImage = encodedFlowImage;
    }

    public MaestroDocument getMaestroDocument() {
        return maestroDocument;
    }

    public void setMaestroDocument(MaestroDocument maestroDocument) {
        this.maestroDocument = maestroDocument;
    }

    public String getSourceFilePath() {
        return sourceFilePath;
    }

    public void setSourceFilePath(String path) {
        this.sourceFilePath = path;
    }

    public Boolean getShouldSwitchToDestFile() { return shouldSwitchToDestFile; }

    public void setShouldSwitchToDestFile(Boolean shouldSwitchToDestFile) { this.shouldSwitchToDestFile = shouldSwitchToDestFile; }

    public String getSvgThumbnail() { return svgThumbnail; }

    public void setSvgThumbnail(String svgThumbnail) { this.svgThumbnail = svgThumbnail; }

    public String getEncodedFlowImage() { return encodedFlowImage; }

    public void setEncodedFlowImage(String encodedFlowImage) { this.encodedFlowImage = encodedFlowImage; }
}
