/*
 * Pairs a search text with a SearchType and lets Jackson build it from JSON under the names
 * "searchText" and "searchType".
 */
package com.vallalor.loom.analyzers.baseBinners;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SearchOptions {

    /**
     * A searchType string in JSON is read through SearchType.forValue.
     */
    @JsonCreator
    public SearchOptions(@JsonProperty("searchText") String searchText,
                         @JsonProperty("searchType") SearchType searchType) {
        this.searchText = searchText;
        this.searchType = searchType;
    }

    @JsonProperty("searchText")
    public String searchText;

    public String getSearchText() {
        return searchText;
    }

    @JsonProperty("searchType")
    public SearchType searchType;

    public SearchType getSearchType() {
        return searchType;
    }
}
