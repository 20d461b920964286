/*
 * Wraps the set of a node's changed output column names as given, with null meaning the change is
 * not known.
 */
package com.vallalor.loom.lang;

import java.util.Set;

/** Which output columns of a node changed since its previous version. */
public class NodeChangeInfo {
    private final Set<String> changedColumn;

    public NodeChangeInfo(Set<String> changedColumn) {
        this.changedColumn = changedColumn;
    }

    /** Null when not known. */
    public Set<String> getChangedColumn() {
        return changedColumn;
    }
}
