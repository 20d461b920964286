package com.vallalor.loom.vizportal.restApi.v33;

import com.vallalor.maestro.vizportal.restApi.shared.HttpVerb;
import com.vallalor.maestro.vizportal.restApi.shared.VizportalRestApiHttpRequestHandler;
import com.vallalor.maestro.vizportal.restApi.shared.VizportalRestApiResponseInfo;
import com.vallalor.maestro.vizportal.restApi.v33.TsResponse;

/**
 * The REST API client of API version 3.3: the server's version info.
 */
public class VizportalRestApiClientV33 {
    private static final String API_VERSION = "3.3";

    private final VizportalRestApiHttpRequestHandler<TsResponse, TsResponse> requestHandler =
            new VizportalRestApiHttpRequestHandler<>(TsResponse.class, TsResponse.class);

    /** The server's version info, or null when the server does not answer it. */
    public ServerInfo getServerInfo(String serverHost, String authToken) {
        VizportalRestApiResponseInfo<TsResponse> response = requestHandler.sendHttpRequest(HttpVerb.GET,
                serverHost + "/api/" + API_VERSION + "/serverinfo", authToken);
        return response.isInvalid() ? null : response.getUnmarshalledResponse().getServerInfo();
    }
}
