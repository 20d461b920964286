/*
 * Holds the arguments of a fuzzy grouping step: the one field whose values are grouped and the
 * FuzzyGroupByAlgorithm to use. Both are read from JSON through the setters.
 */
package com.vallalor.loom.einsteingpt.copilot.pipeline.flowplancreator.model;

import com.fasterxml.jackson.annotation.JsonAlias;

public class GroupValuesByPronunciationCommonCharactersOrSpellingInputArguments extends InputArguments {

    @JsonAlias("fieldName")
    private String fieldName;

    @JsonAlias("algorithm")
    private FuzzyGroupByAlgorithm algorithm;

    public String getFieldName() {
        return fieldName;
    }

    public FuzzyGroupByAlgorithm getAlgorithm() {
        return algorithm;
    }

    @JsonAlias("fieldName")
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * Accepts only FuzzyGroupByAlgorithm's JSON phrases such as "Common Characters", since that
     * enum's fromValue is its creator.
     */
    @JsonAlias("algorithm")
    public void setAlgorithm(FuzzyGroupByAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    public GroupValuesByPronunciationCommonCharactersOrSpellingInputArguments() {}

    public GroupValuesByPronunciationCommonCharactersOrSpellingInputArguments(String fieldName, FuzzyGroupByAlgorithm algorithm) {
        this.fieldName = fieldName;
        this.algorithm = algorithm;
    }
}
