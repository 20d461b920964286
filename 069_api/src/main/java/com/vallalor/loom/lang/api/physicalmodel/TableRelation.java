package com.vallalor.loom.lang.api.physicalmodel;

import java.util.Map;

public class TableRelation extends Relation {
    private final String table;

    public TableRelation(String name, String table, Map<String, String> attributes) {
        super(name, attributes);
        this.table = table;
    }

    /** The table as the connection names it, e.g. "[Extract].[Extract]" or "[orders#csv]". */
    public String getTable() {
        return table;
    }
}
