/*
 * Static helpers that read a Schema's columnSchema list. One narrows a requested field list to
 * non-spatial columns present in the schema. The other maps each spatial column to an empty
 * ColumnSignature.
 */
package com.vallalor.loom.analyzers.adpAnalyzers;

import com.vallalor.loom.adp.suggestions.datastructures.ColumnSignature;
import com.vallalor.loom.lang.api.OutputField;
import com.vallalor.loom.lang.api.Schema;
import com.elverel.expressions.lang.expressions.api.types.BasicType;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class SuggestionAnalyzerUtils {
    /**
     * Keeps only the fields present in the schema.
     * Will filter out SPATIAL fields
     *
     */
    public static List<String> getFieldsInSchemaWithoutSpatial(List<String> fields, Schema schema) {
        // A requested name is kept if any schema column has that name and a datatype other than
        // the spatial type string. Duplicate requested names stay duplicated. Each name scans the
        // whole column list.
        return fields.stream().filter(
                (fieldName) -> schema.columnSchema.stream().anyMatch(
                        (schemaField) ->
                                schemaField.name.equals(fieldName)
                                        && !BasicType.Spatial.typeStr.equals(
                                        schemaField.datatype)
                )
        ).collect(Collectors.toList());

    }

    public static HashMap<OutputField, ColumnSignature>  getSpatialColumnMapFromSchema(Schema schema){
        HashMap<OutputField, ColumnSignature> spatialColumns = new HashMap<>();
        // A null schema or a null column list yields an empty map rather than an error.
        if (schema == null || schema.columnSchema == null) return spatialColumns;

        for (OutputField outputField : schema.columnSchema){
            // The datatype comparison is case-sensitive against the literal string. The
            // OutputField itself is the map key, so its equality decides whether repeated columns
            // collapse into one entry.
            if ("spatial".equals(outputField.datatype)){
                spatialColumns.put(outputField, ColumnSignature.createEmpty());
            }
        }

        return spatialColumns;
    }
}
