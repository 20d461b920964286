/*
 * Lists the five node roles; OutputNode and TransformNode pass theirs to the Node constructor.
 */
package com.vallalor.loom.doc.fileformat;

/**
 * The role of a node in a flow: it reads data, changes it, writes it, holds other nodes, or wraps
 * one action with its annotations.
 */
public enum NodeBaseType {
    input,
    transform,
    output,
    container,
    superNode
}
