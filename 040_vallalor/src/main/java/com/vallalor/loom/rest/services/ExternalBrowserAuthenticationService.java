package com.vallalor.loom.rest.services;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.nativeApi.NativeApiSingleton;
import com.vallalor.loom.nativeapi.presmodels.AuthenticateAndSetupWorkgroupConnectionParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.AuthenticateResultPresModel;
import com.vallalor.loom.rest.exceptions.InvalidOAuthContentException;
import com.vallalor.loom.rest.vizportal.SetCredentialsRequest;
import com.vallalor.maestro.vizportal.oAuthApi.util.OAuthApiClient;

import java.util.HashMap;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Desktop implementation for external browser authentication using native APIs.
 *
 * This service authenticates users via their default web browser and extracts session credentials
 * from the native API response. It is used to sign in to Tableau Server and populate the prep-builder
 * credentials required by the {@link SetCredentialsRequest}.
 *
 * This implementation uses {@link NativeApiSingleton} to call native API methods directly.
 * The deprecated implementation {@link DeprecatedExternalBrowserAuthenticationService} uses OAuth service calls
 * and is used when the "prepBuilderExternalBrowserAuthUseNativeApi" feature flag is disabled.
 */
public class ExternalBrowserAuthenticationService implements IExternalBrowserAuthenticationService {

    private static final Logger logger = LoggerFactory.getLogger(ExternalBrowserAuthenticationService.class);

    /**
     * Same values as in DeprecatedExternalBrowserAuthenticationService, so both variants sign in
     * as the same client and provider.
     */
    private final String OAUTH_CLIENT_ID = "prep-builder";
    private final String PROVIDER = "tableau-server";

    public ExternalBrowserAuthenticationService() {
    }

    /**
     * Unlike the deprecated variant, no refresh token is copied, which is why validation here does
     * not require one.
     */
    @Override
    public SetCredentialsRequest authenticateUsingExternalBrowser(String serverHost, Boolean isLicensingRequest, FlowEditSession flowEditSession)
            throws InvalidOAuthContentException {
        AuthenticateAndSetupWorkgroupConnectionParamsPresModel params = getAuthenticateAndSetupWorkgroupConnectionParamsPresModel(serverHost, isLicensingRequest);
        // The connection attributes and the licensing flag go to the native API in a single call.
        AuthenticateResultPresModel result = NativeApiSingleton.getInstance().authenticateAndSetupWorkgroupConnection(flowEditSession, params);

        // Validate the native API response content
        validateOAuthContent(result);

        // Use the "server" attribute from the response, if present, as the server host.
        String processedServerHost = getServerUrlFromResponse(result, serverHost);

        // Validation has ensured a non-empty access token and a non-empty attribute map.
        // xsrf_token itself may still be null.
        SetCredentialsRequest setCredentialsRequest = new SetCredentialsRequest();
        setCredentialsRequest.setServerHostUrl(processedServerHost);
        setCredentialsRequest.setWorkgroupSessionId(result.accessToken);
        setCredentialsRequest.setXsrfToken(result.oAuthMatchingAttributes.get("xsrf_token"));
        return setCredentialsRequest;
    }

    /**
     * isLicensingRequest is passed through unchanged as isLBLMRequest, so it may be null.
     */
    protected AuthenticateAndSetupWorkgroupConnectionParamsPresModel getAuthenticateAndSetupWorkgroupConnectionParamsPresModel(String serverHost, Boolean isLicensingRequest) {
        // Setup the connection attributes to sign into the server.
        AuthenticateAndSetupWorkgroupConnectionParamsPresModel params = new AuthenticateAndSetupWorkgroupConnectionParamsPresModel();
        params.provider = PROVIDER;
        params.isLBLMRequest = isLicensingRequest;
        params.connectionAttributes = new HashMap<>();
        params.connectionAttributes.put("oauth-client", OAUTH_CLIENT_ID);
        params.connectionAttributes.put("class", PROVIDER);
        params.connectionAttributes.put("instanceurl", serverHost);
        params.connectionAttributes.put("CLIENTID", OAuthApiClient.CURRENT_CLIENT_ID);
        params.connectionAttributes.put("device_id", OAuthApiClient.CURRENT_DEVICE_ID);
        // A new random UUID on every call, so each sign-in presents a different device name.
        params.connectionAttributes.put("device_name", UUID.randomUUID().toString());
        return params;
    }

    /**
     * Validates that the native API response contains all required content for proper authentication.
     * 
     * @param result The authentication result from the native API service
     * @throws InvalidOAuthContentException if any required content is missing or invalid
     */
    protected void validateOAuthContent(AuthenticateResultPresModel result) throws InvalidOAuthContentException {
        // Same checks as the deprecated variant, minus the refresh token. Each failure throws, so
        // later checks can safely dereference result.
        if (result == null) {
            throwInvalidContentException("OAuth authentication result is null");
        }

        if (StringUtils.isEmpty(result.accessToken)) {
            throwInvalidContentException("OAuth access token is missing or empty");
        }

        if (result.oAuthMatchingAttributes == null || result.oAuthMatchingAttributes.isEmpty()) {
            throwInvalidContentException("OAuth matching attributes are missing");
        }

        logger.debug("OAuth content validation passed");
    }

    private void throwInvalidContentException(String errorMessage) throws InvalidOAuthContentException {
        logger.error(errorMessage);
        throw new InvalidOAuthContentException(errorMessage);
    }

    /**
     * Extracts the server URL from the native API authentication response.
     * Uses the "server" attribute from the response if available, otherwise falls back to the provided serverUrl.
     * 
     * @param result The authentication result from the native API service
     * @param originalServerUrl The original server URL provided by the user
     * @return The server URL from the "server" attribute if available, otherwise the original serverUrl
     */
    protected String getServerUrlFromResponse(AuthenticateResultPresModel result, String originalServerUrl) {
        // The "server" attribute replaces the whole URL, unlike the deprecated variant, which
        // swaps only the host from origin_host.
        String serverFromResult = null;
        if (result.oAuthMatchingAttributes != null) {
            serverFromResult = result.oAuthMatchingAttributes.get("server");
        }

        // An empty value counts as absent and falls back to the caller's URL.
        if (serverFromResult != null && !serverFromResult.isEmpty()) {
            return serverFromResult;
        }
        return originalServerUrl;
    }
}
