/*
 * Declares what an output of this kind reports from its compile result T: its node details and an
 * identifier.
 */
package com.vallalor.loom.lang.validation;

import com.vallalor.loom.crma.models.CrmaAnalyticsData;

/**
 * An output that writes to a Salesforce server: what it names there (server, dataset, user,
 * connection), and which output it is.
 */
public interface SalesforceOutputValidator<T> {
    /**
     * Returns the output's server, dataset, user and connection details as one CrmaAnalyticsData
     * object.
     */
    CrmaAnalyticsData getCrmaNodeInformation(T internalResults);

    /** The server and dataset the output writes. */
    String getSalesforceOutputIdentifier(T internalResults);
}
