/*
 * Gives one script step its own type: it adds nothing to SuperNode over TransformNode, so fields,
 * copying and equality come from there, while Jackson skips unknown properties and omits nulls.
 */
package com.vallalor.loom.doc.fileformat.v2019_2_2;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.SuperNode;
import com.vallalor.loom.doc.fileformat.TransformNode;

/**
 * A script step: an ExtensibilityNode action with its annotations.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SuperExtensibilityNode extends SuperNode<TransformNode> {

    public SuperExtensibilityNode() {
    }

}
