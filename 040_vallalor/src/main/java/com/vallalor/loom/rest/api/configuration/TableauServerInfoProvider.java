/*
 * A one-method contract whose lookup may throw VizportalApiException, so callers must handle that
 * exception or declare it.
 */
package com.vallalor.loom.rest.api.configuration;

import com.vallalor.maestro.vizportal.exceptions.VizportalApiException;

/**
 * Gives the signed-in server's info (site, user, settings, projects, datasources) of the role's
 * session, or null when there is no signed-in session.
 */
public interface TableauServerInfoProvider {
    TableauServerInfo getTableauServerInfo() throws VizportalApiException;
}
