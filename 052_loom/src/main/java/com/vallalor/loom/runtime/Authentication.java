/*
 * Holds the sign-in that a flow's data sources use, and builds one for a conductor run when the
 * caller has none. setupConductorAuthIfNoBuilderAuth is the entry point. It passes a present
 * sign-in through unchanged. Otherwise, when the publisher is enabled and a flow user id is known,
 * it asks the publisher to authenticate that user and pairs the result with a
 * ConductorAuthentication. That object keeps the publisher, the user and the servers for later
 * sign-ins. Both types hold only final fields set in their constructors.
 */
package com.vallalor.loom.runtime;

import com.vallalor.loom.common.exceptions.LoomException;
import com.vallalor.loom.vizportal.DatasourcePublisher;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;

import java.net.URL;
import java.util.Map;
import java.util.Optional;

/**
 * The sign-in of the user a flow is compiled or run for, which data sources may use for their
 * credentials. A run for a flow user (a conductor run) also keeps how that user signs in at the
 * server each output publishes to.
 */
public class Authentication {
    private final VizportalAuthInfo authInfo;
    /**
     * Null marks a sign-in that is not a conductor run, and isConductorAuthentication tests
     * exactly this field.
     */
    private final ConductorAuthentication conductorAuthentication;

    public Authentication(VizportalAuthInfo authInfo) {
        // Passing null here makes this an ordinary sign-in: isConductorAuthentication returns
        // false and getConductorAuthentication returns null.
        this(authInfo, null);
    }

    public Authentication(VizportalAuthInfo authInfo, ConductorAuthentication conductorAuthentication) {
        this.authInfo = authInfo;
        this.conductorAuthentication = conductorAuthentication;
    }

    public VizportalAuthInfo getAuthInfo() {
        return authInfo;
    }

    /** Whether this is the sign-in of a run for a flow user (a conductor run). */
    public boolean isConductorAuthentication() {
        return conductorAuthentication != null;
    }

    /** The flow user's sign-in of a conductor run; null for any other sign-in. */
    public ConductorAuthentication getConductorAuthentication() {
        return conductorAuthentication;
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
        // A null Optional is treated like an empty one instead of failing, so callers may pass
        // either.
        if (authentication != null && authentication.isPresent()) {
            return authentication;
        }
        // If any piece is missing (no publisher, a disabled publisher, or no user id), the result
        // is no sign-in at all rather than an exception.
        if (datasourcePublisher == null || !datasourcePublisher.isEnabled() || flowUserId == null || flowUserId.isEmpty()) {
            return Optional.empty();
        }
        // The first sign-in targets a single server. With publishing URLs, it is the first value
        // the map's iterator yields, so with several outputs the map's iteration order picks it.
        // With no URLs it falls back to the local gateway's text, and to null when there is no
        // gateway either.
        String serverUrl = publishingServerUrls == null || publishingServerUrls.isEmpty()
            ? (localGateway == null ? null : localGateway.toString())
            : publishingServerUrls.values().iterator().next();
        // authenticate may throw LoomException, which propagates to the caller. The
        // ConductorAuthentication keeps the whole URL map, so each output can later sign in at its
        // own server.
        return Optional.of(new Authentication(datasourcePublisher.authenticate(flowUserId.get(), serverUrl),
            new ConductorAuthentication(datasourcePublisher, flowUserId.get(), publishingServerUrls, localGateway)));
    }

    /**
     * How the flow user of a conductor run signs in: through the publisher, at the server each
     * output publishes to (by output node id), or through the local gateway.
     */
    public static class ConductorAuthentication {
        private final DatasourcePublisher datasourcePublisher;
        private final Long userId;
        private final Map<String, String> publishingServerUrls;
        private final URL localGateway;

        public ConductorAuthentication(DatasourcePublisher datasourcePublisher, Long userId,
                                       Map<String, String> publishingServerUrls, URL localGateway) {
            this.datasourcePublisher = datasourcePublisher;
            this.userId = userId;
            // A null map becomes an empty immutable map, so getPublishingServerUrls never returns
            // null; a non-null map is stored as given.
            this.publishingServerUrls = publishingServerUrls == null ? Map.of() : publishingServerUrls;
            this.localGateway = localGateway;
        }

        public DatasourcePublisher getDatasourcePublisher() {
            return datasourcePublisher;
        }

        public Long getUserId() {
            return userId;
        }

        public Map<String, String> getPublishingServerUrls() {
            return publishingServerUrls;
        }

        public URL getLocalGateway() {
            return localGateway;
        }
    }
}
