/*
 * A relation defined by query text rather than a table. Its nested builder takes a fixed name plus
 * optional text and attributes, and build passes them to the constructor, where Relation copies
 * the attributes.
 */
package com.vallalor.loom.lang.api.physicalmodel;

import java.util.Map;

public class QueryRelation extends Relation {
    private final String queryText;

    public QueryRelation(String name, String queryText, Map<String, String> attributes) {
        super(name, attributes);
        this.queryText = queryText;
    }

    public static Builder builder(String name) {
        return new Builder(name);
    }

    /**
     * Null when the builder never set any text.
     */
    public String getQueryText() {
        return queryText;
    }

    public static class Builder {
        private final String name;
        private String queryText;
        private Map<String, String> attributes;

        /**
         * Package-private: outside this package the builder is obtained through
         * QueryRelation.builder(name).
         */
        Builder(String name) {
            this.name = name;
        }

        public Builder setQueryText(String queryText) {
            this.queryText = queryText;
            return this;
        }

        public Builder setAttributes(Map<String, String> attributes) {
            this.attributes = attributes;
            return this;
        }

        public QueryRelation build() {
            return new QueryRelation(name, queryText, attributes);
        }
    }
}
