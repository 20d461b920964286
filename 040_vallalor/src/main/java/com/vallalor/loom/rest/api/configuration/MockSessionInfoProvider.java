/*
 * Builds a new response on every call, with a new User and a new Site and nothing else set. Both
 * overloads route to the no-argument method and ignore the locale and the authentication they
 * receive.
 */
package com.vallalor.loom.rest.api.configuration;

import com.vallalor.loom.common.authentication.AuthenticationInfo;
import com.vallalor.maestro.vizportal.webClientApi.entities.SessionInfoResponse;
import com.vallalor.maestro.vizportal.webClientApi.entities.SessionInfoResult;
import com.vallalor.maestro.vizportal.webClientApi.entities.Site;
import com.vallalor.maestro.vizportal.webClientApi.entities.User;

import java.util.Locale;

/**
 * Session info provider for the mock authentication mode (multi_tenancy "mock"): no server is
 * asked; the session has an empty user and site.
 */
public class MockSessionInfoProvider implements SessionInfoProvider {

    @Override
    public SessionInfoResponse getSessionInfoResponse() {
        SessionInfoResult result = new SessionInfoResult();
        // An empty User and Site rather than null, so code that calls getUser() or getSite() on
        // the result gets an object.
        result.setUser(new User());
        result.setSite(new Site());
        SessionInfoResponse response = new SessionInfoResponse();
        response.setResult(result);
        return response;
    }

    @Override
    public SessionInfoResponse getSessionInfoResponse(Locale browserRequestLocale) {
        return getSessionInfoResponse();
    }

    @Override
    public SessionInfoResponse getSessionInfoResponse(AuthenticationInfo authenticationInfo, Locale browserRequestLocale) {
        return getSessionInfoResponse();
    }
}
