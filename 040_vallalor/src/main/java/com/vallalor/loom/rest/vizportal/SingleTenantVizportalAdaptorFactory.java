/*
 * Hands out one process-wide VizportalAdaptor, created lazily on the first create() across all
 * factory instances. getInstance is synchronized, so concurrent first calls still construct only
 * one.
 */
package com.vallalor.loom.rest.vizportal;

import com.vallalor.loom.vizportal.VizportalAdaptor;
import com.vallalor.loom.vizportal.VizportalAdaptorFactory;

public class SingleTenantVizportalAdaptorFactory implements VizportalAdaptorFactory {
    private static VizportalAdaptor INSTANCE;

    @Override
    public VizportalAdaptor create() {
        return getInstance();
    }

    private static synchronized VizportalAdaptor getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new VizportalAdaptor();
        }
        return INSTANCE;
    }
}
