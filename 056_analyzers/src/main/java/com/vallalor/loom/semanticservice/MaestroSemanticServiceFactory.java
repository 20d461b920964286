package com.vallalor.loom.semanticservice;

import com.vallalor.loom.vizportal.VizportalAdaptor;

/** Hands out the semantic service for a session's server adaptor. */
public final class MaestroSemanticServiceFactory {
    private MaestroSemanticServiceFactory() {
    }

    public static MaestroSemanticService getMaestroSemanticService(VizportalAdaptor vizportalAdaptor) {
        return new MaestroSemanticService(vizportalAdaptor);
    }
}
