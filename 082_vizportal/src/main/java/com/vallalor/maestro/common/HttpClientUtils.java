package com.vallalor.maestro.common;

import java.util.HashMap;
import java.util.Map;

/** Settings shared by the program's HTTP requests. */
public final class HttpClientUtils {
  private HttpClientUtils() {}

  /** The request properties every request starts from: redirects are followed. */
  public static Map<String, Object> constructBaseRequestProperties() {
    Map<String, Object> properties = new HashMap<>();
    properties.put("jersey.config.client.followRedirects", true);
    return properties;
  }
}
