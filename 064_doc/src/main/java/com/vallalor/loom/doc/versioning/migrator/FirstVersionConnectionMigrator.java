/*
 * Accepts a connection only when its content is non-null and exactly of the given class, and
 * upgrades it by returning it unchanged.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.google.common.base.Preconditions;

/**
 * The migrator of a connection type's first version: it checks the connection is of that
 * version's class. Nodes refer to their connections, so connections cannot be dropped.
 */
public class FirstVersionConnectionMigrator extends ConnectionMigrator {
    private final Class<?> versionClass;

    public FirstVersionConnectionMigrator(Class<?> versionClass) {
        this.versionClass = versionClass;
    }

    @Override
    public void check(ConnectionContent content) {
        // Exact class equality, not instanceof: a subclass of versionClass fails here, and failure
        // throws IllegalArgumentException.
        Preconditions.checkArgument(content.getContent() != null && content.getContent().getClass() == versionClass);
    }

    @Override
    public ConnectionContent upgrade(ConnectionContent content) {
        check(content);
        return content;
    }
}
