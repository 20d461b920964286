/*
 * Holds the three strings that describe one output column of a pivot: the target field, the source
 * value and a data type name. They are set once in the constructor and are only read afterwards.
 */
package com.vallalor.loom.lang.api.logicalmodel;

/** A new pivot column: the rows whose pivot column holds value go to column field. */
public class ValuesToColumnsFieldValuePair {
    private final String field;
    private final String value;
    private final String dataType;

    public ValuesToColumnsFieldValuePair(String field, String value, String dataType) {
        this.field = field;
        this.value = value;
        this.dataType = dataType;
    }

    public String getField() {
        return field;
    }

    public String getValue() {
        return value;
    }

    public String getDataType() {
        return dataType;
    }
}
