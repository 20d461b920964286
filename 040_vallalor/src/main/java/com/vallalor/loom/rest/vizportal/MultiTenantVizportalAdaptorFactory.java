/*
 * Builds a fresh adaptor on each create() call and primes it with the current session. The
 * internal and external server URLs come from the ServerContext, the workgroup session ID and XSRF
 * token come from the PrepAppContext's authentication info, and the token-manager setting is fixed
 * at construction. Nothing is cached, so each caller gets its own adaptor.
 */
package com.vallalor.loom.rest.vizportal;

import com.vallalor.loom.common.FeatureFlags;
import com.vallalor.loom.common.authentication.AuthenticationInfo;
import com.vallalor.loom.common.security.PrepAppContext;
import com.vallalor.loom.security.ServerContext;
import com.vallalor.loom.vizportal.LatestVersionVizportalAdaptor;
import com.vallalor.loom.vizportal.ProcessCredentialsParams;
import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.vallalor.loom.vizportal.VizportalAdaptorFactory;
import com.vallalor.maestro.vizportal.exceptions.VizportalApiException;

/**
 * Creates a new {@link VizportalAdaptor} instance on every call to create()
 */
public class MultiTenantVizportalAdaptorFactory implements VizportalAdaptorFactory {
    private final boolean isTokenManagerEnabled;
    private final PrepAppContext appContext;
    private final ServerContext serverContext;

    public MultiTenantVizportalAdaptorFactory(
            PrepAppContext appContext, ServerContext serverContext, boolean isTokenManagerEnabled) {
        this.appContext = appContext;
        this.serverContext = serverContext;
        this.isTokenManagerEnabled = isTokenManagerEnabled;
    }

    @Override
    public VizportalAdaptor create() throws VizportalApiException {
        final var vizportalAdaptor = new LatestVersionVizportalAdaptor(true);
        AuthenticationInfo authenticationInfo = appContext.getAuthenticationInfo();
        // The assert runs only when assertions are enabled. Otherwise a null authentication info
        // fails on the next getter call with a NullPointerException.
        assert authenticationInfo != null;
        // A VizportalApiException from processCredentials propagates, and the adaptor built so far
        // is dropped. Session info is requested only while the prepReduceGetSessionInfoCalls flag
        // is off; with the flag on, false is passed.
        vizportalAdaptor.processCredentials(ProcessCredentialsParams.builder()
                .serverInternalHost(serverContext.getInternalUrl())
                .serverExternalHost(serverContext.getExternalUrl())
                .workgroupSessionId(authenticationInfo.getWorkgroupSessionId())
                .xsrfToken(authenticationInfo.getXsrfToken())
                .isTokenManagerEnabled(isTokenManagerEnabled)
                .shouldGetSessionInfo(!FeatureFlags.isFeatureFlagEnabled("prepReduceGetSessionInfoCalls"))
                .build());
        return vizportalAdaptor;
    }
}
