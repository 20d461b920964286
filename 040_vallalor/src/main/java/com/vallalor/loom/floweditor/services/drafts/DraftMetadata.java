/*
 * An immutable record built from eleven positional constructor arguments. It holds the draft's own
 * luid, version, flag and three times, then its project, then four strings about the published
 * flow it came from. The source-flow strings belong to that flow, not to the draft, so a draft
 * made without one can carry nulls there. The times keep whatever zones they were given.
 */
package com.vallalor.loom.floweditor.services.drafts;

import com.vallalor.loom.floweditor.services.projects.ProjectMetadata;

import java.time.ZonedDateTime;

/**
 * What is known of a draft besides its document: its LUID and version (changed by every save), its
 * times, its project and the published flow it was made from (LUID, name, revision, id), if any.
 */
public class DraftMetadata {
    private final String draftLuid;
    private final String draftVersion;
    private final boolean virtual;
    private final ZonedDateTime updatedAt;
    private final ZonedDateTime createdAt;
    private final ZonedDateTime publishedAt;
    private final ProjectMetadata projectMetadata;
    private final String flowLuid;
    private final String flowName;
    private final String flowRevision;
    private final String flowId;

    /**
     * Argument order matters: several neighbours share a type, so swapping flowLuid and flowName,
     * or updatedAt and createdAt, still compiles but mixes up the fields.
     */
    public DraftMetadata(String draftLuid, String draftVersion, boolean virtual, ZonedDateTime updatedAt,
                         ZonedDateTime createdAt, ZonedDateTime publishedAt, ProjectMetadata projectMetadata,
                         String flowLuid, String flowName, String flowRevision, String flowId) {
        this.draftLuid = draftLuid;
        this.draftVersion = draftVersion;
        this.virtual = virtual;
        this.updatedAt = updatedAt;
        this.createdAt = createdAt;
        this.publishedAt = publishedAt;
        this.projectMetadata = projectMetadata;
        this.flowLuid = flowLuid;
        this.flowName = flowName;
        this.flowRevision = flowRevision;
        this.flowId = flowId;
    }

    /**
     * The method is named getLuid, not getDraftLuid; it returns the draft's own luid, which
     * differs from getFlowLuid for the source flow.
     */
    public String getLuid() {
        return draftLuid;
    }

    public String getDraftVersion() {
        return draftVersion;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public ZonedDateTime getUpdatedAt() {
        return updatedAt;
    }

    public ZonedDateTime getCreatedAt() {
        return createdAt;
    }

    public ZonedDateTime getPublishedAt() {
        return publishedAt;
    }

    public ProjectMetadata getProjectMetadata() {
        return projectMetadata;
    }

    public String getFlowLuid() {
        return flowLuid;
    }

    public String getFlowName() {
        return flowName;
    }

    public String getFlowRevision() {
        return flowRevision;
    }

    public String getFlowId() {
        return flowId;
    }
}
