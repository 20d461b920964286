package com.vallalor.semantics.api.contract.fieldConceptService;

/**
 * DataSourceInfo references the data source and the field name the information was generated from.
 */
public class DataSourceInfo {
    public final String dataSourceId;

    public final String fieldName;

    /**
     * Neither argument is checked, so nulls are stored as given.
     */
    public DataSourceInfo(String dataSourceId, String fieldName) {
        this.dataSourceId = dataSourceId;
        this.fieldName = fieldName;
    }
}
