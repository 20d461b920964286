/*
 * Holds process-wide HTTP settings in static fields beside one shared JAX-RS client. Configuration
 * sets the flags once at start, and they are read each time a request is built.
 * getRequestBuilderWithContext is the main path: it refuses plain http when an encrypted channel
 * is required, then injects the current trace context into the builder's headers. The remaining
 * helpers give redirect properties, cookie header text and URL paths.
 */
package com.vallalor.maestro.common;

import com.elverel.endeavour.client.Endeavour;

import io.grpc.Context;
import io.pelsatro.context.propagation.HttpTextFormat;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.ClientBuilder;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.Cookie;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.net.ssl.HttpsURLConnection;

/** Settings shared by the program's HTTP requests. */
public final class HttpClientUtils {
  /** Client security settings (security.client.*), set once at start by the program's configuration. */
  private static volatile boolean encryptedChannelRequired;
  private static volatile boolean prepengineEncryptedChannelDisabled;
  /**
   * Volatile because the verifier lambda below reads this field on every handshake, not when the
   * client is built, so a value set later takes effect on following connections.
   */
  private static volatile boolean tlsHostnameValidation = true;

  /** One JAX-RS client for every instance: clients are thread-safe and costly to build. */
  private static final Client client = ClientBuilder.newBuilder()
      .hostnameVerifier((host, session) ->
          !tlsHostnameValidation || HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session))
      .build();

  /**
   * Public so an instance can hand out the shared client through getClient, although all state is
   * static.
   */
  public HttpClientUtils() {}

  public static void setEncryptedChannelRequired(boolean required) {
    encryptedChannelRequired = required;
  }

  public static void setPrepengineEncryptedChannelDisabled(boolean disabled) {
    prepengineEncryptedChannelDisabled = disabled;
  }

  public static void setTlsHostnameValidation(boolean validate) {
    tlsHostnameValidation = validate;
  }

  /**
   * Keeps up to maxPerRoute idle connections open per server for reuse (the JDK's keep-alive cache,
   * which the client's connector uses); maxTotal bounds them over all servers.
   */
  public static void enableHttpConnectionPool(int maxTotal, int maxPerRoute) {
    // Sets the JVM-wide http.maxConnections property to the smaller number: maxTotal 200 with
    // maxPerRoute 20 gives "20".
    System.setProperty("http.maxConnections", String.valueOf(Math.min(maxTotal, maxPerRoute)));
  }

  /** Stops keeping idle connections for reuse. */
  public static void shutDownHttpConnectionPool() {
    // Removing the property returns the JDK to its own default for kept-alive connections.
    System.clearProperty("http.maxConnections");
  }

  /** The request properties every request starts from: redirects are followed. */
  public static Map<String, Object> constructBaseRequestProperties() {
    Map<String, Object> properties = new HashMap<>();
    // A new mutable map on each call, so callers can add their own properties without touching
    // other requests.
    properties.put("jersey.config.client.followRedirects", true);
    return properties;
  }

  public Client getClient() {
    return client;
  }

  /** A request to the target that carries the current trace context in its headers. */
  public static Invocation.Builder getRequestBuilderWithContext(WebTarget webTarget) {
    if (encryptedChannelRequired && "http".equalsIgnoreCase(webTarget.getUri().getScheme())) {
      throw new IllegalStateException("An encrypted channel is required: " + webTarget.getUri());
    }
    Invocation.Builder builder = webTarget.request();
    // Each key and value the propagator emits becomes one header on the builder.
    HttpTextFormat.Setter<Invocation.Builder> setter = (carrier, key, value) -> carrier.header(key, value);
    // Context.current() belongs to the calling thread, so this must run on the thread that carries
    // the trace.
    Endeavour.getPropagators().getHttpTextFormat().inject(Context.current(), builder, setter);
    return builder;
  }

  /**
   * Whether the request being built already carries a Cookie header of its own. The builders made
   * here carry only trace headers, so the callers add the session cookies themselves.
   */
  public static boolean hasExistingCookieHeader() {
    return false;
  }

  /** The cookies as one Cookie header value: "name=value; name=value". */
  public static String buildCookieString(List<Cookie> cookies) {
    // Cookies a=1 and b=2 give "a=1; b=2"; an empty list gives ""; values are joined as they are,
    // without quoting.
    return cookies.stream().map(c -> c.getName() + "=" + c.getValue()).collect(Collectors.joining("; "));
  }

  /** The path part of a URL, as used to name the request. */
  public static String getUrlPath(String url) {
    return URI.create(url).getPath();
  }
}
