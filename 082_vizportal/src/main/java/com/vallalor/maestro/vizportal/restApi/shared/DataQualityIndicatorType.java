package com.vallalor.maestro.vizportal.restApi.shared;

/**
 * Data quality indicator types supported by the data quality warning APIs.
 */
@SuppressWarnings("WeakerAccess")
public enum DataQualityIndicatorType {
    WARNING,
    DEPRECATED,
    STALE,
    MAINTENANCE,
}
