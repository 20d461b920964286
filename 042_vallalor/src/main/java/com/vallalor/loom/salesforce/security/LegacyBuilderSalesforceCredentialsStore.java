/*
 * Keeps one in-memory Salesforce identity for the whole store, which signIn sets and signOut
 * clears, and builds credentials from it on demand. signIn runs the native authenticate flow for
 * the "salesforce" provider and stores the username and instance URL it returns; the access token
 * is only checked for blankness, not kept. getCurrentCredentials asks the native API for the
 * latest token on each call, so a successful signIn must come first. isSignedIn ignores its
 * arguments, so one sign-in covers every connection key and session.
 */
package com.vallalor.loom.salesforce.security;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.loom.nativeapi.presmodels.AuthenticateParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.AuthenticateResultPresModel;
import com.vallalor.loom.salesforce.prediction.exceptions.SalesforcePredictionAccessDeniedException;
import com.vallalor.loom.salesforce.prediction.exceptions.SalesforcePredictionException;
import com.vallalor.loom.salesforce.prediction.exceptions.SalesforcePredictionNotFoundException;
import com.vallalor.loom.salesforce.prediction.exceptions.SalesforcePredictionUnknownException;
import com.vallalor.loom.salesforce.security.model.SalesforceConnectionKey;
import com.vallalor.loom.salesforce.security.model.SalesforceCredentials;
import com.vallalor.loom.salesforce.security.model.SalesforceIdentity;
import com.elverel.minerva.exceptions.MinervaRuntimeException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class LegacyBuilderSalesforceCredentialsStore implements SalesforceCredentialsStore {

    private final Logger log = LoggerFactory.getLogger(LegacyBuilderSalesforceCredentialsStore.class);

    private static final String OAUTH_CLIENT_DESKTOP = "desktop";

    /**
     * User identity
     */
    private SalesforceIdentity identity = null;

    /**
     * Retrieves the sign in status
     *
     * @return true if user is signed in, otherwise false
     */
    @Override
    public synchronized boolean isSignedIn(
            final SalesforceConnectionKey salesforceConnectionKey,
            final FlowEditSession editSession
    ) {
        // Reflects only whether the last signIn succeeded; the token itself is not checked here.
        return identity != null;
    }

    /**
     * Let's the user to sign in
     */
    @Override
    public void signIn(
            final FlowEditSession editSession
    ) {
        try {

            // Cleared before authenticating so that any failure below leaves the store signed out
            // instead of keeping the previous identity.
            identity = null;
            final AuthenticateParamsPresModel paramsPresModel = new AuthenticateParamsPresModel();
            paramsPresModel.provider = "salesforce";
            paramsPresModel.shouldReturnAccessToken = true;


            try {
                final AuthenticateResultPresModel authenticateResultPresModel
                        = NativeApiSingleton.getInstance().authenticate(editSession, paramsPresModel);

                // A null attribute map throws NullPointerException here, which the outer catch
                // turns into access denied with "MissingCredentials".
                final String username = authenticateResultPresModel.oAuthMatchingAttributes.get( "username");
                final String instanceUrl = authenticateResultPresModel.oAuthMatchingAttributes.get( "instanceurl");

                // A blank username, instance URL or access token aborts sign-in with
                // SalesforcePredictionUnknownException, and identity stays null.
                if (StringUtils.isAnyBlank(username, instanceUrl, authenticateResultPresModel.accessToken)) {
                    log.info("Unexpected response from native API. Username, InstanceUrl, OauthClient, Access Token can't be null");
                    throw new SalesforcePredictionUnknownException();
                }

                // The slow authenticate call stays outside the lock; only the write is
                // synchronized, matching the synchronized readers isSignedIn,
                // getCurrentCredentials and signOut.
                synchronized (this) {
                    identity = new SalesforceIdentity(username, instanceUrl);
                }
            } catch (MinervaRuntimeException ex) {
                log.info("Failed when trying to sign in", ex);
                throw new SalesforcePredictionAccessDeniedException("MissingCredentials");
            }
        } catch (SalesforcePredictionException ex) {
            //we know what to do
            throw ex;
        } catch (Exception ex) {
            // SalesforcePredictionException instances were rethrown unchanged above; any other
            // exception is logged and mapped to access denied with "MissingCredentials".
            log.info("Error when signing in", ex);
            throw new SalesforcePredictionAccessDeniedException("MissingCredentials");
        }
    }

    @Override
    public void cancelSignIn(final FlowEditSession editSession) {
        try {
            // Any failure while cancelling surfaces as SalesforcePredictionUnknownException; the
            // stored identity is left as it is.
            NativeApiSingleton.getInstance().cancelAuthenticationDesktop(editSession);
        } catch (Exception ex) {
            log.info("Error when cancelling sign in", ex);
            throw new SalesforcePredictionUnknownException();
        }
    }

    /**
     * Let's the user to sign out
     */
    @Override
    public synchronized void signOut() {
        identity = null;
    }

    /**
     * Returns credentials based on connection details
     *
     * @param connectionKey connection details
     * @return SalesforceCredentials if user is signed in
     * @throws SalesforcePredictionNotFoundException if user is not signed in
     */
    @Override
    public synchronized SalesforceCredentials getCurrentCredentials(
            final SalesforceConnectionKey connectionKey,
            final FlowEditSession editSession
    ) {
        if (identity == null) {
            throw new SalesforcePredictionNotFoundException();
        }

        // Fetched fresh on each call, while holding this object's lock, using the desktop client
        // and the stored username and instance URL; exceptions from the lookup propagate
        // unchanged.
        final SalesforceCredentials salesforceCredentials
                = new SalesforceCredentials(
                    identity,
                    NativeApiSingleton.getInstance().getLatestAccessToken(
                            editSession,
                            "salesforce",
                            OAUTH_CLIENT_DESKTOP,
                            identity.getUserName(),
                            identity.getInstanceUrl(),
                            ""
                    )
            );


        return salesforceCredentials;
    }
}
