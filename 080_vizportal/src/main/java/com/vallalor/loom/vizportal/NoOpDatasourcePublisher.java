/*
 * Datasource publisher that reports itself as disabled and refuses all work. publish and
 * authenticate each log an error and throw UnsupportedOperationException. The inherited
 * three-argument authenticate delegates to the two-argument one, so it throws too.
 */
package com.vallalor.loom.vizportal;

import com.vallalor.maestro.vizportal.exceptions.VizportalAuthenticationException;
import com.vallalor.maestro.vizportal.exceptions.VizportalPublishDatasourceException;
import com.vallalor.maestro.vizportal.exceptions.VizportalQueryException;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;

import java.io.FileNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NoOpDatasourcePublisher implements DatasourcePublisher {
    private static final Logger logger = LoggerFactory.getLogger(NoOpDatasourcePublisher.class);

    @Override
    public boolean isEnabled() {
        // Callers can check this before calling publish, which would otherwise throw.
        return false;
    }

    @Override
    public DatasourceMetadata publish(
            final DatasourcePublishParameters publishParameters,
            long userId,
            final String publishServerUrl)
            throws VizportalAuthenticationException, FileNotFoundException, VizportalPublishDatasourceException,
            VizportalQueryException {
        logger.error("Cannot publish datasource since using NoOpDatasourcePublisher");
        throw new UnsupportedOperationException();
    }

    @Override
    public VizportalAuthInfo authenticate(long userId, String serverUrl) throws VizportalAuthenticationException {
        logger.error("Cannot authenticate since using NoOpDatasourcePublisher");
        throw new UnsupportedOperationException();
    }
}
