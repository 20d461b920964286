package com.vallalor.loom.doc.versioning.migrator;

/**
 * Migrates a NodeProperty between one version and the previous one.
 */
public abstract class NodePropertyMigrator extends Migrator<NodePropertyContent> {
}
