/*
 * The immutable reply of the flow loader: the flow's identity, description and document, together
 * with the project it sits in.
 */
package com.vallalor.loom.floweditor.services.flows;

import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.floweditor.services.projects.ProjectMetadata;

/** A published flow as loaded for editing: its LUID, name, description, document and project. */
public class LoadFlowResponse {
    private final String luid;
    private final String name;
    private final String description;
    /**
     * The getter returns this same document object, so edits made through it change this
     * response's document too.
     */
    private final MaestroDocument maestroDocument;
    /**
     * The project's id, LUID and name travel together here, unlike Flow's bare project id.
     */
    private final ProjectMetadata projectMetadata;

    public LoadFlowResponse(String luid, String name, String description, MaestroDocument maestroDocument,
                            ProjectMetadata projectMetadata) {
        this.luid = luid;
        this.name = name;
        this.description = description;
        this.maestroDocument = maestroDocument;
        this.projectMetadata = projectMetadata;
    }

    public String getLuid() {
        return luid;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public MaestroDocument getMaestroDocument() {
        return maestroDocument;
    }

    public ProjectMetadata getProjectMetadata() {
        return projectMetadata;
    }
}
