package com.vallalor.loom.common.resources.salesforce.predictions.model;

import java.util.Map;

/**
 * The connection a Salesforce request is for, as the client sends it: the connection id and its
 * attributes ("username", "server", "class").
 */
public class SalesforceConnectionKeyRequest {
    private String connectionId;
    private Map<String, String> attributes;

    public String getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }
}
