/*
 * Declares the checks that a publishing output answers from its compile result T: whether its data
 * source already exists on the server, and a text identifier for it.
 */
package com.vallalor.loom.lang.validation;

import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.vallalor.maestro.vizportal.exceptions.VizportalAuthenticationException;
import com.vallalor.maestro.vizportal.exceptions.VizportalQueryException;

/**
 * An output that publishes a data source to the server: whether the data source is there already,
 * and which one it is.
 */
public interface PublishOutputValidator<T> {
    /**
     * Asks the server through the given adaptor, so the answer can fail with a query or
     * authentication exception instead of returning true or false.
     */
    boolean overwritesExistingDataSource(VizportalAdaptor vizportalAdaptor, T internalResults)
        throws VizportalQueryException, VizportalAuthenticationException;

    /** The project and data source the output publishes to; null when it has no project. */
    String getPublishOutputIdentifier(T internalResults);
}
