/*
 * Classifies the cause of a failure; the constants carry no extra data.
 */
package com.elverel.server.status.reporting;

/**
 * Who is to blame for an error.
 */
public enum TableauErrorSource {
    Client,
    System,
    Content,
    DataSource,
    Configuration,
    NeedsClassification
}
