/*
 * Three overloads of one lookup, which differ in whether the caller passes a browser locale and
 * authentication info. Each implementation decides how the shorter forms fill in what is missing.
 */
package com.vallalor.loom.rest.api.configuration;

import com.vallalor.loom.common.authentication.AuthenticationInfo;
import com.vallalor.maestro.vizportal.webClientApi.entities.SessionInfoResponse;

import java.util.Locale;

/**
 * Gives the session info (user, site, server) of the current session.
 */
public interface SessionInfoProvider {

    SessionInfoResponse getSessionInfoResponse();

    SessionInfoResponse getSessionInfoResponse(Locale browserRequestLocale);

    SessionInfoResponse getSessionInfoResponse(AuthenticationInfo authenticationInfo, Locale browserRequestLocale);
}
