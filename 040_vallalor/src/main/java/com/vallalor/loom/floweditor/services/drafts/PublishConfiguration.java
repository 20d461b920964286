/*
 * Carries the publish options a client sends as JSON. The values are fixed once built and are only
 * read back through the getters.
 */
package com.vallalor.loom.floweditor.services.drafts;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * How a draft is published: the flow's description, its images (flow graph and SVG thumbnail),
 * whether it replaces a flow of the same name, and whether connection credentials are embedded.
 */
public class PublishConfiguration {
    private final String description;
    private final String flowGraphImage;
    private final String svgThumbnail;
    /**
     * This is a primitive, so it is never null; when the JSON leaves it out, it reads as false.
     */
    private final boolean override;
    private final CredentialsEmbedMode embedCredentialsMode;

    /**
     * Jackson calls this with the request's properties, matched by name. Any object property the
     * JSON lacks arrives as null, so callers must allow for a null description, image, thumbnail
     * or embed mode.
     */
    @JsonCreator
    public PublishConfiguration(@JsonProperty("description") String description,
                                @JsonProperty("flowGraphImage") String flowGraphImage,
                                @JsonProperty("svgThumbnail") String svgThumbnail,
                                @JsonProperty("override") boolean override,
                                @JsonProperty("embedCredentialsMode") CredentialsEmbedMode embedCredentialsMode) {
        this.description = description;
        this.flowGraphImage = flowGraphImage;
        this.svgThumbnail = svgThumbnail;
        this.override = override;
        this.embedCredentialsMode = embedCredentialsMode;
    }

    public String getDescription() {
        return description;
    }

    public String getFlowGraphImage() {
        return flowGraphImage;
    }

    public String getSvgThumbnail() {
        return svgThumbnail;
    }

    public boolean shouldOverride() {
        return override;
    }

    public CredentialsEmbedMode getEmbedCredentialsMode() {
        return embedCredentialsMode;
    }
}
