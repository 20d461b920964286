/*
 * A Jackson-bound request with getters only. Jackson fills the private fields directly, because
 * each one carries @JsonProperty.
 */
package com.vallalor.loom.rest.vizportal;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.maestrodocument.MaestroDocument;
import com.vallalor.loom.vizportal.ConnectionAuthenticationInfo;

import java.util.Map;

/**
 * REST request to publish the desktop's flow: its name, description and tags, the project, the
 * flow document, whether its input files are packaged with it, the sign-in chosen per connection
 * id, and the flow's image (base64 PNG) and SVG thumbnail.
 */
public class PublishFlowRequest {

    @JsonProperty
    private String flowName;

    @JsonProperty
    private String flowDescription;

    /**
     * An array, so a missing key leaves it null rather than empty.
     */
    @JsonProperty
    private String[] flowTags;

    /**
     * The id of the target project.
     */
    @JsonProperty
    private String projectLuid;

    @JsonProperty
    private MaestroDocument maestroDocument;

    @JsonProperty
    private boolean includeExternalFiles;

    /**
     * Keyed by the connection ids in the flow document. A connection with no entry has no sign-in
     * chosen here.
     */
    @JsonProperty
    private Map<String, ConnectionAuthenticationInfo> connectionAuthenticationInfo;

    /**
     * Base64 text of the PNG, not raw bytes.
     */
    @JsonProperty
    private String encodedFlowGraphImage;

    /**
     * SVG markup kept as a plain string.
     */
    @JsonProperty
    private String svgThumbnail;

    public String getFlowName() {
        return flowName;
    }

    public String getFlowDescription() {
        return flowDescription;
    }

    public String[] getFlowTags() {
        return flowTags;
    }

    public String getProjectLuid() {
        return projectLuid;
    }

    public MaestroDocument getMaestroDocument() {
        return maestroDocument;
    }

    /**
     * A missing key leaves this false, so input files are not packaged unless the client asks.
     */
    public boolean getIncludeExternalFiles() {
        return includeExternalFiles;
    }

    public Map<String, ConnectionAuthenticationInfo> getConnectionAuthenticationInfo() {
        return connectionAuthenticationInfo;
    }

    public String getEncodedFlowGraphImage() {
        return encodedFlowGraphImage;
    }

    public String getSvgThumbnail() {
        return svgThumbnail;
    }
}
