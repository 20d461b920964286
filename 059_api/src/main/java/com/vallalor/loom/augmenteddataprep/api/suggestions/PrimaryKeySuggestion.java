/*
 * Suggests a list of columns as a table's primary key, along with sample value tuples that break
 * it. Its affected-field list is always empty. Equality ignores the table name and the confidence.
 */
package com.vallalor.loom.augmenteddataprep.api.suggestions;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

public class PrimaryKeySuggestion extends TableLevelSuggestion {
    private final List<String> primaryKeyComponents;
    private final List<List<String>> invalidSampleValues;

    public PrimaryKeySuggestion(String tableName, double confidence, List<String> primaryKeyComponents, List<List<String>> invalidSampleValues) {
        // Passes an empty immutable list, so getAffectedFields never returns null for this type
        // and its result cannot be modified.
        super(confidence, tableName, ImmutableList.of());
        this.primaryKeyComponents = primaryKeyComponents;
        this.invalidSampleValues = invalidSampleValues;
    }

    public List<String> getPrimaryKeyComponents() {
        return primaryKeyComponents;
    }

    public List<List<String>> getInvalidSampleValues() {
        return invalidSampleValues;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        PrimaryKeySuggestion that = (PrimaryKeySuggestion) o;
        // Compares only the key columns and the invalid samples. Two suggestions for different
        // tables, or with different confidence, are therefore equal. Subclass instances never
        // equal this class because getClass must match.
        return Objects.equals(primaryKeyComponents, that.primaryKeyComponents) &&
                Objects.equals(invalidSampleValues, that.invalidSampleValues);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, which keeps equals and hashCode
        // consistent in hash-based collections.
        return Objects.hash(primaryKeyComponents, invalidSampleValues);
    }
}
