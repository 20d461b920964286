/*
 * Supplies session info on desktop by asking a newly created Vizportal adaptor for it. The
 * overloads that take a locale or authentication info delegate to the no-argument method, so every
 * caller gets the same result.
 */
package com.vallalor.loom.rest.api.configuration;

import com.vallalor.loom.common.authentication.AuthenticationInfo;
import com.vallalor.loom.rest.spring.DesktopCondition;
import com.vallalor.loom.vizportal.VizportalAdaptorFactory;
import com.vallalor.maestro.vizportal.exceptions.VizportalApiException;
import com.vallalor.maestro.vizportal.webClientApi.entities.SessionInfoResponse;
import com.vallalor.maestro.vizportal.webClientApi.entities.SessionInfoResult;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Service;

/**
 * Session info provider for Desktop. The locale and authentication arguments are ignored;
 * session info is always read from the Vizportal adaptor.
 *
 */
@Service
@Conditional(DesktopCondition.class)
public class DesktopSessionInfoProvider implements SessionInfoProvider {

    private final Logger logger = LoggerFactory.getLogger(DesktopSessionInfoProvider.class);
    private final VizportalAdaptorFactory adaptorFactory;

    public DesktopSessionInfoProvider(VizportalAdaptorFactory adaptorFactory) {
        this.adaptorFactory = adaptorFactory;
    }

    @Override
    public SessionInfoResponse getSessionInfoResponse() {
        // Created before the call so that a failed fetch can still return an empty response with
        // no result set.
        SessionInfoResponse response = new SessionInfoResponse();

        try {
            SessionInfoResult result = adaptorFactory.create().getSessionInfo();
            response.setResult(result);
            return response;
        } catch (VizportalApiException e) {
            // REST call failure
            throw new RuntimeException(e);
        } catch (RuntimeException e) {
            // Any other runtime failure is logged at info level and swallowed. The
            // RuntimeException thrown by the previous catch is not caught here, because sibling
            // catch clauses do not see each other's exceptions.
            logger.info("Error when fetching session info", e);
            return response;
        }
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
