/*
 * Maps augmented-data-prep fields and values onto the semantics API's types. A field's semantic
 * type comes from its declared type, or, if that is absent, from the Java type of one of its
 * sampled values. Its non-null value counts then become the DistinctValue samples.
 */
package com.vallalor.loom.augmenteddataprep.utils;

import com.google.common.base.Preconditions;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.ADPDataType;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.Value;
import com.vallalor.semantics.api.contract.fieldConcept.DataType;
import com.vallalor.semantics.api.contract.fieldConceptService.Field;
import com.vallalor.semantics.api.contract.value.DistinctValue;
import com.vallalor.semantics.api.contract.value.SemanticsValue;
import com.vallalor.semantics.detection.utils.ValueUtils;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

@SuppressWarnings("unchecked")
public class ADPSemanticsAnalyzerHelpers {
    public static Field adpFieldToSemanticsField(com.vallalor.loom.augmenteddataprep.api.inputs.types.Field<?> field) {
        DataType datatype = getSemanticDataType(field);
        // Entries whose wrapped value is null are dropped, so the samples hold only real values
        // with their counts.
        List<DistinctValue> sampleValues = field.getValueCounts().entrySet().stream()
                .filter(e -> e.getKey().getValue() != null)
                .map(e ->
                        new DistinctValue(
                                ValueUtils.getSemanticsValueFromValue(e.getKey().getValue(), datatype),
                                e.getValue()))
                .collect(Collectors.toList());
        return new Field(field.getName(), datatype, null, sampleValues);
    }

    /**
     * The declared type wins. Without one, the field must have at least one value count, otherwise
     * checkArgument throws. The type is then read from whichever key the key set's iterator yields
     * first.
     */
    private static DataType getSemanticDataType(com.vallalor.loom.augmenteddataprep.api.inputs.types.Field field) {
        DataType datatype = getSemanticDataType(field.getDatatype());
        if (datatype == null) {
            Preconditions.checkArgument(field.getValueCounts() != null && !field.getValueCounts().isEmpty());
            datatype = getSemanticDataType(field.getValueCounts().keySet().iterator().next());
        }
        return datatype;
    }

    /**
     * Integer and Long both map to INT, and Double and Float to FLOAT. Any other type, or a null
     * wrapped value, maps to DATA_TYPE_UNSPECIFIED. The argument must be a Value, otherwise
     * checkArgument throws.
     */
    public static DataType getSemanticDataType(Object value) {
        Preconditions.checkArgument(value instanceof Value);
        Comparable<?> v = ((Value) value).getValue();
        if (v instanceof String) {
            return DataType.STRING;
        } else if (v instanceof Integer || v instanceof Long) {
            return DataType.INT;
        } else if (v instanceof Double || v instanceof Float) {
            return DataType.FLOAT;
        } else if (v instanceof Boolean) {
            return DataType.BOOL;
        } else if (v instanceof Date) {
            return DataType.DATE;
        }
        return DataType.DATA_TYPE_UNSPECIFIED;
    }

    /**
     * A null type returns null, which the field-level overload treats as "infer from values". Any
     * enum constant not listed here throws IllegalArgumentException through checkArgument.
     */
    private static DataType getSemanticDataType(ADPDataType adpType) {
        if (adpType == null) {
            return null;
        }
        switch (adpType) {
            case BOOLEAN: return DataType.BOOL;
            case INTEGER: return DataType.INT;
            case REAL: return DataType.FLOAT;
            case DATE: return DataType.DATE;
            case DATETIME: return DataType.DATETIME;
            case STRING: return DataType.STRING;
            default: Preconditions.checkArgument(false, "Data Type is not Supported"); return null;
        }
    }

    /**
     * Fills exactly one slot of an otherwise all-null SemanticsValue.
     */
    private static SemanticsValue getSemanticsValueFromValue(Comparable value, DataType dataType) {
        if (value == null) {
            return null;
        }
        final SemanticsValue semanticsValue = new SemanticsValue((Double) null,  (String) null, (Long) null, (Boolean) null);
        switch (dataType) {
            case BOOL:
                semanticsValue.setBoolValue((Boolean) value);
                break;
            case DATE:
            case DATETIME:
            case INT:
                // DATE, DATETIME and INT values must be Long, since another type fails the cast.
                // For example, 42L is stored as the number 42.0.
                semanticsValue.setNumberValue(((Long) value).doubleValue());
                break;
            case FLOAT:
                semanticsValue.setNumberValue((Double) value);
                break;
            case STRING:
                semanticsValue.setStringValue((String) value);
                break;
            case DATA_TYPE_UNSPECIFIED:
                // An unspecified type is refused here rather than producing an empty value.
                throw new IllegalStateException("DataType of a user Field should always be specified.");
            default:
                break;
        }
        return semanticsValue;
    }
}
