/*
 * Static factory that returns a fresh VizportalWebClientApiClient from its no-argument constructor
 * on each call; nothing is cached.
 */
package com.vallalor.maestro.vizportal.webClientApi;

import com.vallalor.maestro.vizportal.webClientApi.util.VizportalWebClientApiClient;

public class VizportalWebClientApiClientUtils {

    public static VizportalWebClientApiClient createVizportalWebClientApiClient() {
        return new VizportalWebClientApiClient();
    }

}
