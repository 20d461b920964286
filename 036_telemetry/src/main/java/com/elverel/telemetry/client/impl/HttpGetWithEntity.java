package com.elverel.telemetry.client.impl;

import org.apache.http.client.methods.HttpPost;

/**
 * HttpGet request with entity
 * Extends post so that a get request can carry an entity
 */
public class HttpGetWithEntity extends HttpPost {

    /**
     * Reports GET while keeping HttpPost's entity support, so a GET can carry a body.
     */
    final static String METHOD_NAME = "GET";

    public HttpGetWithEntity(String url) {
        super(url);
    }

    @Override
    public String getMethod() { return METHOD_NAME; }
}
