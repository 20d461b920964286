/*
 * Names a join step type for Jackson to read and write, with unknown keys skipped; it adds nothing
 * to SuperNode beyond fixing its node type to TransformNode.
 */
package com.vallalor.loom.doc.fileformat.v2018_2_3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.SuperNode;
import com.vallalor.loom.doc.fileformat.TransformNode;

/**
 * A join step: a SimpleJoin action with the clean-up annotations before and after it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SuperJoin extends SuperNode<TransformNode> {

    public SuperJoin() {
    }

}
