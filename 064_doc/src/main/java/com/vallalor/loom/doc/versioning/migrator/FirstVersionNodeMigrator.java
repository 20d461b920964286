/*
 * Upgrading a first-version node is the identity: check passes or throws, then the same
 * NodeContent object comes back.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.google.common.base.Preconditions;

/**
 * The migrator of a node type's first version: it checks the node is of that version's class.
 * A node cannot be dropped from a flow, so its first version cannot be downgraded.
 */
public class FirstVersionNodeMigrator extends NodeMigrator {
    private final Class<?> versionClass;

    public FirstVersionNodeMigrator(Class<?> versionClass) {
        this.versionClass = versionClass;
    }

    @Override
    public void check(NodeContent content) {
        // Null content fails before getClass is reached, because of the && order, so it throws
        // IllegalArgumentException rather than NullPointerException.
        Preconditions.checkArgument(content.getContent() != null && content.getContent().getClass() == versionClass);
    }

    @Override
    public NodeContent upgrade(NodeContent content) {
        check(content);
        return content;
    }
}
