/*
 * An immutable record of a published flow as read for editing, together with its document. Every
 * field is set once in the constructor and only read back.
 */
package com.vallalor.loom.floweditor.services.flows;

import com.vallalor.loom.doc.maestrodocument.MaestroDocument;

/**
 * A published flow with its document, as read for editing: LUID, name, data id, project id,
 * description, file type ("tfl" or "tflx") and document.
 */
public class Flow {
    private final String luid;
    private final String name;
    private final String dataId;
    private final int projectId;
    private final String description;
    /**
     * This is free text, not an enum; nothing here checks that it is one of the two values.
     */
    private final String type;
    /**
     * Held by reference. The getter hands out this same document, so changes made through it show
     * in this Flow.
     */
    private final MaestroDocument maestroDocument;

    public Flow(String luid, String name, String dataId, int projectId, String description, String type,
                MaestroDocument maestroDocument) {
        this.luid = luid;
        this.name = name;
        this.dataId = dataId;
        this.projectId = projectId;
        this.description = description;
        this.type = type;
        this.maestroDocument = maestroDocument;
    }

    public String getLuid() {
        return luid;
    }

    public String getName() {
        return name;
    }

    public String getDataId() {
        return dataId;
    }

    public int getProjectId() {
        return projectId;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public MaestroDocument getMaestroDocument() {
        return maestroDocument;
    }
}
