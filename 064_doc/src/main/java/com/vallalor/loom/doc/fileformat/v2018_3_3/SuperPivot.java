/*
 * Adds nothing to SuperNode beyond fixing its type argument to TransformNode, so its JSON shape
 * and behaviour come wholly from SuperNode. Unknown properties are skipped on read.
 */
package com.vallalor.loom.doc.fileformat.v2018_3_3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.SuperNode;
import com.vallalor.loom.doc.fileformat.TransformNode;

/**
 * A pivot step (columns to rows): a Pivot action with its annotations.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SuperPivot extends SuperNode<TransformNode> {

    public SuperPivot() {
    }

}
