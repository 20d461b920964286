/*
 * Builds GET and POST requests on a static client made with ClientBuilder defaults, apart from the
 * client in HttpClientUtils, so requests sent here get neither trace headers nor the
 * encrypted-channel check. Request properties are applied first, then the non-null headers.
 */
package com.vallalor.maestro.common;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.ClientBuilder;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.core.Response;

import java.util.Map;

/**
 * Sends HTTP requests through one JAX-RS client shared by all instances. The caller reads and
 * closes each response.
 */
public class HttpRequestor {
  private static final Client client = ClientBuilder.newClient();

  /** Each header and request property is set as given; a null header value is left out. */
  public Response post(
      String url, Map<String, Object> headers, Map<String, Object> properties, Entity<?> entity) {
    Invocation.Builder request = client.target(url).request();
    // Both maps must be non-null: forEach on a null map throws NullPointerException before
    // anything is sent.
    properties.forEach(request::property);
    headers.forEach(
        (name, value) -> {
          if (value != null) {
            request.header(name, value);
          }
        });
    return request.post(entity);
  }

  /** Same as {@link #post} for a GET without a body. */
  public Response get(String url, Map<String, Object> headers, Map<String, Object> properties) {
    Invocation.Builder request = client.target(url).request();
    properties.forEach(request::property);
    headers.forEach(
        (name, value) -> {
          if (value != null) {
            request.header(name, value);
          }
        });
    // The Response is returned open; until the caller closes it, its connection stays held.
    return request.get();
  }
}
