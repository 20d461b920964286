/*
 * Gives the generic class-based base the Node inside each NodeContent as the entity to work on.
 */
package com.vallalor.loom.doc.versioning.migrator;

/**
 * Migrates the nodes of one feature group between their versions.
 */
public abstract class NodeMigratorManager extends ClassMigratorManager<NodeContent> {

    @Override
    protected Object entityOf(NodeContent content) {
        return content.getContent();
    }
}
