/*
 * Both shorter overloads take the authentication info from the PrepAppContext and pass it to the
 * full overload. The full overload makes one client call and wraps its result in a new response,
 * and the no-argument form passes no locale.
 */
package com.vallalor.loom.rest.api.configuration;

import com.vallalor.loom.common.authentication.AuthenticationInfo;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.security.ServerContext;
import com.vallalor.maestro.vizportal.webClientApi.entities.SessionInfoResponse;
import com.vallalor.maestro.vizportal.webClientApi.util.VizportalWebClientApiClient;

import java.util.Locale;

/**
 * Session info provider for web editing: asks the server (its web client API, at the server
 * context's internal URL) for the session info of the caller's server session.
 */
public class WebEditSessionInfoProvider implements SessionInfoProvider {
    private final PrepAppContext appContext;
    private final ServerContext serverContext;
    private final VizportalWebClientApiClient client;

    public WebEditSessionInfoProvider(PrepAppContext appContext, ServerContext serverContext,
            VizportalWebClientApiClient client) {
        this.appContext = appContext;
        this.serverContext = serverContext;
        this.client = client;
    }

    @Override
    public SessionInfoResponse getSessionInfoResponse() {
        // Passes a null locale to the client.
        return getSessionInfoResponse(appContext.getAuthenticationInfo(), null);
    }

    @Override
    public SessionInfoResponse getSessionInfoResponse(Locale browserRequestLocale) {
        return getSessionInfoResponse(appContext.getAuthenticationInfo(), browserRequestLocale);
    }

    @Override
    public SessionInfoResponse getSessionInfoResponse(AuthenticationInfo authenticationInfo, Locale browserRequestLocale) {
        // Only the result is set on the new response, so its other fields keep their defaults.
        SessionInfoResponse response = new SessionInfoResponse();
        // Sends the workgroup session id and the XSRF token from the authentication info.
        // authenticationInfo must not be null, because it is dereferenced before the call is made.
        response.setResult(client.getSessionInfoResult(serverContext.getInternalUrl(),
                authenticationInfo.getWorkgroupSessionId(), authenticationInfo.getXsrfToken(), browserRequestLocale));
        return response;
    }
}
