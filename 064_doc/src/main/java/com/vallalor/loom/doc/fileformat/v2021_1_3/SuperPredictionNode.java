/*
 * Wraps a prediction action in the generic step envelope, narrowing the action getter so callers
 * get a PredictionNode without casting it themselves.
 */
package com.vallalor.loom.doc.fileformat.v2021_1_3;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vallalor.loom.doc.fileformat.SuperNode;

/**
 * A prediction step: a PredictionNode action with its annotations.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SuperPredictionNode extends SuperNode<PredictionNode> {

    public SuperPredictionNode() {
    }

    @Override
    public PredictionNode getActionNode() {
        // The cast throws ClassCastException if the stored action is of another node type.
        return (PredictionNode) super.getActionNode();
    }

}
