/*
 * Immutable user name and instance URL; the desktop provider fills them from a connection's
 * "username" and "server" attributes.
 */
package com.vallalor.loom.salesforce.security.model;

/**
 * Who is signed in: the user name and the instance URL of the user's org.
 */
public class SalesforceIdentity {
    private final String userName;
    private final String instanceUrl;

    public SalesforceIdentity(String userName, String instanceUrl) {
        this.userName = userName;
        this.instanceUrl = instanceUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getInstanceUrl() {
        return instanceUrl;
    }
}
