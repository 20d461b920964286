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

/** Settings shared by the program's HTTP requests. */
public final class HttpClientUtils {
  /** One JAX-RS client for every instance: clients are thread-safe and costly to build. */
  private static final Client client = ClientBuilder.newClient();

  public HttpClientUtils() {}

  /** The request properties every request starts from: redirects are followed. */
  public static Map<String, Object> constructBaseRequestProperties() {
    Map<String, Object> properties = new HashMap<>();
    properties.put("jersey.config.client.followRedirects", true);
    return properties;
  }

  public Client getClient() {
    return client;
  }

  /** A request to the target that carries the current trace context in its headers. */
  public static Invocation.Builder getRequestBuilderWithContext(WebTarget webTarget) {
    Invocation.Builder builder = webTarget.request();
    HttpTextFormat.Setter<Invocation.Builder> setter = (carrier, key, value) -> carrier.header(key, value);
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
    return cookies.stream().map(c -> c.getName() + "=" + c.getValue()).collect(Collectors.joining("; "));
  }

  /** The path part of a URL, as used to name the request. */
  public static String getUrlPath(String url) {
    return URI.create(url).getPath();
  }
}
