/*
 * Wraps a DataConnection so that connection migrators can return a replacement wrapper for each
 * version step instead of changing the connection in place.
 */
package com.vallalor.loom.doc.versioning.migrator;

import com.vallalor.loom.doc.fileformat.DataConnection;

/**
 * A DataConnection being migrated: the migrators of its feature group replace it version by version.
 */
public class ConnectionContent {
    private final DataConnection<?> content;

    public ConnectionContent(DataConnection<?> content) {
        this.content = content;
    }

    public DataConnection<?> getContent() {
        return content;
    }
}
