/*
 * Builds the Authentication a request compiles or runs its flow with from the server sign-in of
 * the adaptor the factory creates, giving empty rather than failing when there is no factory or no
 * signed-in user.
 */
package com.vallalor.loom.rest.authentication;

import com.vallalor.loom.runtime.Authentication;
import com.vallalor.loom.vizportal.VizportalAdaptorFactory;
import com.vallalor.maestro.vizportal.exceptions.VizportalApiException;
import com.vallalor.maestro.vizportal.exceptions.VizportalAuthenticationException;

import java.util.Optional;

/**
 * The sign-in a request compiles or runs its flow with.
 */
public final class AuthenticationUtils {
    private AuthenticationUtils() {
    }

    /**
     * The sign-in of the server session of the current request; empty when the request has no
     * adaptor factory or nobody is signed in to a server.
     */
    public static Optional<Authentication> getAuthenticationFromAuthInfo(VizportalAdaptorFactory vizportalAdaptorFactory)
            throws VizportalApiException {
        if (vizportalAdaptorFactory == null) {
            return Optional.empty();
        }
        try {
            // Only the authentication exception becomes empty; any other VizportalApiException
            // from creating the adaptor or reading its sign-in still reaches the caller.
            return Optional.of(new Authentication(vizportalAdaptorFactory.create().getServerAuthInfo()));
        } catch (VizportalAuthenticationException notSignedIn) {
            return Optional.empty();
        }
    }
}
