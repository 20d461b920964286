package com.vallalor.loom.vizportal.restApi.v33;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Client of the server's REST API, version 3.3. Holds the server info call, the one its callers
 * make: {@code GET <server>/api/3.3/serverinfo}, answered with a {@code tsResponse} holding
 * {@code serverInfo} ({@code productVersion}, {@code restApiVersion}).
 */
public class VizportalRestApiClientV33 {

    static final String API_VERSION = "3.3";

    static final String AUTH_HEADER = "X-Tableau-Auth";

    private final HttpClient httpClient =
            HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    /**
     * Reads the server's info. An empty or null auth token sends no auth header. A reply other than
     * 2xx ends in the matching HTTP status exception.
     */
    public ServerInfo getServerInfo(String serverUrl, String authToken) throws IOException, InterruptedException {
        final String base = serverUrl.endsWith("/") ? serverUrl.substring(0, serverUrl.length() - 1) : serverUrl;
        final HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + "/api/" + API_VERSION + "/serverinfo"))
                .timeout(Duration.ofSeconds(30))
                .GET();
        if (authToken != null && !authToken.isEmpty()) {
            request.header(AUTH_HEADER, authToken);
        }
        final HttpResponse<byte[]> response = httpClient.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
        final int status = response.statusCode();
        if (status >= 400) {
            final HttpStatus httpStatus = HttpStatus.valueOf(status);
            throw status >= 500
                    ? HttpServerErrorException.create(httpStatus, httpStatus.getReasonPhrase(), null, response.body(), null)
                    : HttpClientErrorException.create(httpStatus, httpStatus.getReasonPhrase(), null, response.body(), null);
        }
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            final Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(response.body()));
            final NodeList infos = document.getElementsByTagNameNS("*", "serverInfo");
            if (infos.getLength() == 0) {
                return null;
            }
            final Element info = (Element) infos.item(0);
            return new ServerInfo(text(info, "productVersion"), text(info, "restApiVersion"));
        } catch (Exception e) {
            throw new IOException("Unreadable server info from " + base, e);
        }
    }

    private static String text(Element parent, String name) {
        final NodeList nodes = parent.getElementsByTagNameNS("*", name);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }
}
