/*
 * Holds the prefix and delimiter that are joined with a tag key, giving keys like
 * sfdc.metric.region.
 */
package com.salesforce.monitoring.opentelemetry.agent.api;

public class MetricConstants {

    public static final String CUSTOM_METRIC_DELIMITER = ".";
    public static final String CUSTOM_METRIC_PREFIX = "sfdc" + CUSTOM_METRIC_DELIMITER + "metric";
}
