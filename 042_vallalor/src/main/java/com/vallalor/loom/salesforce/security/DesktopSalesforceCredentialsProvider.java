/*
 * Credentials provider for the desktop. It hands the desktop's OAuth client name to
 * NativeApiSalesforceCredentialsProvider and tells it how to read the signed-in identity from a
 * connection's attributes.
 */
package com.vallalor.loom.salesforce.security;

import com.vallalor.loom.salesforce.security.model.SalesforceIdentity;

import java.util.Map;

/**
 * The desktop's credentials of a connection (predictions v2): the engine's latest access token for
 * the connection's user at its server, through the desktop's OAuth client.
 */
public class DesktopSalesforceCredentialsProvider extends NativeApiSalesforceCredentialsProvider {

    /** The desktop's OAuth client, as the desktop's credentials store names it. */
    private static final String OAUTH_CLIENT_DESKTOP = "desktop";

    public DesktopSalesforceCredentialsProvider() {
        super(OAUTH_CLIENT_DESKTOP);
    }

    /** The connection's user at its server, the org's instance URL. */
    @Override
    protected SalesforceIdentity getIdentity(final Map<String, String> connectionAttributes) {
        // A missing "username" or "server" attribute gives a null user name or instance URL.
        return new SalesforceIdentity(connectionAttributes.get("username"), connectionAttributes.get("server"));
    }
}
