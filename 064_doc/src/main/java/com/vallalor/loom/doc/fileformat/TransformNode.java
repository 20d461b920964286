/*
 * Base of transform nodes: new ones get the transform role, and copies are made through Node's
 * copy constructor.
 */
package com.vallalor.loom.doc.fileformat;

/**
 * A node that changes the data it receives: a clean step's action, a join, union, aggregate ...
 */
public abstract class TransformNode extends Node {

    protected TransformNode() {
        super(NodeBaseType.transform);
    }

    protected TransformNode(TransformNode other) {
        super(other);
    }
}
