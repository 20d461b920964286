/*
 * Wraps a new rows action in the generic step envelope. Its action type parameter is
 * TransformNode, not NewRows, and it adds no fields of its own.
 */
package com.vallalor.loom.doc.fileformat.v2021_3_1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.SuperNode;
import com.vallalor.loom.doc.fileformat.TransformNode;

/**
 * A new rows step: a NewRows action with its annotations.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SuperNewRows extends SuperNode<TransformNode> {

    public SuperNewRows() {
    }

}
