/*
 * An immutable holder for a project's numeric id, LUID and name, used in draft and flow replies.
 * The values are only set in the constructor.
 */
package com.vallalor.loom.floweditor.services.projects;

/** The project a draft or flow belongs to: its server id, LUID and name. */
public class ProjectMetadata {
    private final int id;
    private final String luid;
    private final String name;

    public ProjectMetadata(int id, String luid, String name) {
        this.id = id;
        this.luid = luid;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getLuid() {
        return luid;
    }

    public String getName() {
        return name;
    }
}
