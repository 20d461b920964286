/*
 * One handler serves one pair of payload types. Its JAXBContext is built once in the constructor
 * and reused for every marshal and unmarshal. Every send builds its request through request(),
 * which adds HttpClientUtils' encrypted-channel check, trace headers and the auth header. It then
 * passes the answer to toResponseInfo, which reads the body as text, throws for error statuses and
 * unmarshals the rest. Responses and multipart bodies are closed by try-with-resources on every
 * path, including thrown ones.
 */
package com.vallalor.maestro.vizportal.restApi.shared;

import com.vallalor.maestro.common.HttpClientUtils;
import com.vallalor.maestro.vizportal.VizportalAuthInfo;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.ClientBuilder;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;

import org.glassfish.jersey.media.multipart.BodyPart;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.glassfish.jersey.media.multipart.file.FileDataBodyPart;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatusCode;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

/**
 * Sends the REST API requests of one API version: Q is its request payload type and S its response
 * type, both XML. The session id of the signed-in user is the request's auth token. An answer with
 * a 4xx or 5xx status throws HttpClientErrorException or HttpServerErrorException, which the
 * callers' retry policies and error mapping read.
 */
public class VizportalRestApiHttpRequestHandler<Q, S> {
    public static final String AUTH_HEADER = "X-Tableau-Auth";
    /**
     * Static, so every handler of every type pair shares this client; MultiPartFeature is what
     * lets it write the FormDataMultiPart bodies.
     */
    private static final Client client = ClientBuilder.newClient().register(MultiPartFeature.class);

    private final JAXBContext jaxbContext;
    private final Class<S> responseClass;

    public VizportalRestApiHttpRequestHandler(Class<Q> requestClass, Class<S> responseClass) {
        this.responseClass = responseClass;
        try {
            // Both classes go into one context, so the same context writes Q and reads S; a
            // binding failure stops construction instead of surfacing at the first request.
            this.jaxbContext = JAXBContext.newInstance(requestClass, responseClass);
        } catch (JAXBException e) {
            throw new IllegalStateException("Cannot bind the REST API payload types", e);
        }
    }

    private Invocation.Builder request(String url, String authToken) {
        Invocation.Builder builder = HttpClientUtils.getRequestBuilderWithContext(client.target(url))
                .accept(MediaType.APPLICATION_XML_TYPE);
        // A null token sends the request without the auth header.
        return authToken == null ? builder : builder.header(AUTH_HEADER, authToken);
    }

    public VizportalRestApiResponseInfo<S> sendHttpRequest(HttpVerb verb, String url, String authToken) {
        // The verb's constant name is sent as the HTTP method; the response is closed only after
        // toResponseInfo has read its whole body.
        try (Response response = request(url, authToken).method(verb.name())) {
            return toResponseInfo(response);
        }
    }

    /** Sends the payload as the request's XML body. */
    public VizportalRestApiResponseInfo<S> sendHttpRequest(HttpVerb verb, String url, String authToken, Q payload) {
        try (Response response = request(url, authToken).method(verb.name(),
                Entity.entity(marshal(payload), MediaType.APPLICATION_XML_TYPE))) {
            return toResponseInfo(response);
        }
    }

    /**
     * Sends the payload as the multipart/mixed part "request_payload", followed by the file part
     * when there is one.
     */
    public VizportalRestApiResponseInfo<S> sendMultipartRequest(HttpVerb verb, String url, String authToken,
            Q payload, BodyPart filePart) {
        try (FormDataMultiPart multiPart = new FormDataMultiPart()) {
            // The payload is marshalled to XML text; a null payload gives an empty part, because
            // marshal returns "" for it.
            multiPart.field("request_payload", marshal(payload), MediaType.TEXT_XML_TYPE);
            if (filePart != null) {
                multiPart.bodyPart(filePart);
            }
            try (Response response = request(url, authToken).method(verb.name(),
                    Entity.entity(multiPart, new MediaType("multipart", "mixed")))) {
                return toResponseInfo(response);
            }
        } catch (IOException e) {
            // IOException here comes from closing the multipart body and is rethrown unchecked, so
            // this method declares none.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Appends the first numBytes bytes of the buffer to an upload session: they are written to the
     * temp file, which travels as the part "tableau_file" beside an empty request payload.
     */
    public VizportalRestApiResponseInfo<S> appendFileUpload(VizportalAuthInfo authInfo, String url, byte[] buffer,
            int numBytes, String tempFilePath) throws IOException {
        // Only the first numBytes bytes are written: a 65536-byte buffer holding 1000 read bytes
        // uploads 1000. TRUNCATE_EXISTING clears a reused temp file so no bytes of an earlier
        // chunk remain. A numBytes above the buffer length pads with zero bytes, and a negative
        // one throws.
        Files.write(Paths.get(tempFilePath), java.util.Arrays.copyOf(buffer, numBytes), StandardOpenOption.CREATE,
                StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);
        try (FormDataMultiPart multiPart = new FormDataMultiPart()) {
            multiPart.field("request_payload", "", MediaType.TEXT_XML_TYPE);
            multiPart.bodyPart(new FileDataBodyPart("tableau_file", new File(tempFilePath),
                    MediaType.APPLICATION_OCTET_STREAM_TYPE));
            // Always a PUT, with the workgroup session id from authInfo as the token.
            try (Response response = request(url, authInfo.getWorkgroupSessionId()).put(
                    Entity.entity(multiPart, new MediaType("multipart", "mixed")))) {
                return toResponseInfo(response);
            }
        }
    }

    /** Downloads the answer's body into a new temp file with the given suffix. */
    public File downloadFileRequest(String url, String authToken, String suffix) throws IOException {
        try (Response response = request(url, authToken).get()) {
            // The status is checked before the temp file is made, so a failed download leaves no
            // file behind.
            if (response.getStatus() >= 400) {
                throw statusException(response.getStatus(), response.readEntity(String.class));
            }
            // The file goes to the default temp directory with prefix "download-"; the caller owns
            // it and must delete it.
            File file = File.createTempFile("download-", suffix);
            try (InputStream in = response.readEntity(InputStream.class)) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return file;
        }
    }

    private VizportalRestApiResponseInfo<S> toResponseInfo(Response response) {
        // The whole body is read before the status check, so the thrown exceptions carry the
        // server's error text.
        String body = response.hasEntity() ? response.readEntity(String.class) : "";
        if (response.getStatus() >= 400) {
            throw statusException(response.getStatus(), body);
        }
        S unmarshalled = null;
        // A blank body, such as a 204 answer, leaves the result null, so the returned info reports
        // isInvalid.
        if (!body.isBlank()) {
            try {
                unmarshalled = responseClass.cast(jaxbContext.createUnmarshaller().unmarshal(new StringReader(body)));
            } catch (JAXBException | ClassCastException e) {
                unmarshalled = null;
            }
        }
        return new VizportalRestApiResponseInfo<>(response.getStatus(), unmarshalled);
    }

    private static RuntimeException statusException(int status, String body) {
        // Encoded as UTF-8 so the exception's body can be read back as the same text.
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        HttpStatusCode code = HttpStatusCode.valueOf(status);
        // Statuses of 500 and up become server errors, 400 to 499 client errors. Spring picks a
        // subtype per status, such as NotFound for 404, and the status text stays empty.
        if (status >= 500) {
            return HttpServerErrorException.create(code, "", new HttpHeaders(), bytes, StandardCharsets.UTF_8);
        }
        return HttpClientErrorException.create(code, "", new HttpHeaders(), bytes, StandardCharsets.UTF_8);
    }

    private String marshal(Q payload) {
        if (payload == null) {
            // A null payload becomes an empty body rather than an error.
            return "";
        }
        try {
            // A new marshaller each call: JAXB marshallers are not thread-safe, while the context
            // is.
            StringWriter writer = new StringWriter();
            jaxbContext.createMarshaller().marshal(payload, writer);
            return writer.toString();
        } catch (JAXBException e) {
            throw new IllegalArgumentException("Cannot write the request payload", e);
        }
    }
}
