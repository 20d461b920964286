/*
 * A relation that names a table of its connection. Its nested builder takes a fixed name plus
 * optional table and attributes, and build passes them to the constructor, where Relation copies
 * the attributes.
 */
package com.vallalor.loom.lang.api.physicalmodel;

import java.util.Map;

public class TableRelation extends Relation {
    private final String table;

    public TableRelation(String name, String table, Map<String, String> attributes) {
        super(name, attributes);
        this.table = table;
    }

    public static Builder builder(String name) {
        return new Builder(name);
    }

    /** The table as the connection names it, e.g. "[Extract].[Extract]" or "[orders#csv]". */
    public String getTable() {
        return table;
    }

    public static class Builder {
        private final String name;
        private String table;
        private Map<String, String> attributes;

        /**
         * Package-private: outside this package the builder is obtained through
         * TableRelation.builder(name).
         */
        Builder(String name) {
            this.name = name;
        }

        public Builder setTable(String table) {
            this.table = table;
            return this;
        }

        public Builder setAttributes(Map<String, String> attributes) {
            this.attributes = attributes;
            return this;
        }

        public TableRelation build() {
            return new TableRelation(name, table, attributes);
        }
    }
}
