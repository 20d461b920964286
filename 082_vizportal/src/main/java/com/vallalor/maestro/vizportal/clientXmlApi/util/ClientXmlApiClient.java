/*
 * Calls server endpoints that answer in XML: it reads a site's default project id, probes whether
 * identity-based licensing exists, and asks for a trusted-ticket redirect URL. Each public method
 * gets its endpoint from ClientXmlApiUrlBuilder, sends a request through HttpRequestor with
 * headers built from an optional session token, and then inspects the status code or parses the
 * body. The XML-returning paths reject any non-2xx status by throwing a JAX-RS exception after
 * logging the body. Successful bodies are parsed with SafeDocumentBuilderFactory and read by node
 * name.
 */
package com.vallalor.maestro.vizportal.clientXmlApi.util;

import com.vallalor.loom.common.config.IProductConfig;
import com.vallalor.loom.common.spring.util.ApplicationContextSpringleton;
import com.vallalor.maestro.common.HttpClientUtils;
import com.vallalor.maestro.common.HttpRequestor;
import com.vallalor.maestro.vizportal.SafeDocumentBuilderFactory;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;

import jakarta.ws.rs.ClientErrorException;
import jakarta.ws.rs.RedirectionException;
import jakarta.ws.rs.ServerErrorException;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.core.Form;
import jakarta.ws.rs.core.Response;

import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class offers an interface to query the Tableau Server Client XML Api.
 */
public class ClientXmlApiClient {

    private static final Logger m_logger = LoggerFactory.getLogger(ClientXmlApiClient.class);
    /**
     * Injectable through the two-argument constructor so tests can supply a stub requestor and URL
     * builder.
     */
    private final HttpRequestor httpRequestor;
    private final ClientXmlApiUrlBuilder urlBuilder;

    public ClientXmlApiClient(HttpRequestor httpRequestor, ClientXmlApiUrlBuilder urlBuilder) {
        this.httpRequestor = httpRequestor;
        this.urlBuilder = urlBuilder;
    }

    public ClientXmlApiClient() {
        this(new HttpRequestor(), new ClientXmlApiUrlBuilder());
    }

    /**
     * Fetched from the Spring context on every call; it is reached only when a non-blank token is
     * present, so token-less requests do not need the bean.
     */
    private IProductConfig getProductConfig() {
        return ApplicationContextSpringleton.getBean(IProductConfig.class);
    }

    /**
     * Returns the default project ID for the site.
     *
     * @param authInfo The VizportalAuthInfo for the site.
     * @return The default project ID for the site, or null if the response contains no id.
     * @throws URISyntaxException
     */
    public Integer getDefaultProjectId(VizportalAuthInfo authInfo) throws URISyntaxException {
        // authInfo must carry an internal host; `new URI(null)` throws NullPointerException and a
        // malformed host throws URISyntaxException.
        URI url = urlBuilder.getDefaultProjectUrl(new URI(authInfo.getInternalServerHost()));
        Document document = issueGetRequestForUrlAndReadXmlResponse(url.toString(), authInfo.getWorkgroupSessionId());
        // Looks only at direct children of the root element, skipping text and other nodes by
        // name. For `<p><name>a</name><id>42</id></p>` this returns 42; non-numeric id text makes
        // parseInt throw NumberFormatException.
        Node current = document.getDocumentElement().getFirstChild();
        while (current != null) {
            if (current.getNodeName().equals("id")) {
                return Integer.parseInt(current.getTextContent());
            }
            current = current.getNextSibling();
        }
        return null;
    }

    /**
     * Returns true if identity based licensing is supported on the server, false otherwise
     *
     * @param serverHost The internal server host.
     * @return True if identity based licensing is supported on the server, false otherwise
     * @throws URISyntaxException
     * @throws UnexpectedStatusException
     */
    public boolean supportsIdentityBasedLicensing(String serverHost) throws UnexpectedStatusException, URISyntaxException {
        return supportsIdentityBasedLicensingInternal(serverHost, 0);
    }

    /**
     * Counts redirects so a loop cannot recurse forever: calls with counts 0 through 4 may follow
     * a redirect, and the sixth call, with count 5, throws before any request. The probe is sent
     * with a null token, so no auth or trace headers are added.
     */
    private boolean supportsIdentityBasedLicensingInternal(String serverHost, int redirectCount) throws UnexpectedStatusException, URISyntaxException {
        if (redirectCount >= 5) {
            throw new UnexpectedStatusException("Followed more than 5 redirects.");
        }

        URI serverHostUri = new URI(serverHost);
        URI identityUri = urlBuilder.getIdentityBasedLicensingUrl(serverHostUri);
        // try-with-resources closes the response on every branch, including the recursive redirect
        // branch.
        try (Response response = issueGetRequestForUrl(identityUri.toString(), null)) {
            switch(response.getStatus()) {
                case 302:
                case 308:
                    // Query again against the host the redirect points to.
                    String redirectLocation = response.getStringHeaders().getFirst("Location");
                    // Resolving against identityUri lets a relative Location work. Only the scheme
                    // and authority are kept, so the redirect's own path is dropped and the
                    // licensing path is rebuilt on the new host.
                    URI redirectUri = identityUri.resolve(redirectLocation);
                    return supportsIdentityBasedLicensingInternal(redirectUri.getScheme() + "://" + redirectUri.getAuthority(), redirectCount + 1);
                case 401:
                    // 401 Unauthorized indicates the endpoint exists
                    return true;
                case 404:
                    return false;
                // Any other status, including other redirect codes such as 301 or 307 and every
                // 2xx, is logged and turned into UnexpectedStatusException.
                default:
                    String errorMessage = "Unexpected status code when querying for identity based licensing support: " + response.getStatus();
                    m_logger.error(errorMessage);
                    throw new UnexpectedStatusException(errorMessage);
            }
        }
    }

    /**
     * Issues a request to redirect with a trusted ticket.
     * @param serverHost The host of the Tableau Server to request the trusted ticket from.
     * @param authInfo The authentication info for the server.
     * @param redirectUrl The redirect url to use.
     * @return The url to redirect to.
     * @throws URISyntaxException
     */
    public String getRedirectWithTrustedTicketUrl(String serverHost, VizportalAuthInfo authInfo,
                                                  String redirectUrl) throws URISyntaxException {
        String url = urlBuilder.getTrustedTicketRequestUrl(serverHost);
        m_logger.info("Request url to get trusted ticket with redirect url is " +  url);
        // siteUrlName becomes the target_site form value; when it is null or empty the form
        // carries only redirUrl.
        String siteId = authInfo.getSiteUrlName();
        String authToken = authInfo.getWorkgroupSessionId();
        Entity<Form> postEntity = buildPostBodyForRedirectWithTrustedTicket(redirectUrl, siteId);

        return getRedirectWithTrustedTicket(url, postEntity, authToken);
    }

    private String getRedirectWithTrustedTicket(String trustedTicketRequestUrl,
                                                Entity<Form> postEntity, String authToken) {
        Document responseDoc = issuePostRequestForUrlAndReadXmlResponse(trustedTicketRequestUrl,
                                                                        postEntity, authToken);
        String trustedTicketRedirectUrl = getRedirectWithTrustedTicketVal(responseDoc);
        return trustedTicketRedirectUrl;
    }

    /**
     * For redirUrl "/views/x" and site "sales", the form body is
     * redirUrl=/views/x&target_site=sales; for an empty site it is just redirUrl=/views/x.
     */
    private Entity<Form> buildPostBodyForRedirectWithTrustedTicket(String redirUrl, String siteId){
        String redirUrlParamName = "redirUrl";
        String targetSiteParamName = "target_site";
        Form postForm = new Form().param(redirUrlParamName, redirUrl);
        if (!StringUtils.isEmpty(siteId)) {
            postForm = postForm.param(targetSiteParamName, siteId);
        }
        return Entity.form(postForm);
    }

    private Document issueGetRequestForUrlAndReadXmlResponse(String url,
                                                                 String authToken) {
        Response response = issueGetRequestForUrl(url, authToken);
        return readResponse(response);
    }

    private Document issuePostRequestForUrlAndReadXmlResponse(String url, Entity<Form> postBody,
                                                              String authToken) {
        Response response = issuePostRequestForUrl(url, postBody, authToken);
        return readResponse(response);
    }


    private Response issueGetRequestForUrl(String url, String authToken) {
        // GET and POST share this header builder, so both send headers only when a token is
        // present.
        Map<String, Object> headers = constructBasePostRequestHeaders(authToken);
        Map<String, Object> properties = HttpClientUtils.constructBaseRequestProperties();
        return httpRequestor.get(url, headers, properties);
    }

    private Response issuePostRequestForUrl(String url, Entity<Form> postBody,
                                                String authToken) {
        Map<String, Object> headers = constructBasePostRequestHeaders(authToken);
        Map<String, Object> properties = HttpClientUtils.constructBaseRequestProperties();
        return httpRequestor.post(url, headers, properties, postBody);
    }

    /**
     * Status is checked first so an error page is never handed to the XML parser. readEntity
     * consumes the body, and the body is logged at trace level before parsing.
     */
    private Document readResponse(Response response) {
        validateResponseStatusCodeIsSuccessful(response);

        // Parse the response as an XML document
        String rawResponse = response.readEntity(String.class);
        logFullResponse(rawResponse);

        return parseXmlDocumentFromResponse(rawResponse);
    }

    /**
     * Checks if the provided response has a successful status code
     * and throws WebApplicationExceptions accordingly if the status code is not successful.
     *
     * @param response the response to check.
     */
    private void validateResponseStatusCodeIsSuccessful(Response response) {
        // Non-2xx statuses map to an exception by family: a 404 becomes ClientErrorException, a
        // 503 becomes ServerErrorException, and a 3xx becomes RedirectionException. The error is
        // logged before the throw.
        Response.StatusType statusInfo = response.getStatusInfo();
        if (statusInfo.getFamily() == Response.Status.Family.SUCCESSFUL) {
            return;
        }

        logErrorForErrorResponse(response);
        // Status code is not 2xx. Raise an exception corresponding to the most accurate type.
        if (statusInfo.getFamily() == Response.Status.Family.REDIRECTION) {
            throw new RedirectionException(response);
        } else if (statusInfo.getFamily() == Response.Status.Family.CLIENT_ERROR) {
            throw new ClientErrorException(response);
        } else if (statusInfo.getFamily() == Response.Status.Family.SERVER_ERROR) {
            throw new ServerErrorException(response);
        } else {
            throw new WebApplicationException(response);
        }
    }

    private void logErrorForErrorResponse(Response response) {
        // This is the response's Location header, not the URL that was requested, so it is often
        // absent and logged as "[Unknown location]".
        URI location = response.getLocation();
        String locationStr = location == null ? "[Unknown location]" : location.toString();

        int statusCode = response.getStatus();
        // Reads the error body as a String for the log; an empty body logs "Response is empty."
        // instead.
        String rawResponse = response.readEntity(String.class);
        String rawResponseStr = rawResponse.isEmpty() ? "Response is empty."
                : String.format("Full response: %s", rawResponse);

        m_logger.error(String.format("Response from request to %s failed with status code %d. %s", locationStr, statusCode, rawResponseStr));
    }

    private void logFullResponse(String response) {
        String logFormatString = "Full response is: %s";
        String logString = String.format(logFormatString, response);
        m_logger.trace(logString);
    }

    /**
     * A new DocumentBuilder is created per call. Parse or configuration failures are rethrown
     * unchecked, so callers see a RuntimeException wrapping the cause.
     */
    private Document parseXmlDocumentFromResponse(String response) {
        try {
            DocumentBuilder docBuilder = SafeDocumentBuilderFactory.newDocumentBuilder();
            StringReader responseReader = new StringReader(response);
            InputSource responseInputSource = new InputSource(responseReader);
            return docBuilder.parse(responseInputSource);
        } catch (IOException | ParserConfigurationException | SAXException e) {
            throw new RuntimeException(e);
        }
    }

    private String getRedirectWithTrustedTicketVal(Document xmlDoc) {
        String urlTag = "url";
        // Takes the first element named url anywhere in the document; item(0) returns null when
        // there is none.
        Node urlNode = xmlDoc.getElementsByTagName(urlTag).item(0);
        return readXmlNode(urlNode);
    }

    private String readXmlNode(Node node) {
        // A missing node becomes a RuntimeException with no message rather than a null URL.
        if (node == null) {
            throw new RuntimeException();
        }
        return node.getTextContent();
    }

    /**
     * For a blank or null token the map stays empty, so no Authorization, trace, request-id or
     * User-Agent header is sent. Otherwise the trace and request ids both come from the MDC key
     * requestId and may be null if it is unset.
     */
    private Map<String, Object> constructBasePostRequestHeaders(String authToken) {
        Map<String, Object> headers = new HashMap();
        if (StringUtils.isNotBlank(authToken)) {
            String authHeaderVal = String.format("Bearer %s", authToken);
            headers.put("Authorization", authHeaderVal);
            headers.put("X-Tableau-Trace-Id", MDC.get("requestId"));
            headers.put("X-Request-Id", MDC.get("requestId"));
            headers.put("User-Agent", getProductConfig().getUserAgent());
        }
        return headers;
    }

    /**
     * A non-static inner class, so it can only be created through an enclosing ClientXmlApiClient
     * instance; callers catch it as ClientXmlApiClient.UnexpectedStatusException.
     */
    public class UnexpectedStatusException extends Exception {
        public UnexpectedStatusException(String reason) {
            super(reason);
        }
    }
}
