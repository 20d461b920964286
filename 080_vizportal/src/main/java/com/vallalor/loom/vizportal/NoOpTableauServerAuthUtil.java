package com.vallalor.loom.vizportal;

import com.vallalor.maestro.vizportal.exceptions.VizportalAuthenticationException;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * No-op version of the auth util, for cases where real authentication
 * isn't wanted.
 */
public class NoOpTableauServerAuthUtil implements TableauServerAuthUtil {

    ////////// VARIABLES - PRIVATE //////////

    private static final Logger LOGGER = LoggerFactory.getLogger(NoOpTableauServerAuthUtil.class);

    ////////// IMPLEMENTATION METHODS – PUBLIC  //////////

    /**
     * No-Op implementation of 'authenticate'; always fails.
     *
     * @param userId    ID of the user to authenticate as
     * @return never returns
     * @throws UnsupportedOperationException always
     */
    @Override
    public VizportalAuthInfo authenticate(long userId, String serverUrl) throws VizportalAuthenticationException {
        // UnsupportedOperationException is unchecked and is not a
        // VizportalAuthenticationException, so handlers that catch only that type will not stop
        // it.
        LOGGER.error("Cannot authenticate since using NoOpTableauServerAuthUtil.");
        throw new UnsupportedOperationException();
    }

}
