/*
 * Table-level suggestion carrying a wildcard string and the list of affected fields, which is
 * passed up to TableLevelSuggestion.
 */
package com.vallalor.loom.augmenteddataprep.api.suggestions;

import com.vallalor.loom.augmenteddataprep.api.inputs.types.Field;

import java.util.List;

public class PivotRecommendationSuggestion extends TableLevelSuggestion {

    private String wildCard;

    public PivotRecommendationSuggestion(String tableName, double confidence, String wildCard, List<Field> affectedFields) {
        // The parent takes confidence first and the table name second, which is a different order
        // from this constructor's arguments.
        super(confidence, tableName, affectedFields);
        this.wildCard = wildCard;
    }

    public String getWildCard() {
        return this.wildCard;
    }
}
