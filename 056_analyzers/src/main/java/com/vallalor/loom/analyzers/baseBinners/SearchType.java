/*
 * Lists the kinds of text search, each with the name used for it in JSON: getSearchType writes
 * that name and forValue reads it back.
 */
package com.vallalor.loom.analyzers.baseBinners;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum SearchType {
    CONTAINS("Contains"),
    START("Start"),
    END("End"),
    EXACT("Exact"),
    NOT_CONTAINS("NotContains");

    private String searchType;

    SearchType(String searchType) {
        this.searchType = searchType;
    }

    @JsonValue
    public String getSearchType() {
        return this.searchType;
    }

    @JsonCreator
    public static SearchType forValue(String strValue) {
        // Matching is exact and case-sensitive, e.g. "NotContains" gives NOT_CONTAINS but
        // "notcontains" reaches the exception below; a null value throws NullPointerException.
        for (SearchType val : SearchType.values()) {
            if (strValue.equals(val.getSearchType())) {
                return val;
            }
        }
        throw new RuntimeException("Unrecognized SearchType value '" + strValue + "'");
    }
}
