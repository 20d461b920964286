/*
 * Base of output nodes: the no-argument constructor sets the output role, and the other copies an
 * existing output node through Node.
 */
package com.vallalor.loom.doc.fileformat;

/**
 * A node that writes the data it receives to a file, a database or a published data source.
 */
public abstract class OutputNode extends Node {

    protected OutputNode() {
        super(NodeBaseType.output);
    }

    protected OutputNode(OutputNode other) {
        super(other);
    }
}
