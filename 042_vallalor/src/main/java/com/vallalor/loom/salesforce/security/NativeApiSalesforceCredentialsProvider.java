/*
 * Derives Salesforce credentials straight from a connection's attributes by asking the native API
 * for the latest access token, and keeps no sign-in state of its own. Both public methods run the
 * same lookup: isSignedIn reports whether it produced credentials, and getCurrentCredentials
 * throws SalesforcePredictionNotFoundException when it did not. A subclass fixes the OAuth client
 * name through the constructor and builds the identity from the attributes through getIdentity.
 * Every failure inside the lookup, including missing attributes, is logged and becomes null
 * instead of an exception.
 */
package com.vallalor.loom.salesforce.security;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.loom.salesforce.prediction.exceptions.SalesforcePredictionException;
import com.vallalor.loom.salesforce.prediction.exceptions.SalesforcePredictionNotFoundException;
import com.vallalor.loom.salesforce.security.model.SalesforceConnectionKey;
import com.vallalor.loom.salesforce.security.model.SalesforceCredentials;
import com.vallalor.loom.salesforce.security.model.SalesforceIdentity;
import com.elverel.minerva.exceptions.MinervaRuntimeException;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * NativeApiSalesforceCredentialsProvider extracts credentials through the native API
 */
public abstract class NativeApiSalesforceCredentialsProvider implements SalesforceCredentialsProvider {

    private final Logger log = LoggerFactory.getLogger(NativeApiSalesforceCredentialsProvider.class);

    /**
     * OAuth client passed on every token lookup; set once by the subclass constructor.
     */
    private final String oAuthClient;

    public NativeApiSalesforceCredentialsProvider(final String oAuthClient) {
        this.oAuthClient = oAuthClient;
    }

    /**
     * Retrieves the sign in status
     *
     * @return true if user is signed in, otherwise false
     */
    @Override
    public synchronized boolean isSignedIn(
            final SalesforceConnectionKey salesforceConnectionKey,
            final FlowEditSession editSession) {

        // Runs a full token lookup, so each status check costs a native API call.
        return fetchCredentialsInternal(salesforceConnectionKey, editSession) != null;
    }



    /**
     * Retrieves Salesforce credentials.
     * @param connectionKey Salesforce connection key
     * @return Credentials
     * @throws SalesforcePredictionNotFoundException if credentials couldn't be obtained
     */
    @Override
    public synchronized SalesforceCredentials getCurrentCredentials(
            final SalesforceConnectionKey connectionKey,
            final FlowEditSession editSession
    ) {
        SalesforceCredentials salesforceCredentials = fetchCredentialsInternal(connectionKey, editSession);

        if (salesforceCredentials == null) {
            throw new SalesforcePredictionNotFoundException();
        }
        return salesforceCredentials;
    }

    /**
     * Called only after a non-blank token was obtained, with the same attribute map the key was
     * built from; its result becomes the credentials' identity.
     */
    protected abstract SalesforceIdentity getIdentity(final Map<String, String> connectionAttributes);

    private SalesforceCredentials fetchCredentialsInternal(
            final SalesforceConnectionKey currentConnectionKey,
            final FlowEditSession editSession
    ) {

        try {

            // Throws when server or username is blank; the outer catch turns that, and a null
            // connection key, into a null result.
            final InternalConnectionKey salesforceConnectionKey = new InternalConnectionKey(currentConnectionKey.getConnectionAttributes());

            try {
                // The arguments are the provider from the "class" attribute, the configured
                // client, the username, the server and an empty final string; "class" is not
                // validated and may be null.
                final String result = NativeApiSingleton.getInstance().getLatestAccessToken(
                        editSession,
                        salesforceConnectionKey.getClassName(),
                        oAuthClient,
                        salesforceConnectionKey.getUsername(),
                        salesforceConnectionKey.getServer(),
                        ""
                        );

                // A blank token counts as not signed in rather than as an error.
                if (StringUtils.isBlank(result)) {
                    log.info("Can't resolve access Token. Blank value is returned");
                    return null;
                }

                return new SalesforceCredentials(
                        getIdentity(currentConnectionKey.getConnectionAttributes()),
                        result);
            } catch (MinervaRuntimeException ex) {
                // Only the message is logged for native API failures, while the outer catch logs
                // the full stack trace for everything else.
                log.info("Can't resolve access Token. Message: [{}]", ex.getMessage());
                return null;
            }
        } catch (Exception ex) {
            log.info("Can't resolve access Token", ex);
            return null;
        }
    }

    /**
     * Reads "server", "username" and "class" from the attribute map; only the first two are
     * required, and a blank one raises "MissingConnection".
     */
    protected static class InternalConnectionKey {

        private final String username;
        private final String server;
        private final String className;

        public InternalConnectionKey(final Map<String, String> connectionAttributes) {
            super();
            this.server = connectionAttributes.get("server");
            this.username = connectionAttributes.get("username");
            this.className = connectionAttributes.get("class");
            if (StringUtils.isAnyBlank(server, username)) {
                throw new SalesforcePredictionException("", "MissingConnection");
            }
        }

        public String getUsername() {
            return username;
        }

        public String getServer() {
            return server;
        }

        public String getClassName() {
            return className;
        }
    }
}
