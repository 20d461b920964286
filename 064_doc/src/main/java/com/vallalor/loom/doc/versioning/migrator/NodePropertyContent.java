/*
 * Wraps one NodeProperty so property migrators can take it as typed content. The reference is
 * final and is fixed at construction.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.fileformat.NodeProperty;

/**
 * A NodeProperty being migrated: the migrators of its feature group replace it version by version.
 */
public class NodePropertyContent {
    private final NodeProperty content;

    public NodePropertyContent(NodeProperty content) {
        this.content = content;
    }

    public NodeProperty getContent() {
        return content;
    }
}
