/*
 * Describes a node with no settings of its own. It adds no fields and does not override equality,
 * so two Dummy nodes compare by the inherited equality alone.
 */
package com.vallalor.loom.doc.fileformat.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.TransformNode;

/**
 * A step that passes its input through unchanged (a placeholder).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Dummy extends TransformNode {

    public Dummy() {
    }

    /** Copies the given Dummy. */
    public Dummy(Dummy other) {
        super(other);
    }

}
