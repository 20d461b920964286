/*
 * Declares one factory method, create, which returns a VizportalAdaptor or throws
 * VizportalApiException when it cannot make one.
 */
package com.vallalor.loom.vizportal;

import com.vallalor.maestro.vizportal.exceptions.VizportalApiException;

/** Gives the adaptor of the current request's server session. */
public interface VizportalAdaptorFactory {
    VizportalAdaptor create() throws VizportalApiException;
}
