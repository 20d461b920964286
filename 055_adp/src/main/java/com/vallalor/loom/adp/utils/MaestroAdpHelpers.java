/*
 * Converts column statistics into the ADP input types Table, Field and Value. Two sources are
 * handled. Binning results have their bins walked recursively, so each bin holding a single value
 * becomes one Value with its count. NodeSignature objects have their sampled domain counts turned
 * into each field's value map. Every raw value goes through getAdpValue, which picks a Value
 * constructor from the Loom datatype string or, when that is null, from the value's Java class,
 * and loomTypeToAdpType maps the same strings to ADPDataType. High-watermark fields are left out
 * of tables and rejected when a single field is asked for.
 */
package com.vallalor.loom.adp.utils;

import com.google.common.base.Preconditions;
import com.vallalor.loom.adp.suggestions.datastructures.ColumnSignature;
import com.vallalor.loom.adp.suggestions.datastructures.DomainCount;
import com.vallalor.loom.adp.suggestions.datastructures.NodeSignature;
import com.vallalor.loom.analyzers.api.Bin;
import com.vallalor.loom.analyzers.api.BinningResult;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.ADPDataType;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.Field;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.Table;
import com.vallalor.loom.augmenteddataprep.api.inputs.types.Value;
import com.vallalor.loom.augmenteddataprep.api.semanticRole.SemanticRole;
import com.vallalor.loom.lang.api.FieldClassification;
import com.vallalor.loom.lang.api.OutputField;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * A set of methods to bridge the gap between the Maestro API
 * constructs and the ADP API constructs.
 */
public class MaestroAdpHelpers
{

    /**
     * Table name used by createAdpTableFromBins, and by getNodeFromOutputFields when no field has
     * a node id.
     */
    private static final String DEFAULT_TABLE_NAME = "maestro-adp-input";

    /**
     * Collects the start value of each bin that holds exactly one value, has equal non-null start
     * and end values, and carries no semantic role. Any other bin with sub-bins is searched
     * recursively, so the result flattens all levels in bin order. A null top-level list throws
     * NullPointerException.
     */
    public static List<Object> getInvalidValuesFromBinningResults(List<Bin> bins)
    {
        List<Object> ret = new ArrayList<>();

        for (Bin bin : bins)
        {
            if (bin.getNumValuesInBin() == 1L && bin.getStartValue() != null
                && Objects.equals(bin.getStartValue(), bin.getEndValue()) && !bin.getHasSemanticRole())
            {
                Object binValue = bin.getStartValue();
                ret.add(binValue);
            }
            else if (bin.getSubBins() != null)
            {
                List<Object> subBinRet = getInvalidValuesFromBinningResults(bin.getSubBins());
                ret.addAll(subBinRet);
            }
        }
        return ret;
    }

    public static SemanticRole convertToAdpSemanticRole(
        com.vallalor.loom.doc.fileformat.v2019_3_1.SemanticRole maestroSemanticRole)
    {
        // Only the id and name are carried over and the other three arguments are null; a null
        // input gives a null role.
        SemanticRole adpSemanticRole = null;
        if (maestroSemanticRole != null)
        {
            adpSemanticRole = new SemanticRole(
                maestroSemanticRole.getId(),
                maestroSemanticRole.getName(),
                null,
                null,
                null);
        }
        return adpSemanticRole;
    }

    /**
     * Attempts to normalize nullCount (if any) in values, if the underlying
     * binning results doesn't equal values.
     * <p>
     * Note: when underlying data is sampled, e.g., on Loom only sees samples of the data,
     * then the nullCount could be incorrectly too big in Loom.
     */
    private static Map<Value, Long> normalizeNullCount(Map<Value, Long> values,
        Map<String, BinningResult> binningResults)
    {
        // This copy of the input is returned unchanged when there is no null entry, no binning
        // total, or the two totals already agree.
        Map<Value, Long> retVal = new HashMap<>(values);

        Long totalInSamples = values.values().stream().mapToLong(v -> v).sum();
        // The total over all bins of one binning result, taken as the size of the whole column.
        Long totalInBins = getTotalCountFromBinningResult(binningResults);
        Long nullCount = values.get(new Value(null));
        if (nullCount != null && totalInBins != null && !totalInSamples.equals(totalInBins))
        {
            Long nonNullCountInSamples = totalInSamples - nullCount;
            Long nonNullCountInWholeColumnData = totalInBins - nullCount;
            // Scales the null count by the share of non-null values kept in the sample. Example:
            // sample counts sum to 100 with 40 nulls and the bins sum to 160, so the weight is 60
            // / (160 - 40) = 0.5 and the null entry becomes 20, while other entries keep their
            // counts. The cast to long truncates toward zero.
            double nullWeight = (double) nonNullCountInSamples / nonNullCountInWholeColumnData;
            retVal = values.entrySet().stream()
                .collect(Collectors.toMap(
                    e -> e.getKey(),
                    // keep non-null value the same, and multiply the null count by nullWeight
                    e -> e.getKey().getValue() != null
                            ? e.getValue()
                            : (long) (e.getValue() * nullWeight)));
        }
        return retVal;
    }

    private static Long getTotalCountFromBinningResult(Map<String, BinningResult> binningResults)
    {
        if (binningResults == null || binningResults.size() == 0)
            return null;
        // Uses whichever result the map's iterator returns first, so with several results the
        // total comes from one of them, not from a chosen field.
        BinningResult anyBinningResult = binningResults.values().iterator().next();
        if (anyBinningResult == null)
            return null;
        Long retVal =
            anyBinningResult.getBins().stream().mapToLong(bin -> bin.getCount()).sum();
        return retVal;
    }

    public static Table createAdpTableFromBins(List<OutputField> outputFields,
        Map<String, BinningResult> binningResults)
    {
        com.vallalor.loom.augmenteddataprep.api.inputs.types.Table table =
            new Table(DEFAULT_TABLE_NAME);
        for (OutputField outputField : outputFields)
        {
            // High-watermark fields are skipped, and so are fields with no binning result under
            // their name.
            if (outputField.fieldClassification != FieldClassification.highwatermark)
            {
                BinningResult binningResult = binningResults.get(outputField.name);
                if (binningResult == null)
                {
                    continue;
                }
                Map<Value, Long> values =
                    createAdpValueMapFromBins(
                        outputField,
                        binningResults.get(outputField.name).getBins(),
                        null);

                // NOTE: as bin count could be based on a sample of the data,
                // which would result in a biased value for the null count;
                // so we are normalizing it here.
                values = normalizeNullCount(values, binningResults);

                // Name, type, collation and semantic role all come from the output field; the
                // value map is the normalized one.
                Field field =
                    new Field(
                        outputField.name,
                        loomTypeToAdpType(outputField.datatype),
                        outputField.collation,
                        values,
                        convertToAdpSemanticRole(outputField.semanticRole));
                table.addField(field);
            }
        }
        return table;
    }

    /**
     * Create a field from the input values, setting counts to zero and limiting the
     * values to the specified values of Predicate<Object>.
     * 
     * @param values values from the column
     * @param predicate limit values for incidental special values: i.e. -1, "", "null".
     * @return all values that are valid for the column.
     */
    public static Field createAdpFieldFromValues(
        Object[] values, Predicate<Object> predicate)
    {
        // Every kept value is mapped to count 0, so the field records which values occur but not
        // how often, and repeated values collapse to one key.
        Map<Value, Long> adpValueCounts = new HashMap<>();
        for (Object value : values)
            if (predicate == null || predicate.test(value))
                adpValueCounts.put(getAdpValue(null, value), 0L);
        return new Field(null, null, null, adpValueCounts, null);
    }

    public static Field createAdpFieldFromBins(
        OutputField outputField, BinningResult binningResult, Predicate<Bin> predicate)
    {
        // Delegates with the result's bins; binningResult must not be null.
        return createAdpFieldFromBins(outputField, binningResult.getBins(), predicate);
    }

    public static Field createAdpFieldFromBins(
        OutputField outputField, List<Bin> bins, Predicate<Bin> predicate)
    {
        if (outputField != null)
        {
            if (outputField.fieldClassification != FieldClassification.highwatermark)
            {
                return new Field(outputField.name,
                    loomTypeToAdpType(outputField.datatype),
                    outputField.collation,
                    createAdpValueMapFromBins(outputField, bins, predicate),
                    convertToAdpSemanticRole(outputField.semanticRole));
            }
            else
            {
                // High-watermark fields are refused outright.
                throw new RuntimeException("Failed to create ADP field for high water");
            }
        }
        else
        {
            // Without an output field, the field has no name, type, collation or role, and each
            // value's type is inferred from its Java class.
            return new Field(
                null, null, null, createAdpValueMapFromBins(outputField, bins, predicate), null);
        }
    }

    private static Map<Value, Long> createAdpValueMapFromBins(
        OutputField outputField, List<Bin> bins, Predicate<Bin> predicate)
    {
        Map<Value, Long> adpValueCounts = new HashMap<>();
        // Null bins give an empty map; this includes a missing sub-bin list reached by the
        // recursion below.
        if (bins == null)
        {
            return adpValueCounts;
        }

        String datatype = outputField == null ? null : outputField.datatype;

        for (Bin bin : bins)
        {
            // A single-value bin maps its start value to its bin count. The predicate is applied
            // only to these leaf bins, never to the parent bins that are descended into.
            if (bin.getNumValuesInBin() == 1)
            {
                if (predicate != null && predicate.test(bin) == false)
                {
                    continue;
                }
                adpValueCounts.put(getAdpValue(datatype, bin.getStartValue()), bin.getCount());
            }
            else
            {
                Map<Value, Long> subMap =
                    createAdpValueMapFromBins(outputField, bin.getSubBins(), predicate);
                // When two bins produce equal values, put and putAll keep the count of the bin
                // visited last.
                adpValueCounts.putAll(subMap);
            }
        }
        return adpValueCounts;
    }

    private static Value getAdpValue(String datatype, Object value)
    {
        if (value == null)
        {
            // TODO: based on some flag, decided whether to skip this.
            return new Value(null);
        }

        // Infers the type from the Java class; Integer and Long both map to integer.
        if (datatype == null)
        {
            if (value instanceof String)
                datatype = "string";
            else if (value instanceof Integer)
                datatype = "integer";
            else if (value instanceof Long)
                datatype = "integer";
            else if (value instanceof Double)
                datatype = "real";
            else if (value instanceof Boolean)
                datatype = "boolean";
            else
                throw new RuntimeException("Unknown datatype");
        }

        switch (datatype)
        {
            // datetime TODO: use a correct type, timestamp inside maestro
            case ("datetime"):
            case ("date"):
                // Date and datetime accept a Long, a ZonedDateTime or a String and keep that form.
                if (value instanceof Long)
                    return new Value((Long) value);
                else if (value instanceof ZonedDateTime)
                    return new Value((ZonedDateTime) value);
                else if (value instanceof String)
                    return new Value((String) value);
                else
                    throw new RuntimeException("Unknown datetime type");
                // integer
            case ("integer"):
                // Any Number is widened to a Long, so the Integer 7 becomes the Long 7.
                return new Value(Long.valueOf(((Number) value).longValue()));
                // real
            case ("real"):
                // These casts require the matching class; for example, an Integer under a real
                // column throws ClassCastException.
                return new Value((Double) value);
                // string
            case ("string"):
                return new Value((String) value);
            case ("boolean"):
                return new Value((Boolean) value);
                // string (for now)
            case ("spatial"):
                // Spatial values are stored as their toString text.
                return new Value(value.toString());
            default:
                throw new RuntimeException("Unknown datatype: " + datatype);
        }
    }

    public static Table createAdpTableFromNodeSignature(NodeSignature nodeSignature)
    {
        // Throws IllegalArgumentException when the signature has no ordinary columns; spatial
        // columns are not read here.
        Preconditions.checkArgument(
            nodeSignature.getColumns() != null && nodeSignature.getColumns().size() > 0);

        // The table is named by the node id, which is null if it was never set.
        Table adpTable = new Table(nodeSignature.getNodeId());
        for (Map.Entry<OutputField, ColumnSignature> entry : nodeSignature.getColumns().entrySet())
        {
            OutputField field = entry.getKey();
            if (field == null)
                continue;

            // Null field keys above and spatial columns here are skipped.
            if ("spatial".equals(field.datatype))
                // we don't support spatial related suggestions
                continue;

            ColumnSignature column = entry.getValue();

            List<DomainCount> columnDomainCounts = column.getSampleDomainCounts();
            // Collectors.toMap throws IllegalStateException if two domain entries turn into equal
            // Values, and NullPointerException if a count is null.
            Map<Value, Long> adpValueCounts = columnDomainCounts.stream()
                .collect(Collectors.toMap(
                    e -> getAdpValue(field.datatype, e.domain),
                    e -> e.count));

            // A null cardinality becomes 0. The total value count is the node's row count, which
            // is shared by every field, and the null count comes from the column signature.
            Field adpField = new Field(field.name,
                loomTypeToAdpType(field.datatype),
                field.collation,
                adpValueCounts,
                convertToAdpSemanticRole(field.semanticRole))
                    .withCardinality(column.getCardinality() == null ? 0L : column.getCardinality().longValue())
                    .withTotalValueCount(nodeSignature.getRowCount())
                    .withNullValueCount(column.getNullCount());

            adpTable.addField(adpField);
        }

        // The row count is set after all fields are added, and the table returned by withRowCount
        // is the one kept.
        adpTable = adpTable.withRowCount(nodeSignature.getRowCount());

        return adpTable;
    }

    /**
     * Get node name from list of fields.
     * <p>
     * If no field has a node id, returns "maestro-adp-input".
     * 
     * @return native node name from the list of fields
     */
    static String getNodeFromOutputFields(Collection<OutputField> fields)
    {
        // When fields carry different node ids, findAny does not promise which one is returned.
        return fields.stream().filter(field -> field.nodeId != null).
            map(field -> field.nodeId).findAny().orElse(DEFAULT_TABLE_NAME);
    }

    private static ADPDataType loomTypeToAdpType(String loomType)
    {
        // Null maps to null, so Fields built without a type carry no ADPDataType.
        if (loomType == null)
            return null;

        switch (loomType)
        {
            case ("boolean"):
                return ADPDataType.BOOLEAN;
            case ("integer"):
                return ADPDataType.INTEGER;
            case ("real"):
                return ADPDataType.REAL;
            case ("date"):
                return ADPDataType.DATE;
            case ("datetime"):
                return ADPDataType.DATETIME;
            case ("string"):
                return ADPDataType.STRING;
            case ("spatial"):
                // spatial columns are treated as strings
                return ADPDataType.STRING;
            default:
                // Any other type string throws IllegalArgumentException, which stops the building
                // of the table or field.
                throw new IllegalArgumentException(
                    "Loom data type not supported for ADP suggestions: " + loomType);
        }
    }

}
