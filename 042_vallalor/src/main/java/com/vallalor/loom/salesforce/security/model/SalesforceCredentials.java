/*
 * Immutable pair of identity and access token: the identity's instance URL starts every prediction
 * request URL, and the token goes in the request's Bearer header.
 */
package com.vallalor.loom.salesforce.security.model;

/**
 * The signed-in identity and its current access token.
 */
public class SalesforceCredentials {
    private final SalesforceIdentity identity;
    private final String accessToken;

    public SalesforceCredentials(SalesforceIdentity identity, String accessToken) {
        this.identity = identity;
        this.accessToken = accessToken;
    }

    public SalesforceIdentity getIdentity() {
        return identity;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
