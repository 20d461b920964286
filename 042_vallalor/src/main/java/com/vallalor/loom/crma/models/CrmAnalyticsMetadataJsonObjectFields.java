/*
 * Holds the nine values of one field, all set by the constructor and never changed. With Jackson's
 * NON_NULL rule, any value left null is left out of the JSON rather than written as null, so a
 * field without a format or scale simply omits those keys.
 */
package com.vallalor.loom.crma.models;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * One field of the object in CRM analytics dataset metadata; unset parts are left out.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CrmAnalyticsMetadataJsonObjectFields {
    private final String name;
    private final String fullyQualifiedName;
    private final String label;
    private final String type;
    private final String defaultValue;
    private final String format;
    /**
     * Boxed Integer so that precision and scale can be null and so omitted; a plain int would
     * always be written, as 0 when unset.
     */
    private final Integer precision;
    private final Integer scale;
    private final String decimalSeparator;

    /**
     * Arguments are positional and seven of them are Strings, so swapping two of them still
     * compiles but stores the values under the wrong keys.
     */
    public CrmAnalyticsMetadataJsonObjectFields(String name, String fullyQualifiedName, String label, String type,
                                                String defaultValue, String format, Integer precision, Integer scale,
                                                String decimalSeparator) {
        this.name = name;
        this.fullyQualifiedName = fullyQualifiedName;
        this.label = label;
        this.type = type;
        this.defaultValue = defaultValue;
        this.format = format;
        this.precision = precision;
        this.scale = scale;
        this.decimalSeparator = decimalSeparator;
    }

    public String getName() {
        return name;
    }

    public String getFullyQualifiedName() {
        return fullyQualifiedName;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getFormat() {
        return format;
    }

    public Integer getPrecision() {
        return precision;
    }

    public Integer getScale() {
        return scale;
    }

    public String getDecimalSeparator() {
        return decimalSeparator;
    }
}
