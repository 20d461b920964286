package com.vallalor.loom.vizportal;

import com.vallalor.loom.common.FlowEditSession;
import com.vallalor.maestro.vizportal.exceptions.VizportalAuthenticationException;
import com.vallalor.maestro.vizportal.exceptions.VizportalPublishDatasourceException;
import com.vallalor.maestro.vizportal.exceptions.VizportalQueryException;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;

import java.io.FileNotFoundException;

/**
 * Publishes datasources and provides auth info for the server; isEnabled reports whether a working
 * implementation is behind it.
 */
public interface DatasourcePublisher {

    /**
     * Returns whether the datasource publisher is enabled.
     */
    boolean isEnabled();

    /**
     * Publish datasource to the provided server.
     *
     * @param publishParameters
     *        the datasource publish parameters
     * @param userId
     *        ID of the user to authenticate as
     * @param publishServerUrl
     *        the url of the server to publish the datasource to
     */
    DatasourceMetadata publish(
            final DatasourcePublishParameters publishParameters,
            final long userId,
            final String publishServerUrl)
            throws VizportalAuthenticationException, FileNotFoundException, VizportalPublishDatasourceException,
            VizportalQueryException;

    /**
     * Generate auth info needed to authenticate with tableau server.
     *
     * @param userId
     *        ID of the user to authenticate as
     * @param serverUrl
     *        the url of the server to authenticate with
     * @return auth info needed to authenticate with tableau server
     * @throws VizportalAuthenticationException
     *        if authentication fails
     */
    VizportalAuthInfo authenticate(long userId, String serverUrl) throws VizportalAuthenticationException;

    /**
     * Authenticate with a flow edit session; by default the session is ignored.
     *
     * @param userId
     *        ID of the user to authenticate as
     * @param serverUrl
     *        the url of the server to authenticate with
     * @param flowEditSession
     *        flow edit session
     * @return auth info needed to authenticate with tableau server
     * @throws VizportalAuthenticationException
     *        if authentication fails
     */
    default VizportalAuthInfo authenticate(final long userId, final String serverUrl, FlowEditSession flowEditSession)
            throws VizportalAuthenticationException {
        // The default drops flowEditSession entirely, so an implementation must override this
        // overload to use the session's site and user; otherwise every call goes through the
        // two-argument version.
        return authenticate(userId, serverUrl);
    }
}
