/*
 * Supplies the wrapped DataConnection so chain lookups go by the connection's own class.
 */
package com.vallalor.loom.doc.versioning.migrator;

/**
 * Migrates the connections of one feature group between their versions.
 */
public abstract class ConnectionMigratorManager extends ClassMigratorManager<ConnectionContent> {

    @Override
    protected Object entityOf(ConnectionContent content) {
        return content.getContent();
    }
}
