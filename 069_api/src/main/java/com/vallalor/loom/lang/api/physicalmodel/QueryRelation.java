package com.vallalor.loom.lang.api.physicalmodel;

import java.util.Map;

public class QueryRelation extends Relation {
    private final String queryText;

    public QueryRelation(String name, String queryText, Map<String, String> attributes) {
        super(name, attributes);
        this.queryText = queryText;
    }

    public String getQueryText() {
        return queryText;
    }
}
