/*
 * Wraps one Node so migrators can take it as typed content. The reference is final and is fixed
 * when the wrapper is constructed.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.fileformat.Node;

/**
 * A Node being migrated: the migrators of its feature group replace it version by version.
 */
public class NodeContent {
    private final Node content;

    public NodeContent(Node content) {
        this.content = content;
    }

    public Node getContent() {
        return content;
    }
}
