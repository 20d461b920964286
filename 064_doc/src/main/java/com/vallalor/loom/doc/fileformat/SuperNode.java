/*
 * Jackson-mapped node that places an action node between two lists of annotations, one before and
 * one after the action. Setters and add methods return this so a node can be built in one chained
 * expression, and equals and hashCode extend Node's with the three fields declared here.
 */
package com.vallalor.loom.doc.fileformat;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Node that allows the output tables of a set of annotations to be specified, that are visible to an internal
 * action node. The set of input tables of the annotations within the super node determines the node inputs.
 */
public class SuperNode<T extends TransformNode> extends Node {
    /**
     * Annotations applied before the action.
     */
    @JsonProperty("beforeActionAnnotations")
    private List<SuperNodeAnnotation> beforeActionAnnotations;

    /**
     * Annotations applied after the action.
     */
    @JsonProperty("afterActionAnnotations")
    private List<SuperNodeAnnotation> afterActionAnnotations;

    /**
     * Action to be performed locally.
     */
    @JsonProperty("actionNode")
    private TransformNode actionNode;

    /**
     * Instantiates a new super node
     */
    public SuperNode() {
        // Fixes the base type to superNode for every instance.
        super(NodeBaseType.superNode);
    }

    public List<SuperNodeAnnotation> getBeforeActionAnnotations() {
        return beforeActionAnnotations;
    }

    public SuperNode<T> setBeforeActionAnnotations(List<SuperNodeAnnotation> beforeActionAnnotations) {
        // The caller's list itself is kept, so later add calls append into it; an unmodifiable
        // list passed here makes addBeforeActionAnnotation throw.
        this.beforeActionAnnotations = beforeActionAnnotations;
        return this;

    }

    public SuperNode<T> addBeforeActionAnnotation(SuperNodeAnnotation beforeActionAnnotation) {
        // The list stays null until the first add or set, so callers of the getter must handle
        // null.
        if (this.beforeActionAnnotations == null) {
            this.beforeActionAnnotations = new ArrayList<>();
        }
        this.beforeActionAnnotations.add(beforeActionAnnotation);
        return this;
    }

    public List<SuperNodeAnnotation> getAfterActionAnnotations() {
        return afterActionAnnotations;
    }

    public SuperNode<T> setAfterActionAnnotations(List<SuperNodeAnnotation> afterActionAnnotations) {
        this.afterActionAnnotations = afterActionAnnotations;
        return this;
    }

    public SuperNode<T> addAfterActionAnnotation(SuperNodeAnnotation afterActionAnnotation) {
        if (this.afterActionAnnotations == null) {
            this.afterActionAnnotations = new ArrayList<>();
        }
        this.afterActionAnnotations.add(afterActionAnnotation);
        return this;
    }

    public TransformNode getActionNode() {
        return actionNode;
    }

    public SuperNode<T> setActionNode(TransformNode actionNode) {
        this.actionNode = actionNode;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The type argument is erased at runtime, so nodes with different T compare by their
        // fields alone.
        if (!(obj instanceof SuperNode<?>)) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        SuperNode<?> other = (SuperNode<?>) obj;
        // A null list and an empty list are not equal here, so a node never given annotations
        // differs from one set to an empty list.
        return (Objects.equals(this.beforeActionAnnotations, other.beforeActionAnnotations)) &&
            (Objects.equals(this.afterActionAnnotations, other.afterActionAnnotations)) &&
            (Objects.equals(this.actionNode, other.actionNode));
    }

    @Override
    public int hashCode() {
        // Includes Node's hash because equals also requires super.equals, keeping equal nodes'
        // hashes alike.
        return Objects.hash(super.hashCode(), beforeActionAnnotations, afterActionAnnotations, actionNode);
    }
}
