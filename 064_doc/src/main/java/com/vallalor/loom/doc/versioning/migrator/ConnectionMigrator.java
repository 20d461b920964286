package com.vallalor.loom.doc.versioning.migrator;

/**
 * Migrates a DataConnection between one version and the previous one.
 */
public abstract class ConnectionMigrator extends Migrator<ConnectionContent> {
}
