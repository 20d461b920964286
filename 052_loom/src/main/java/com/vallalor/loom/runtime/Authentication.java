package com.vallalor.loom.runtime;

import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.vizportal.DatasourcePublisher;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;

import java.net.URL;
import java.util.Map;
import java.util.Optional;

/**
 * The sign-in of the user a flow is compiled or run for, which data sources may use for their
 * credentials.
 */
public class Authentication {
    private final VizportalAuthInfo authInfo;

    public Authentication(VizportalAuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public VizportalAuthInfo getAuthInfo() {
        return authInfo;
    }

    /**
     * The given sign-in; without one, a run for a flow user (a conductor run) signs that user in
     * through the publisher at the server the run publishes to; else none.
     */
    public static Optional<Authentication> setupConductorAuthIfNoBuilderAuth(Optional<Authentication> authentication,
                                                                              DatasourcePublisher datasourcePublisher,
                                                                              Optional<Long> flowUserId,
                                                                              Map<String, String> publishingServerUrls,
                                                                              URL localGateway) throws LoomException {
        if (authentication != null && authentication.isPresent()) {
            return authentication;
        }
        if (datasourcePublisher == null || !datasourcePublisher.isEnabled() || flowUserId == null || flowUserId.isEmpty()) {
            return Optional.empty();
        }
        String serverUrl = publishingServerUrls == null || publishingServerUrls.isEmpty()
            ? (localGateway == null ? null : localGateway.toString())
            : publishingServerUrls.values().iterator().next();
        return Optional.of(new Authentication(datasourcePublisher.authenticate(flowUserId.get(), serverUrl)));
    }
}
