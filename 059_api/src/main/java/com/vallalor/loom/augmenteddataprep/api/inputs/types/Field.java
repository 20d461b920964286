/*
 * Describes one column of data: its name, data type, collation and semantic role, plus a map from
 * each distinct value to the number of times it occurs. Cardinality is either the number of keys
 * in that map or a number the caller supplies. The total and null counts start unset. The chaining
 * with-methods fill them in by changing this object in place and returning it.
 */
package com.vallalor.loom.augmenteddataprep.api.inputs.types;

import com.vallalor.loom.augmenteddataprep.api.semanticRole.SemanticRole;

import java.util.Map;

public class Field<T extends Comparable> extends ADPAnalysisData {

    private String name;
    private ADPDataType datatype;
    private String collation;
    private SemanticRole semanticRole;
    /**
     * Maps each distinct value to its occurrence count. It is null when the field is built with
     * the name-only or name-and-type constructor.
     */
    private Map<Value<T>, Long> valueCounts;
    private long cardinality;
    /**
     * These two counts are boxed Longs, so null means not yet set, which is different from a count
     * of zero.
     */
    private Long totalValueCount;
    private Long nullValueCount;

    public Field(final String name, final ADPDataType datatype, final String collation, final Map<Value<T>, Long> valueCounts, final SemanticRole semanticRole) {
        this.name = name;
        this.datatype = datatype;
        this.collation = collation;
        this.valueCounts = valueCounts;
        this.semanticRole = semanticRole;
        // Cardinality here is the number of distinct keys; for example, a map {a=3, b=1} gives 2.
        // The map must not be null, or size() throws NullPointerException.
        this.cardinality = valueCounts.size();
    }

    /**
     * Takes the cardinality as given, so it need not equal the size of valueCounts.
     */
    public Field(final String name, final ADPDataType datatype, final String collation, final Map<Value<T>, Long> valueCounts, final SemanticRole semanticRole, final long cardinality) {
        this.name = name;
        this.datatype = datatype;
        this.collation = collation;
        this.valueCounts = valueCounts;
        this.semanticRole = semanticRole;
        this.cardinality = cardinality;
    }

    public Field(final String name) {
        // Leaves every other attribute null and sets cardinality to 0.
        this(name, null, null, null, null, 0);
    }

    public Field(final String name, final ADPDataType datatype) {
        this(name, datatype, null, null, null, 0);
    }

    public String getName() {
        return this.name;
    }

    public ADPDataType getDatatype() {
        return this.datatype;
    }

    public String getCollation() {
        return this.collation;
    }

    public Map<Value<T>, Long> getValueCounts() {
        return this.valueCounts;
    }

    public SemanticRole getSemanticRole() {
        return this.semanticRole;
    }

    public long getCardinality() {
        return this.cardinality;
    }

    public Long getTotalValueCount() {
        return this.totalValueCount;
    }

    public Long getNullValueCount() {
        return this.nullValueCount;
    }

    /**
     * Mutates this field instead of copying it, so every holder of the same reference sees the new
     * value.
     */
    public Field withCardinality(final long cardinalty) {
        this.cardinality = cardinalty;
        return this;
    }

    public Field withTotalValueCount(final Long totalValueCount) {
        this.totalValueCount = totalValueCount;
        return this;
    }

    public Field withNullValueCount(final Long nullValueCount) {
        this.nullValueCount = nullValueCount;
        return this;
    }
}
