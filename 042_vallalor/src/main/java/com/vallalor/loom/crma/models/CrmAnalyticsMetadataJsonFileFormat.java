/*
 * Every instance returns the same four fixed values; with no setters and no constructor arguments,
 * nothing can change them.
 */
package com.vallalor.loom.crma.models;

/**
 * How the uploaded CSV is laid out: UTF-8, comma separated, quoted with double quotes, one header line.
 */
public class CrmAnalyticsMetadataJsonFileFormat {
    private final String charsetName = "UTF-8";
    private final String fieldsEnclosedBy = "\"";
    private final String fieldsDelimitedBy = ",";
    /**
     * A value of 1 skips exactly the header line before the data rows.
     */
    private final int numberOfLinesToIgnore = 1;

    public String getCharsetName() {
        return charsetName;
    }

    public String getFieldsEnclosedBy() {
        return fieldsEnclosedBy;
    }

    public String getFieldsDelimitedBy() {
        return fieldsDelimitedBy;
    }

    public int getNumberOfLinesToIgnore() {
        return numberOfLinesToIgnore;
    }
}
