/*
 * Describes a file that one connection of a flow reads or writes, keyed only by the connection id.
 * That id is both what makes two usages equal and what validate checks for use as a path segment.
 */
package com.vallalor.loom.lang.api.files;

import java.util.Objects;

/** A file a connection of the flow reads or writes (e.g. a CSV or extract file). */
public class ConnectionFileUsage extends FileUsage {
    /**
     * Used unchanged as a path segment by a resolver, so validate passes only when it is path
     * safe.
     */
    private final String connectionId;

    public ConnectionFileUsage(String connectionId) {
        this.connectionId = connectionId;
    }

    public String getConnectionId() {
        return connectionId;
    }

    /**
     * Passes only when the connection id itself could name a directory, for example "conn1" but
     * not "a/b" or "..".
     */
    @Override
    public boolean validate() {
        return isPathSafe(connectionId);
    }

    /**
     * Equality and hash both rest on the connection id alone, so two usages for the same
     * connection land in the same place and match as map keys.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ConnectionFileUsage && Objects.equals(connectionId, ((ConnectionFileUsage) o).connectionId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(connectionId);
    }
}
