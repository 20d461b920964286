/*
 * Holds what DefaultApi reads on every call: the address from which getBaseUri builds the base
 * URI, the builder from which getHttpClient makes the HTTP client, the optional interceptor that
 * adds headers, and one ObjectMapper for request and answer JSON. The setters change this state in
 * place. withRequestInterceptor instead returns a separate client carrying its own interceptor.
 */
package com.vallalor.loom.einsteingpt.client;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.util.function.Consumer;

import org.openapitools.jackson.nullable.JsonNullableModule;

/**
 * Where and how the LLM gateway is called: its base URI (scheme, host, port), the HTTP client
 * builder and a hook that adds headers to every request.
 */
public class ApiClient {
  private String scheme = "https";
  private String host = "localhost";
  /** -1 leaves the port to the scheme. */
  private int port = -1;

  /**
   * The builder is stored rather than a client, so each getHttpClient call builds a new HttpClient
   * from its current settings.
   */
  private HttpClient.Builder httpClientBuilder = HttpClient.newBuilder();
  private Consumer<HttpRequest.Builder> requestInterceptor;
  /**
   * JsonNullableModule lets the model classes use JsonNullable fields. Ignoring unknown properties
   * lets answers with extra fields still parse. Turning off FAIL_ON_EMPTY_BEANS lets request
   * objects without properties serialise as {}.
   */
  private final ObjectMapper objectMapper =
      new ObjectMapper()
          .registerModule(new JsonNullableModule())
          .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
          .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

  public void setScheme(String scheme) {
    this.scheme = scheme;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public String getBaseUri() {
    try {
      return new URI(scheme, null, host, port, null, null, null).toString();
    } catch (URISyntaxException e) {
      throw new IllegalStateException("Invalid gateway address " + host, e);
    }
  }

  public void setHttpClientBuilder(HttpClient.Builder httpClientBuilder) {
    this.httpClientBuilder = httpClientBuilder;
  }

  public HttpClient getHttpClient() {
    return httpClientBuilder.build();
  }

  public void setRequestInterceptor(Consumer<HttpRequest.Builder> requestInterceptor) {
    this.requestInterceptor = requestInterceptor;
  }

  /** Null when none is set. */
  public Consumer<HttpRequest.Builder> getRequestInterceptor() {
    return requestInterceptor;
  }

  /**
   * A client to the same address and HTTP client builder whose requests pass through the given
   * interceptor, so that concurrent calls don't share one another's headers.
   */
  public ApiClient withRequestInterceptor(Consumer<HttpRequest.Builder> requestInterceptor) {
    // The copy shares the same builder instance but gets its own ObjectMapper from the field
    // initialiser.
    ApiClient copy = new ApiClient();
    copy.scheme = scheme;
    copy.host = host;
    copy.port = port;
    copy.httpClientBuilder = httpClientBuilder;
    copy.requestInterceptor = requestInterceptor;
    return copy;
  }

  public ObjectMapper getObjectMapper() {
    return objectMapper;
  }
}
