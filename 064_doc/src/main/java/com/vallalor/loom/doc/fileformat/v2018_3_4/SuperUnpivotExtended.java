/*
 * Fixes SuperNode's type argument to TransformNode and adds no fields or methods. It serves as a
 * separate JSON type whose shape comes wholly from SuperNode.
 */
package com.vallalor.loom.doc.fileformat.v2018_3_4;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.SuperNode;
import com.vallalor.loom.doc.fileformat.TransformNode;

/**
 * A pivot step (rows to columns): an Unpivot action with its annotations.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SuperUnpivotExtended extends SuperNode<TransformNode> {

    public SuperUnpivotExtended() {
    }

}
