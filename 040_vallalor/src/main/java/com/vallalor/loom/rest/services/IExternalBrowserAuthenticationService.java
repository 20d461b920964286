package com.vallalor.loom.rest.services;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.rest.exceptions.InvalidOAuthContentException;
import com.vallalor.loom.rest.vizportal.SetCredentialsRequest;

/**
 * Interface for external browser authentication service.
 * 
 * This service is responsible for authenticating users via their default web browser and extracting session credentials
 * from the OAuth service or native API response. It is used to sign in to Tableau Server
 * and populate the credentials required by the {@link SetCredentialsRequest}.
 *
 * The implementation of this interface is selected based on the "prepBuilderExternalBrowserAuthUseNativeApi" feature flag:
 * - If the feature flag is enabled, the implementation uses native API method {@code NativeApiSingleton}
 * - If the feature flag is disabled, the implementation uses OAuth service calls
 */
public interface IExternalBrowserAuthenticationService {

    /**
     * Authenticates using external browser and returns credentials for workgroup connection
     * 
     * @param serverHost The Tableau Server host URL
     * @param isLicensingRequest Whether this is a licensing request
     * @param flowEditSession The flow edit session
     * @return SetCredentialsRequest containing the authentication credentials
     * @throws InvalidOAuthContentException if the OAuth authentication result is invalid
     */
    SetCredentialsRequest authenticateUsingExternalBrowser(String serverHost, Boolean isLicensingRequest, FlowEditSession flowEditSession)
            throws InvalidOAuthContentException;
}
