package com.vallalor.loom.doc.versioning.migrator;

/**
 * Migrates a Node between one version and the previous one.
 */
public abstract class NodeMigrator extends Migrator<NodeContent> {
}
