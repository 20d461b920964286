/*
 * Builds absolute endpoint URLs by appending fixed API paths, and optional query parameters, to a
 * server base URI.
 */
package com.vallalor.maestro.vizportal.clientXmlApi.util;

import jakarta.ws.rs.core.UriBuilder;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class ClientXmlApiUrlBuilder {
    public String getServerAuthInfoRequestUrl(URI serverHost) {
        String path = "auth";
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("format", "xml");
        return buildUrl(serverHost, path, queryParams).toString();
    }

    public String getTrustedTicketRequestUrl(String serverHost) throws URISyntaxException {
        String path = "trusted/getRedirectWithTrustedTicket";
        Map<String, String> queryParams = new HashMap<>();
        URI baseUri = new URI(serverHost);
        return buildUrl(baseUri, path, queryParams).toString();
    }

    public URI getIdentityBasedLicensingUrl(URI serverHost) {
        return buildUrl(serverHost, "vizportal/api/clientxml/license/identity/requestauthorizationtorun", new HashMap());
    }

    public URI getDefaultProjectUrl(URI serverHost) {
        return buildUrl(serverHost, "vizportal/api/clientxml/default_project", new HashMap());
    }

    private URI buildUrl(URI baseUri, String path, Map<String, String> queryParams) {
        String pathWithoutScheme = baseUri.getPath();
        String host = baseUri.getHost();
        String scheme = baseUri.getScheme();
        int port = baseUri.getPort();
        UriBuilder uriBuilder = UriBuilder.fromPath(pathWithoutScheme).host(host).path(path).scheme(scheme)
                .port(port);
        // Adds each entry as a query parameter; HashMap iteration gives no fixed order when there
        // are several entries.
        for (Map.Entry<String, String> paramNameAndValue : queryParams.entrySet()) {
            uriBuilder.queryParam(paramNameAndValue.getKey(), paramNameAndValue.getValue());
        }
        return uriBuilder.build(new Object[0]);
    }
}
