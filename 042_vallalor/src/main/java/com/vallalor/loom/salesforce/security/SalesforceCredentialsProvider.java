/*
 * Lookup of a connection's credentials; the prediction service asks it before each call, both to
 * build the URL and for the bearer token.
 */
package com.vallalor.loom.salesforce.security;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.salesforce.security.model.SalesforceConnectionKey;
import com.vallalor.loom.salesforce.security.model.SalesforceCredentials;

/**
 * Gives the current credentials of a connection.
 */
public interface SalesforceCredentialsProvider {
    boolean isSignedIn(SalesforceConnectionKey salesforceConnectionKey, FlowEditSession editSession);

    /**
     * The connection's credentials; throws when there are none.
     */
    SalesforceCredentials getCurrentCredentials(SalesforceConnectionKey connectionKey, FlowEditSession editSession);
}
