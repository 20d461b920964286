/*
 * Base for suggestions about a whole table, keeping the table name and the affected fields
 * alongside the confidence.
 */
package com.vallalor.loom.augmenteddataprep.api.suggestions;

import com.vallalor.loom.augmenteddataprep.api.inputs.types.Field;

import java.util.List;

public class TableLevelSuggestion extends SuggestionImpl {

    protected final String tableName;
    protected final List<Field> affectedFields;

    /**
     * Confidence comes first here, while ColumnLevelSuggestion takes the column name first and the
     * confidence second.
     */
    public TableLevelSuggestion(double confidence, String tableName, List<Field> affectedFields) {
        super(confidence);
        this.tableName = tableName;
        this.affectedFields = affectedFields;
    }

    public String getTableName() {
        return tableName;
    }

    public List<Field> getAffectedFields() {
        return affectedFields;
    }

}
