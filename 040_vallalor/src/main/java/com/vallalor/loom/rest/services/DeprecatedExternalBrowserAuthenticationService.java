package com.vallalor.loom.rest.services;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.loom.nativeapi.presmodels.AuthenticateParamsPresModel;
import com.vallalor.loom.nativeapi.presmodels.AuthenticateResultPresModel;
import com.vallalor.loom.rest.exceptions.InvalidOAuthContentException;
import com.vallalor.loom.rest.vizportal.SetCredentialsRequest;
import com.vallalor.maestro.vizportal.oAuthApi.util.OAuthApiClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

import javax.annotation.Nonnull;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Deprecated: Desktop implementation for external browser authentication through {@link IOAuthService}.
 *
 * This service authenticates users via their default web browser and extracts session credentials
 * from the OAuth response using the OAuth service implementation. It is used to sign in to Tableau Server
 * and populate the credentials required by the {@link SetCredentialsRequest}.
 *
 * It is marked as deprecated and is used when the "prepBuilderExternalBrowserAuthUseNativeApi"
 * feature flag is false.
 */
@Deprecated
public class DeprecatedExternalBrowserAuthenticationService implements IExternalBrowserAuthenticationService {

    private static final Logger logger = LoggerFactory.getLogger(DeprecatedExternalBrowserAuthenticationService.class);

    @Nonnull
    private final IOAuthService oAuthService;

    /**
     * Same values as in ExternalBrowserAuthenticationService, so both variants sign in as the same
     * client and provider.
     */
    private final String OAUTH_CLIENT_ID = "prep-builder";
    private final String PROVIDER = "tableau-server";

    public DeprecatedExternalBrowserAuthenticationService(@Nonnull IOAuthService oAuthService) {
        this.oAuthService = oAuthService;
    }

    /**
     * Validation runs before any field of the result is read. Without it, a null result or missing
     * attributes would surface as a NullPointerException instead of InvalidOAuthContentException.
     */
    @Override
    public SetCredentialsRequest authenticateUsingExternalBrowser(String serverHost, Boolean isLicensingRequest, FlowEditSession flowEditSession)
            throws InvalidOAuthContentException {
        AuthenticateParamsPresModel params = getAuthenticateParamsPresModel(serverHost);
        AuthenticateResultPresModel result = oAuthService.authenticate(params, flowEditSession);

        // Validate the OAuth response content
        validateOAuthContent(result);

        // Use the origin_host from the OAuth response, if present, as the server host.
        String processedServerHost = getServerUrlFromResponse(result, serverHost);

        // validateOAuthContent has already ensured a non-empty access token and refresh token.
        // xsrf_token is not checked and may be set to null.
        SetCredentialsRequest setCredentialsRequest = new SetCredentialsRequest();
        setCredentialsRequest.setServerHostUrl(processedServerHost);
        setCredentialsRequest.setWorkgroupSessionId(result.accessToken);
        setCredentialsRequest.setRefreshToken(result.oAuthMatchingAttributes.get("REFRESHTOKEN"));
        setCredentialsRequest.setXsrfToken(result.oAuthMatchingAttributes.get("xsrf_token"));
        return setCredentialsRequest;
    }

    /**
     * PROVIDER is used both as params.provider and as the "class" attribute.
     */
    protected AuthenticateParamsPresModel getAuthenticateParamsPresModel(String serverHost) {
        // Setup the connection attributes to sign into the server.
        AuthenticateParamsPresModel params = new AuthenticateParamsPresModel();
        params.provider = PROVIDER;
        // Needed because validation rejects a result without an access token.
        params.shouldReturnAccessToken = true;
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
     * Validates that the OAuth response contains all required content for proper authentication.
     * 
     * @param result The authentication result from the OAuth service
     * @throws InvalidOAuthContentException if any required content is missing or invalid
     */
    protected void validateOAuthContent(AuthenticateResultPresModel result) throws InvalidOAuthContentException {
        // Each check throws through throwInvalidContentException, so later checks can dereference
        // result and its attribute map without null guards.
        if (result == null) {
            throwInvalidContentException("OAuth authentication result is null");
        }

        if (StringUtils.isEmpty(result.accessToken)) {
            throwInvalidContentException("OAuth access token is missing or empty");
        }

        if (result.oAuthMatchingAttributes == null || result.oAuthMatchingAttributes.isEmpty()) {
            throwInvalidContentException("OAuth matching attributes are missing");
        }

        // The refresh token is required here but not in the native API variant, because this class
        // copies it into SetCredentialsRequest.
        if (StringUtils.isEmpty(result.oAuthMatchingAttributes.get("REFRESHTOKEN"))) {
            throwInvalidContentException("OAuth refresh token is missing or empty");
        }

        logger.debug("OAuth content validation passed");
    }

    /**
     * Always throws. Logging at error level first keeps the reason in the log even if a caller
     * swallows the exception.
     */
    private void throwInvalidContentException(String errorMessage) throws InvalidOAuthContentException {
        logger.error(errorMessage);
        throw new InvalidOAuthContentException(errorMessage);
    }

    /**
     * Extracts the server URL from the OAuth authentication response.
     * If origin_host is present, the host portion of serverUrl is replaced with it, preserving protocol, port and path.
     * Otherwise, or if serverUrl cannot be parsed, the original serverUrl is returned.
     * 
     * Example: serverUrl="https://server.example:9081", originHost="mirror-1.server.example"
     *          returns "https://mirror-1.server.example:9081"
     * 
     * @param result The authentication result from the OAuth service
     * @param serverUrl The original server URL provided by the user
     * @return The server URL with the origin_host if available, otherwise the original serverUrl
     */
    protected String getServerUrlFromResponse(AuthenticateResultPresModel result, String serverUrl) {
        String originHost = null;
        // Guards against null attributes so this method also works on a result that was not
        // validated.
        if (result.oAuthMatchingAttributes != null) {
            originHost = result.oAuthMatchingAttributes.get("origin_host");
        }
        if (originHost != null && !originHost.isEmpty()) {
            try {
                URL url = new URL(serverUrl);
                URL newUrl = new URL(url.getProtocol(), originHost, url.getPort(), url.getFile());
                return newUrl.toString();
            } catch (MalformedURLException e) {
                // A malformed serverUrl falls back to the user's URL rather than failing sign-in.
                logger.warn("Failed to parse URL \"{}\": {}", serverUrl, e.getMessage());
                return serverUrl;
            }
        }
        return serverUrl;
    }
}
