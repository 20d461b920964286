/*
 * Gives the generic class-based base the NodeProperty inside each NodePropertyContent as the
 * entity to work on.
 */
package com.vallalor.loom.doc.versioning.migrator;

/**
 * Migrates the node properties of one feature group between their versions.
 */
public abstract class NodePropertyMigratorManager extends ClassMigratorManager<NodePropertyContent> {

    @Override
    protected Object entityOf(NodePropertyContent content) {
        return content.getContent();
    }
}
