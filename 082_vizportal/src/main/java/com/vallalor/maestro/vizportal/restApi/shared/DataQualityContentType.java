package com.vallalor.maestro.vizportal.restApi.shared;

/**
 * Content types supported by the data quality warning APIs.
 */
@SuppressWarnings("WeakerAccess")
public enum DataQualityContentType {
    /**
     * Only these four types are accepted by the data quality warning APIs.
     */
    DATASOURCE,
    DATABASE,
    TABLE,
    FLOW,
}
